/*
 * Starts password recovery. A click records the phone-or-email text and sends it, with the
 * account, to FindPwdPresenter. receiveUserFindPwd then maps the result code to a toast. On
 * success, the recorded text decides whether the mail message or the phone message is shown, and
 * the screen then switches to the nto_sh_login_ui_second layout. The account field is prefilled
 * from the deepsea_self preferences.
 */
package qs921.deepsea.usercenter.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.FindPwdPresenter;
import qs921.deepsea.usercenter.FindPwdView2;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

public final class FindPwdFragment extends BaseFragment implements View.OnClickListener, FindPwdView2 {
    private EditText accountInput;
    private EditText phoneInput;
    private TextView phoneLabel;
    private TextView tipText;
    private ColorButton findButton;
    /**
     * Holds the contact text as it was when the request was sent, so later edits to the field do
     * not change which success message appears.
     */
    private String phone;

    @Override
    protected BasePresenter CreatePresenter() {
        return new FindPwdPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_2");
    }

    @Override
    protected void initView(View view) {
        isShowHead(true);
        accountInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_phone"));
        phoneLabel = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_phone_text"));
        tipText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_findpwd_tip"));
        accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
        // When Constants2.emailAllowed is false, the label, hint and tip switch to phone-only
        // string resources; otherwise the layout's own texts stay.
        if (!Constants2.emailAllowed) {
            // setText with an int resolves a string resource id; it does not print a number.
            phoneLabel.setText(ResourceUtil.getStringId(getActivity(), "nto_shsdk_phone"));
            phoneInput.setHint(ResourceUtil.getStringId(getActivity(), "nto_shsdk_phone_input"));
            tipText.setText(ResourceUtil.getStringId(getActivity(), "nto_sh_tip_find_pwd_tip"));
        }
        findButton = (ColorButton) view.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_find"));
        findButton.setOnClickListener(this);
    }

    @Override
    public void receiveUserFindPwd(int resultCode, String resultMessage) {
        // Only codes 0, -1, -2, -10 and -11 produce a message, and any other code leaves the
        // screen unchanged.
        if (resultCode == 0) {
            if (phone.contains("@")) {
                MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_find_pwd_mail")));
            } else {
                MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_find_pwd_phone")));
            }
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
        } else if (resultCode == -1) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_find_pwd_fail")));
        } else if (resultCode == -2) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_find_pwd_param_error")));
        } else if (resultCode == -10) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_find_pwd_email_error")));
        } else if (resultCode == -11) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_find_pwd_phone_error")));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_find")) {
            // Must be assigned before the request is sent, because receiveUserFindPwd reads phone
            // on success.
            phone = phoneInput.getEditableText().toString();
            ((FindPwdPresenter) presenter).userFindPwd(getActivity(), accountInput.getEditableText().toString(), phone);
        }
    }

}
