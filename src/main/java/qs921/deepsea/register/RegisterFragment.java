/*
 * Runs the account-name registration screen. initView binds the widgets and asks RegisterPresenter
 * for a suggested account, which receiveUserGetRandomRegistAccount writes into the inputs along
 * with a random password. Once the terms box is ticked, the confirm button sends the account and
 * password through the presenter. receiveUserRegist then acts on the server code: on success it
 * stores the session in Constants2, fires the SDK login callback, saves the credentials and closes
 * the activity. The other buttons switch to phone registration, the terms page or the login
 * screen.
 */
package qs921.deepsea.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import app.deepsea.login.AccountHistoryAdapter;
import app.deepsea.login.LoginResult;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

public final class RegisterFragment extends BaseFragment implements View.OnClickListener, RegisterView {
    /**
     * Passed to RegisterItemFragment so it returns here; that page goes back to this layout for
     * any value other than "PhoneRegisterFragment".
     */
    private static String FRAGMENT_TYPE = "RegisterFragment";
    private EditText accountInput;
    private Button backButton;
    /**
     * Captured when the form is submitted and reused by receiveUserRegist, so the login callback,
     * SQLite row and preferences all get the same text the server received.
     */
    private String password;
    /**
     * Starts true, so the first tap on the eye icon masks the password. onClick flips this flag
     * and swaps the transformation and icon together.
     */
    private boolean pwdVisible = true;
    private EditText passwordInput;
    private ImageView showPwdIcon;
    private ImageView clearAccountIcon;
    private ColorButton phoneRegisterButton;
    private ColorButton registerConfirmButton;
    private CheckBox agreeCheckBox;
    private TextView agreeText;

