/*
 * Handles the last step of phone registration: it shows the phone number it was given and lets the
 * user choose a password. The confirm button sends the phone, the token from the arguments and the
 * typed password through SetPwdPresenter. On success, receiveUserPhoneSetPwd saves the returned
 * user name and the password to SharedPreferences and the local user table, then switches to the
 * login screen. An icon toggles the password between clear and masked text.
 */
package qs921.deepsea.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.widget.ColorButton;

public final class SetPasswordFragment extends BaseFragment implements View.OnClickListener, SetPwdView {
    private EditText passwordInput;
    private ImageView showPwdIcon;
    /**
     * Starts false, so the first tap on the eye icon reveals the password.
     */
    private boolean pwdVisible = false;
    private ColorButton confirmButton;
    private TextView phoneText;
    /**
     * Stays empty, and token stays null, when the fragment is created without arguments.
     */
    private String phone = "";
    private String token;
    /**
     * Captured when the form is submitted so the response handler stores the same text the server
     * received.
     */
    private String password;

    @Override
    protected final BasePresenter CreatePresenter() {
        return new SetPwdPresenter();
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_set_pwd");
    }

    @Override
    protected final void initView(View rootView) {
        isShowHead(false);
        this.confirmButton = (ColorButton) rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
        confirmButton.setOnClickListener(this);
        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        // Both values come from the screen that opened this one, under the keys "phone" and
        // "token".
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            token = getArguments().getString("token");
        }
        phoneText = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_phone_no"));
        phoneText.setText(phone);
        showPwdIcon = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_show_pwd"));
        showPwdIcon.setOnClickListener(this);
    }

    // Doubles single quotes so a value can sit inside an SQL string literal.
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public final void receiveUserPhoneSetPwd(int code, String response) {
        try {
            Logger.i("receiveUserPhoneSetPwd==code==" + code + "===response==" + response);
            // Only codes 0, -4 and -99 give feedback; any other code leaves the screen as it is.
            if (code == 0) {
                JSONObject json = new JSONObject(response);
                String username = json.getString("uname");
                // Uses the same file and keys as RegisterFragment, so either flow leaves its last
                // account there.
                SharedPreferences preferences = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("username", username);
                editor.putString("password", password);
                editor.commit();
                String currentTimeMillis = "" + System.currentTimeMillis();
                // time is in milliseconds and restime in seconds, so 5000123 ms gives a restime of
                // 5000; logincount starts at 0.
                new SqlHelper(getActivity()).excuteSql("insert into user(name,pwd,time,restime,logincount) values('" + escapeSql(username) + "','" + escapeSql(password) + "','" + currentTimeMillis + "','" + System.currentTimeMillis() / 1000 + "',0)");
                // After saving, it moves to the login screen rather than closing the activity.
                Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
            } else if (code == -4) {
                MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_user_exited")));
            } else if (code == -99) {
                MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_sh_register_fail_tip")));
            }
        } catch (JSONException e) {
            // Can only be reached on the success path when uname is missing, before anything is
            // saved.
            MessageToast.show(getActivity(), "注册失败！error=" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
            // Kept in the field because receiveUserPhoneSetPwd saves it after the reply.
            this.password = passwordInput.getEditableText().toString();
            ((SetPwdPresenter) presenter).userPhoneSetPwd(getActivity(), phone, token, password);
        }else if (view.getId() == ResourceUtil.getId(getActivity(), "iv_show_pwd")) {
            // The return keeps the two branches exclusive, so a single tap flips the state only
            // once.
            if (!pwdVisible) {
                pwdVisible = true;
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_show_pwd"));
                return;
            }
            pwdVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_hide_pwd"));
        }
    }
}
