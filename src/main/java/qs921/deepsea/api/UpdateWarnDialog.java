/*
 * Builds a two-button, non-cancelable prompt dialog and supplies static helpers that assemble
 * signed request strings. UpdateWarnBuilder collects the message, button texts and listeners.
 * Create then inflates the layout and wires PositiveClickListener and NegativeClickListener, which
 * call back into the builder's listeners. The helpers URL-encode plain fields, RSA-encrypt secret
 * fields with a fixed public key in 117-byte chunks, join everything with commas, and append an
 * MD5 over the payload plus a fixed suffix, computed by UpdateProgressBuilder.getMD5.
 */
package qs921.deepsea.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import qs921.deepsea.api.UpdateProgressDialog.UpdateProgressBuilder;
import qs921.deepsea.floatingView.FloatingLogoUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

/**
 * 更新提示框
 */
public final class UpdateWarnDialog extends Dialog {
    public UpdateWarnDialog(Context context, int theme) {
        super(context, theme);

    }

    public final void dialogDismiss() {
        UpdateWarnDialog.this.dismiss();
    }

    public static class UpdateWarnBuilder {
        private Context context;
        private String message;
        /**
         * Package-private so the click forwarders can read these listeners when a button is
         * pressed. They are not copied at Create time.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        private Button confirmButton;
        private Button cancelButton;
        private String leftText;
        private String rightText;
        private TextView tipView;

        public UpdateWarnBuilder(Context context) {
            this.context = context;
        }

        /**
         * 设置左边按钮text
         */
        public final UpdateWarnBuilder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        /**
         * 设置右边按钮text
         */
        public final UpdateWarnBuilder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        /**
         * 设置信息
         *
         * @param message
         *            信息
         */
        public final UpdateWarnBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置点击事件
         */
        public final UpdateWarnBuilder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public final UpdateWarnBuilder setnegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public final UpdateWarnDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final UpdateWarnDialog dialog = new UpdateWarnDialog(context, ResourceUtil.getStyleId(context,"nto_sh_dialog"));

            View layout = inflater.inflate(ResourceUtil.getLayoutId(context,"nto_sh_update_warn_dialog"),
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            //判断是是否需要显示悬浮按钮
            FloatingLogoUtil.isShowLogo(dialog, context);

            confirmButton = (Button) dialog.findViewById(ResourceUtil.getId(context,"nto_sh_find_pwd_confirm_btn"));
            cancelButton = (Button) dialog.findViewById(ResourceUtil.getId(context,"nto_sh_find_pwd_cancel_btn"));
            tipView = (TextView) dialog.findViewById(ResourceUtil.getId(context,"nto_sh_tv_tip"));
            tipView.setText(message);
            // The left text goes on the confirm button and the right text on the cancel button.
            cancelButton.setText(rightText);
            confirmButton.setText(leftText);

            // Each forwarder holds both this builder and the dialog, so the DialogInterface
            // callback receives the dialog being shown.
            if (confirmButton != null) {

                confirmButton
                        .setOnClickListener(new PositiveClickListener(this,
                                dialog));
            }
            if (cancelButton != null) {
                cancelButton
                        .setOnClickListener(new NegativeClickListener(this,
                                dialog));

            }
            return dialog;
        }

        public UpdateWarnBuilder() {
        }