    @Override
    protected final BasePresenter CreatePresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register");
    }


    /**
     * Requests the suggested account as the last step, after every field is bound, because the
     * reply writes into accountInput and passwordInput.
     */
    @Override
    protected final void initView(View rootView) {
        isShowHead(false);

        backButton = (Button) rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
        phoneRegisterButton = (ColorButton) rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_phone_register"));
        registerConfirmButton = (ColorButton) rootView.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        accountInput = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        showPwdIcon = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "show_pwd_btn"));
        clearAccountIcon = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_clean_text"));

        backButton.setOnClickListener(this);
        phoneRegisterButton.setOnClickListener(this);
        registerConfirmButton.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        clearAccountIcon.setOnClickListener(this);

        agreeText = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_agree"));
        agreeText.setOnClickListener(this);
        agreeCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getId(getActivity(), "checkbox"));
        String text = agreeText.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        agreeText.setText(spannableStringBuilder);

        ((RegisterPresenter)presenter).userGetRandomRegistAccount(getActivity());
    }

    // Doubles single quotes so a value can sit inside an SQL string literal.
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public final void receiveUserRegist(int code, String response) {
        try {
            Logger.i("receiveUserRegist==code==" + code);
            // Only codes 0, -4 and -99 are handled; any other code returns with no message.
            if (code == 0) {
                JSONObject json = new JSONObject(response);
                String userId = json.getString("uid");
                // Milliseconds as text; the same value goes into LoginResult and the local table
                // row.
                String loginTime = "" + System.currentTimeMillis();
                String token = json.getString("tokenid");
                String account = json.getString("uname");
                // optString gives "" when the key is absent, so the equals check below cannot
                // throw on a missing realname.
                Constants2.realName = json.optString("realname");
                Constants2.userName = account;
                Constants2.uid = userId;
                Constants2.token = token;
                // getInt throws if brn_time is missing. The catch then shows a failure toast
                // before any callback runs, but the Constants2 fields above are already set.
                Constants2.brnTime = json.getInt("brn_time");
                LoginResult userInfo = new LoginResult(userId, loginTime, token, account);

                // The game is notified before anything is saved locally.
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, userInfo, password);
                SqlHelper sqlHelper = new SqlHelper(getActivity());
                // Only a realname of "1" writes the table. The delete runs first so the account
                // ends up with a single row; on a repeat registration, the old row is replaced.
                if (Constants2.realName.equals("1")) {
                    String deleteSql = "delete from user where name = '" + escapeSql(account) + "'";
                    String insertSql = "insert into user(name,pwd,time,realname) values('" + escapeSql(account) + "','" + escapeSql(password) + "','" + loginTime + "','-99')";
                    sqlHelper.excuteSql(deleteSql);
                    sqlHelper.excuteSql(insertSql);
                }
                // Marks the SDK session as logged in before the activity closes.
                SDKEntry.getSdkInstance().logined = true;
                // Last credentials are kept under "username" and "password" in "deepsea_self";
                // SetPasswordFragment writes the same keys. commit writes synchronously.
                SharedPreferences preferences = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("username", account);
                editor.putString("password", password);
                editor.commit();
                // Picks between two success strings depending on what AccountViewHolder.shot
                // returns for this activity.
                if(AccountHistoryAdapter.AccountViewHolder.shot(getActivity())){
                    MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_regist_suc_screen")));
                }else{
                    MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_regist_suc")));
                }
                getActivity().finish();
            }else if (code == -4) {
                // "USER_EXISTS" maps to a localized message; any other body is shown as the server
                // sent it.
                if(response.equals("USER_EXISTS")){
                    MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_sh_user_existed")));
                }else{
                    MessageToast.show(getActivity(), response);
                }
                // Replaces the account with a new "n"-prefixed name so the user can retry without
                // typing one.
                accountInput.setText("n"+ Utils.getRandomInt(7));
            } else if (code == -99) {
                MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_sh_register_fail_tip")));
                accountInput.setText("n"+ Utils.getRandomInt(7));
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "注册失败！" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public final void receiveUserGetRandomRegistAccount(int code, String response) {
        try {
            // The code is not checked; a body that is not JSON is only logged and leaves the
            // fields unchanged. A missing uname sets the account field to "".
            JSONObject json = new JSONObject(response);
            accountInput.setText(json.optString("uname"));
            // Prefills a random password so the form can be submitted straight away.
            passwordInput.setText(Utils.getRandomInt(7));
        } catch (JSONException e) {
            Logger.e("Constant.INIT_FAILED : " + e.toString());
        }
    }

    @Override
    public final void onClick(View view) {
            // Resource ids are looked up by name through ResourceUtil, so each branch compares
            // against a runtime lookup rather than a constant.
            if (view.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
                Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
            }else if (view.getId() == ResourceUtil.getId(getActivity(), "bt_phone_register")) {
                Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_phone"));
            }else if (view.getId() == ResourceUtil.getId(getActivity(), "iv_clean_text")) {
                accountInput.setText("");
            }else if (view.getId() == ResourceUtil.getId(getActivity(), "show_pwd_btn")) {
                if (!pwdVisible) {
                    pwdVisible = true;
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_show_pwd"));
                } else {
                    pwdVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_hide_pwd"));
                }
            }else if (view.getId() == ResourceUtil.getId(getActivity(), "tv_agree")) {
                // The type tag tells the terms page which registration screen to return to.
                Bundle bundle = new Bundle();
                bundle.putString("type", FRAGMENT_TYPE);
                Logger.replaceFragment(getActivity(),ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_item"),bundle);
            }else if (view.getId() == ResourceUtil.getId(getActivity(), "reg_compete_btn")) {
                // With the box unticked, only a reminder shows and no request is sent.
                if (!agreeCheckBox.isChecked()) {
                    MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_should_agree_regist_terms")));
                }else{
                    // Read into the field before the request because receiveUserRegist later
                    // stores it. Length checks happen in the presenter.
                    password = passwordInput.getEditableText().toString();
                    ((RegisterPresenter) presenter).userRegist(getActivity(),accountInput.getEditableText().toString(), password);
                    }
                }
    }
}
