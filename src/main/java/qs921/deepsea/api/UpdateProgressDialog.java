/*
 * Builds a non-cancelable, centered download-progress dialog and keeps it updated.
 * UpdateProgressBuilder.Create inflates the layout and caches the title, bar and label views.
 * setProgress then moves the bar directly and posts the value to ProgressHandler, which
 * repositions the label using the same cached views. The builder also carries a static MD5-to-hex
 * helper that UpdateWarnDialog uses for request signatures.
 */
package qs921.deepsea.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import qs921.deepsea.util.ResourceUtil;

/**
 * 更新升级进度dialog
 */
public final class UpdateProgressDialog extends Dialog {
    public UpdateProgressDialog(Context context, int theme) {
        super(context, theme);

    }


    public static class UpdateProgressBuilder {
        private Handler mHandler;
        /**
         * Package-private so that ProgressHandler can read these views and the context.
         */
        TextView progressValueView;
        ProgressBar progressBar;
        private TextView titleView;
        Context context;

        /**
         * Create must run first, because progressBar and progressValueView are only assigned
         * there. Each call posts one message, and the label moves when the handler processes it.
         */
        public final UpdateProgressBuilder setProgress(int progress) {
            progressBar.setProgress(progress);
            Message msg = new Message();
            msg.arg1 = progress;
            mHandler.sendMessage(msg);
            return this;
        }

        /**
         * The handler is created before context is set, which works because it reads the builder
         * only when a message arrives.
         */
        public UpdateProgressBuilder(Context context) {
            mHandler = new ProgressHandler(this);
            this.context = context;
        }

        public final UpdateProgressDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final UpdateProgressDialog dialog = new UpdateProgressDialog(
                    context, ResourceUtil.getStyleId(context, "nto_progress_dialog"));


            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "nto_sh_dialog_update_progress"),
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            titleView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "nto_sh_tv_update_show"));
            progressBar = (ProgressBar) dialog.findViewById(ResourceUtil.getId(context, "nto_sh_update_progress"));
            progressValueView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "nto_sh_tv_update_progress_value"));
            // With max 100, the values passed to setProgress are percentages, and ProgressHandler
            // divides by this same max.
            progressBar.setMax(100);
            titleView.setText(context.getString(ResourceUtil.getStringId(context, "nto_sh_update_downloading")));
            return dialog;
        }

        /**
         * Leaves mHandler and context null, so Create and setProgress need the Context constructor
         * instead.
         */
        public UpdateProgressBuilder() {
        }

        /**
         * Returns the lowercase 32-character hex MD5 of the string's default-charset bytes, or
         * null if the digest cannot be computed.
         */
        public static String getMD5(String info) {
            String md5String = null;
            try {
                char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                java.security.MessageDigest md = java.security.MessageDigest
                        .getInstance("MD5");
                md.update(info.getBytes());
                byte[] strTemp = md.digest();// MD5的计算结果是一个128位的长整数,用字节表示就是16个字节
                char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16
                // 进制需要 32 个字符
                int k = 0; // 表示转换结果中对应的字符位置
                for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5
                    // 的每一个字节 转换成 16
                    // 进制字符的转换
                    byte byte0 = strTemp[i]; // 取第 i 个字节
                    // The byte is sign-extended to int before the shift, so the & 0xf mask is what
                    // keeps only the high nibble. For example, byte 0xA3 becomes 0xFFFFFFA3,
                    // shifts to 0x0FFFFFFA and masks to 10, giving 'a'.
                    str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
                    // >>>
                    // 为逻辑右移，将符号位一起右移
                    str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
                }
                md5String = new String(str); // 换后的结果转换为字符串

            } catch (Exception e) {
                e.printStackTrace();
            }

            return md5String;
        }
    }
}