        /**
         * Encrypts the text's default-charset bytes with RSA PKCS#1 v1.5 under a Base64,
         * X.509-encoded public key, and returns the concatenated cipher blocks as unwrapped
         * Base64. An empty text skips the loop and yields an empty string.
         */
        public static String encryptByPublicKey(String publicKey, String text)
                throws Exception {

            byte[] public_key = Base64.decode(publicKey, Base64.NO_WRAP);
            byte[] plainText = text.getBytes();

            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
                    public_key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            int inputLen = plainText.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                // The plaintext is cut into 117-byte pieces, the PKCS#1 v1.5 limit for a 1024-bit
                // key (128 - 11), and each piece is encrypted on its own. For example, 250 bytes
                // become pieces of 117, 117 and 16, giving three cipher blocks.
                if (inputLen - offSet > 117) {
                    cache = cipher.doFinal(plainText, offSet, 117);
                } else {
                    cache = cipher.doFinal(plainText, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the piece count rather than added up, so after
                // piece i it is i * 117.
                offSet = i * 117;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return new String(Base64.encode(encryptedData, Base64.NO_WRAP));

        }

        /**
         * Produces a comma-separated payload of URL-encoded params, the URL-encoded RSA ciphertext
         * of secretParams joined by '|', and URL-encoded params3, followed by a comma and the MD5
         * signature of that payload. secretParams must not be null, and flag is only read when
         * params3 yields text.
         */
        public static String getRegisterAndLoginParams(String[] params,
                                                       String[] secretParams, String[] params3, Boolean flag) {

            String secret = "";
            String info = "";
            if (params != null) {
                info = getURLEncoded(params);
            }
            // 将data进行RSA编码，再进行URL编码
            for (int i = 0; i < secretParams.length; i++) {
                secret += secretParams[i] + "|";
            }

            // Drops the trailing '|', so {"x","y"} becomes "x|y".
            if (!secret.equals("")) {
                secret = secret.substring(0, secret.length() - 1);
            }
            String encryptDate = null;
            try {
                encryptDate = encryptByPublicKey(
                        "MIGfMA0GCSbGTXn4MOITOQYRO3BRYIZKlGJQaEBwQb81u5OKb3W4oo6OHP+Oom9d+vcJbufp7ksE/PI+ft/SFdKFmwRNKsXylvWnm50j4M6rrlihnSG2P9Fd/02+9aAmelOLzHjOkJuaB9FqmWMHLyxcNe3htEHKgttwQZ330MRu8INv/vbK2EeSi/12LnEVsOIiCu151hFnMBPcfuITQFXN", secret);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String info2 = getURLEncoded(params3);
            // With no params3, the ciphertext is appended after params, or stands alone when
            // params is empty.
            if (info2.equals("") || info2 == null) {
                if (info.equals("")) {
                    info = Utils.toURLEncoded(encryptDate);
                } else if (encryptDate != null && !encryptDate.equals("")) {
                    info += "," + Utils.toURLEncoded(encryptDate);
                }
            } else {
                // flag puts params3 before the ciphertext. For example, with params {"a"}, params3
                // {"c"} and ciphertext E, true gives "a,c,E" and false gives "a,E,c".
                if (flag) {
                    if (info.equals("")) {
                        info = info2 + "," + Utils.toURLEncoded(encryptDate);
                    } else {
                        info += "," + info2 + ","
                                + Utils.toURLEncoded(encryptDate);
                    }
                } else {
                    if (info.equals("")) {
                        info = Utils.toURLEncoded(encryptDate) + "," + info2;
                    } else {
                        info += ","
                                + Utils.toURLEncoded(encryptDate) + "," + info2;
                    }
                }
            }
            // The signature covers the whole payload plus a fixed suffix and is appended after one
            // more comma.
            return info + "," + UpdateProgressBuilder.getMD5(info + "SIGN_SALT_PLACEHOLDER");

        }

        /**
         * Returns "" for null or an empty array. Otherwise each element goes through
         * Utils.toURLEncoded, and the results are joined with commas, with no trailing comma.
         */
        public static String getURLEncoded(String[] params) {
            String info = "";
            if (params == null) {
                return info;
            }
            for (int i = 0; i < params.length; i++) {
                info += Utils.toURLEncoded(params[i]) + ",";
            }
            if (!info.equals("")) {
                info = info.substring(0, info.length() - 1);
            }
            return info;
        }

        /**
         * Joins params with '|' without encoding and RSA-encrypts the result. If params2 yields
         * text, the payload is params2, the ciphertext and the token, each URL-encoded; otherwise
         * it is the ciphertext alone and the token is left out. The MD5 signature follows as in
         * getRegisterAndLoginParams, and params must not be null.
         */
        public static String getPhoneRegistParams(String[] params,
                                                  String[] params2, String token, Boolean flag) {

            String phoneInfo = null;
            String info = "";
            for (int i = 0; i < params.length; i++) {
                info += params[i] + "|";
            }
            if (!info.equals("")) {
                info = info.substring(0, info.length() - 1);
            }

            try {
                phoneInfo = encryptByPublicKey(
                        "MIGfMA0GCSbGTXn4MOITOQYRO3BRYIZKlGJQaEBwQb81u5OKb3W4oo6OHP+Oom9d+vcJbufp7ksE/PI+ft/SFdKFmwRNKsXylvWnm50j4M6rrlihnSG2P9Fd/02+9aAmelOLzHjOkJuaB9FqmWMHLyxcNe3htEHKgttwQZ330MRu8INv/vbK2EeSi/12LnEVsOIiCu151hFnMBPcfuITQFXN", info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String info2 = getURLEncoded(params2);
            if (info2.equals("") || info2 == null) {
                info = Utils.toURLEncoded(phoneInfo);
            } else {
                info = info2 + ","
                        + Utils.toURLEncoded(phoneInfo) + ","
                        + Utils.toURLEncoded(token);
            }
            return info + "," + UpdateProgressBuilder.getMD5(info + "SIGN_SALT_PLACEHOLDER");

        }

        /**
         * Uses the same chunked encryption as the String overload but takes raw bytes, and takes
         * the key as the second argument, so the two overloads differ in parameter order.
         */
        public static String encryptByPublicKey(byte[] data, String publicKey)
                throws Exception {
            byte[] key = Base64.decode(publicKey, Base64.NO_WRAP);
            // 获取公钥
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 取得公钥
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            // 对数据进行加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 117) {
                    cache = cipher.doFinal(data, offSet, 117);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * 117;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return new String(Base64.encode(encryptedData, Base64.NO_WRAP));

        }

        /**
         * Joins info with commas and keeps a trailing comma, then appends the MD5 of the joined
         * text without that comma plus the fixed suffix. For example, {"a","b"} gives "a,b,"
         * followed by the hash of "a,b" and the suffix. At least one element is needed, since an
         * empty array makes substring(0, -1) throw.
         */
        public static String getDecodeParams(String[] info) {
            String string = "";
            for (int i = 0; i < info.length; i++) {
                string += info[i] + ",";
            }
            return string
                    + UpdateProgressBuilder.getMD5(
                    string.substring(0, string.length() - 1) + "SIGN_SALT_PLACEHOLDER"
            );
        }
    }

}
