/*
 * Changes an account password. A click captures the account name and the new password, then sends
 * them with the old password and the confirmation to ModifyPwdPresenter. On result 0, the new
 * password is written to the deepsea_self preferences and to the matching row of the local user
 * table with a fresh time value, and the screen then switches to the nto_sh_login_ui_second
 * layout. Codes -1, -2 and -9 each show their own toast.
 */
package qs921.deepsea.usercenter.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.ModifyPwdPresenter;
import qs921.deepsea.usercenter.ModifyPwdView2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

public final class ModifyPwdFragment extends BaseFragment implements View.OnClickListener, ModifyPwdView2 {
    private EditText accountInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private EditText newPwdInput;
    private ColorButton modifyButton;
    /**
     * Captured at click time, together with accountName, so the success callback stores exactly
     * what was sent rather than whatever the fields hold by then.
     */
    private String newPwd;
    private String accountName;

    @Override
    protected BasePresenter CreatePresenter() {
        return new ModifyPwdPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_1");
    }

    @Override
    protected void initView(View view) {
        isShowHead(true);
        accountInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        pwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        confirmPwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_confirm_pwd"));
        newPwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_new_pwd"));
        modifyButton = (ColorButton) view.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_modify"));
        modifyButton.setOnClickListener(this);
        accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
        // Marks the rl_1 entry as checked in the inherited radioGroup.
        radioGroup.check(ResourceUtil.getId(getActivity(), "rl_1"));
    }

    @Override
    public void receiveUserModifyPwd(int resultCode, String resultMessage) {
        // Codes other than 0, -1, -2 and -9 show nothing.
        if (resultCode == 0) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_modify_pwd_success")));
            SharedPreferences sp = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("password", newPwd);
            // commit writes synchronously, so the preference is saved before the database update
            // and the screen switch.
            editor.commit();
            // 更新本地数据库中的用户密码
            SqlHelper helper = new SqlHelper(getActivity());
            // The statement is built by concatenation, so both text values pass through escapeSql,
            // and the time column gets System.currentTimeMillis.
            String sqlString = "update user set time = '" + System.currentTimeMillis() + "',pwd = '" + escapeSql(newPwd) + "' where name = '" + escapeSql(accountName) + "'";
            helper.excuteSql(sqlString);
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
        } else if (resultCode == -1) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_modify_pwd_fail")));
        } else if (resultCode == -2) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_http_param_error")));
        } else if (resultCode == -9) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_input_wrong_pwd")));
        }

    }

    // 转义单引号，防止拼接的 SQL 被输入内容破坏
    private static String escapeSql(String value) {
        // Doubles each single quote, so it's becomes it''s and stays inside one SQL string
        // literal; a null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_modify")) {
            accountName = accountInput.getEditableText().toString();
            newPwd = newPwdInput.getEditableText().toString();
            ((ModifyPwdPresenter) presenter).userModifyPwd(getActivity(), accountName, pwdInput.getEditableText().toString(), newPwd, confirmPwdInput.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_reback")) {
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
        }
    }

}
