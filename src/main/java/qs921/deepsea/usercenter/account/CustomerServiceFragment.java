/*
 * Shows customer-service contact details taken from Constants2 (phone, QQ, WeChat and service
 * hours), each after a fixed Chinese label. Tapping the QQ line opens a QQ chat with the kfQq
 * number when the QQ app is installed, and shows a toast when it is not. The enter-center button
 * switches to the nto_sh_login_ui_second layout.
 */
package qs921.deepsea.usercenter.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

public final class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {
    private ColorButton enterCenterButton;
    private TextView kfPhoneText, kfQqText, kfWxText, kfTimeText;

    /**
     * No presenter is created because this screen makes no server calls.
     */
    @Override
    protected BasePresenter CreatePresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_kf");
    }

    @Override
    protected void initView(View view) {
        enterCenterButton = (ColorButton) view.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
        isShowHead(false);
        enterCenterButton.setOnClickListener(this);
        kfPhoneText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_phone"));
        kfPhoneText.setText("客服电话：" + Constants2.kfPhone);
        kfQqText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_QQ"));
        kfQqText.setText("客服Q Q：" + Constants2.kfQq);
        // Only the QQ line gets a click listener; the phone, WeChat and time lines are
        // display-only.
        kfQqText.setOnClickListener(this);
        kfWxText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_WX"));
        kfWxText.setText("客服微信：" + Constants2.kfWx);
        kfTimeText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_time"));
        kfTimeText.setText("服务时间：" + Constants2.kfTime);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
        } else if (viewId == ResourceUtil.getId(getActivity(), "tv_kf_QQ")) {
            // Checks first for the com.tencent.mobileqq package, so the mqqwpa link is launched
            // only when that app is present.
            if (Utils.checkApkExist(getActivity(), "com.tencent.mobileqq")) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + Constants2.kfQq + "&version=1";
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_sh_uninstall_qq")));
            }
        }
    }
}
