/*
 * Account-and-password registration dialog. On open it asks RegisterPresenter for a random
 * account, and the reply fills the account and password fields. The register button sends the
 * entered account and password. On success, receiveUserRegist stores the session in Constants2,
 * reports the login through the SDK callback, saves credentials locally and closes the dialog; on
 * failure it shows a toast and proposes a new account name. Other buttons switch to the login,
 * phone-registration or terms dialogs, toggle password visibility or clear the account.
 */
package qs921.deepsea.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import app.deepsea.login.AccountHistoryAdapter;
import app.deepsea.login.LoginResult;
import app.deepsea.login.LoginView;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.usercenter.dialog.LbContentView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * 注册界面
 */
public class RegistView extends BaseDialog implements View.OnClickListener,
		RegisterView {
    private EditText accountEdit;
    private EditText pwdEdit;
    private ColorButton registButton;
    /**
     * Starts true, so the first tap on the eye icon masks the password.
     */
    private boolean pwdVisible = true;
    private ColorButton backButton;//返回
    private ColorButton phoneRegButton;
    private ImageView showPwdButton;
    private ImageView cleanTextButton;
    /**
     * Captured on submit, so the success handler reports and stores the same password that was
     * sent.
     */
    private String password;
    private TextView agreeText;
    private CheckBox checkBox;
    
    public RegistView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
    }
    @Override
    protected BasePresenter CreatePresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_regist_dialog");
    }

    @Override
    protected void init(ViewHolderDialog holder) {
		backButton = (ColorButton) holder.getView(ResourceUtil.getId(
				getViewContext(), "reg_back_btn"));
		phoneRegButton = (ColorButton) holder.getView(ResourceUtil.getId(
				getViewContext(), "phone_reg_btn"));
		registButton = (ColorButton) holder.getView(ResourceUtil.getId(
				getViewContext(), "reg_compete_btn"));
		pwdEdit = (EditText) holder.getView(ResourceUtil.getId(
				getViewContext(), "reg_pwd_edit"));
		accountEdit = (EditText) holder.getView(ResourceUtil.getId(
				getViewContext(), "et_input_account"));
		showPwdButton = (ImageView) holder.getView(ResourceUtil.getId(
				getViewContext(), "show_pwd_btn"));
		cleanTextButton=(ImageView)holder.getView(ResourceUtil.getId(getViewContext(), "iv_clean_text"));
		//隐藏注册协议
		if(!Constants2.showUserProtocol){
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "rl_register_agree"));
		}
		//隐藏图标
		if(!Constants2.showLogo){
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
		backButton.setOnClickListener(this);
		phoneRegButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		showPwdButton.setOnClickListener(this);
		cleanTextButton.setOnClickListener(this);
		agreeText=(TextView) holder.getView(ResourceUtil.getId(
				getViewContext(), "tv_agree"));
		agreeText.setOnClickListener(this);
		checkBox = (CheckBox) holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
		String string = agreeText.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(string);
		agreeText.setText(builder);
        //注册就随机生成用户名和密码
        ((RegisterPresenter) presenter).userGetRandomRegistAccount(getViewContext());
		// Neither an outside tap nor cancel closes the dialog; Back goes to the key listener set
		// just below.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		// 返回按键监听
		this.setOnKeyListener(new ExitKeyListener(this));
    }

    @Override
    public void receiveUserRegist(int code, String response) {
    	Logger.i("receiveUserRegist==code=="+code);
        try {
        	// Only codes 0, -4 and -99 are handled; any other code leaves the dialog as it is with
        	// no feedback.
        	switch (code) {
			case 0:
				// uid, tokenid, uname and brn_time are read with getString/getInt, so a missing
				// key throws JSONException and ends in the failure toast below; realname is
				// optional.
				JSONObject jsonObject = new JSONObject(response);
				String uid = jsonObject.getString("uid");
				String time = System.currentTimeMillis() + "";
				String tokenid = jsonObject.getString("tokenid");
				String uname = jsonObject.getString("uname");
				Constants2.realName=jsonObject.optString("realname");
				Constants2.userName=uname;
				Constants2.uid=uid;
				Constants2.token=tokenid;
				Constants2.brnTime=jsonObject.getInt("brn_time");
			
				// 提醒内容
				if (!Constants2.lbContent.equals("")) {
					// A non-empty reminder text in Constants2.lbContent opens LbContentView before
					// the login callback fires.
					DialogManager.getInstance().startDialogView(getViewContext(),
							LbContentView.class);
				}
				LoginResult loginResult = new LoginResult(uid, time, tokenid,
						uname);
				// 登陆成功回调
				SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult, password);

				SqlHelper sqlHelper = new SqlHelper(getViewContext());
				// The account is stored in the local user table only when realname is "1": any row
				// with that name is deleted first, then reinserted with the password, current time
				// and realname -99, so each name keeps one row.
				if (Constants2.realName.equals("1")) {
					// 单引号转义，防止拼接出错误的SQL
					String deleteSql = "delete from user where name = '" + uname.replace("'", "''")
							+ "'";
					String insertSql = "insert into user(name,pwd,time,realname) values("
							+ "'"
							+ uname.replace("'", "''")
							+ "'"
							+ ","
							+ "'"
							+ String.valueOf(password).replace("'", "''")
							+ "'"
							+ ","
							+ "'"
							+ time
							+ "'"
							+ ",'-99')";
					sqlHelper.excuteSql(deleteSql);
					sqlHelper.excuteSql(insertSql);
				}
				SDKEntry.getSdkInstance().logined = true;// 登录成功设置登录状态
				// The password saved here is re-read from the field rather than taken from the
				// submitted value; commit writes synchronously before the dialog closes.
				SharedPreferences.Editor editor = getViewContext()
						.getSharedPreferences("deepsea_self",
								Context.MODE_PRIVATE).edit();
				editor.putString("username", uname);
				editor.putString("password", pwdEdit.getText().toString());
				editor.putString("isPush", "true");
				editor.commit();
				
				// The result of shotByDialog picks between the two success messages: the _screen
				// variant when it returns true, the plain one otherwise.
				if (AccountHistoryAdapter.AccountViewHolder
						.shotByDialog(getViewContext(), getDialogView())) {
					MessageToast.show(
							getViewContext(),
							getViewContext().getString(
									ResourceUtil.getStringId(getViewContext(),
											"nto_shsdk_regist_suc_screen")));
				} else {
					MessageToast.show(
							getViewContext(),
							getViewContext().getString(
									ResourceUtil.getStringId(getViewContext(),
											"nto_shsdk_regist_suc")));
				}
				dismissDiglogView();
												
				break;
			// A USER_EXISTS response gets the localized message and any other -4 response text is
			// shown as it is; both -4 and -99 then replace the account with "n" followed by
			// Utils.getRandomInt(7), so the next attempt uses a new name.
			case -4:
				if (response.equals("USER_EXISTS")) {
					MessageToast.show(
							getViewContext(),
							getViewContext().getString(
									ResourceUtil.getStringId(getViewContext(),
											"nto_sh_user_existed")));
				} else {
					MessageToast.show(
							getViewContext(), response);
				}
				accountEdit.setText("n" + Utils.getRandomInt(7));
				break;
			case -99:
				MessageToast.show(
						getViewContext(),
						getViewContext().getString(
								ResourceUtil.getStringId(getViewContext(),
										"nto_sh_register_fail_tip")));
				accountEdit.setText("n" + Utils.getRandomInt(7));
				break;
			
			}
        } catch (JSONException e) {
            Toast.makeText(getViewContext(), "注册失败！" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void receiveUserGetRandomRegistAccount(int code,final String response) {
        try {
			// A reply that is not JSON leaves both fields unchanged and is only logged; a missing
			// uname sets an empty account.
			JSONObject jsonObject = new JSONObject(response);
			accountEdit.setText(jsonObject.optString("uname"));
			// The password comes from a local random value, not from the reply.
			pwdEdit.setText(Utils.getRandomInt(7));
		} catch (JSONException e) {
			Logger.e("Constant.INIT_FAILED : " + e.toString());
		}
		
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both back and phone-registration open the next dialog before dismissing this one.
        if (id==ResourceUtil.getId(getViewContext(), "reg_back_btn")) {
        	DialogManager.getInstance().startDialogView(
					getViewContext(), LoginView.class);
			dismissDiglogView();
        }else if(id==ResourceUtil.getId(getViewContext(), "phone_reg_btn")){
        	DialogManager.getInstance().startDialogView(
					getViewContext(), PhoneRegistView.class);
			dismissDiglogView();
        }else if (id==ResourceUtil.getId(getViewContext(), "reg_compete_btn")) {
        	// The terms box must be ticked before anything is sent; no account or password checks
        	// happen here.
        	if (!checkBox.isChecked()) {
				MessageToast.show(
						getViewContext(),
						getViewContext().getString(
								ResourceUtil.getStringId(getViewContext(),
										"nto_shsdk_should_agree_regist_terms")));
				return;
			}
        	password = pwdEdit.getEditableText().toString();
			((RegisterPresenter) presenter).userRegist(getViewContext(), accountEdit.getEditableText()
					.toString(), password);
		}
        else if(id==ResourceUtil.getId(getViewContext(), "tv_agree")){
        	DialogManager.getInstance().startDialogView(
					getViewContext(), RegisterTermsView.class);
        }else if (id == ResourceUtil.getId(getViewContext(), "show_pwd_btn")) {
			// Switches between plain and masked text and swaps the eye icon to match.
			if (!pwdVisible) {
				pwdVisible = true;
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(
						getViewContext(), "nto_sh_show_pwd"));
			} else {
				pwdVisible = false;
				pwdEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(
						getViewContext(), "nto_sh_hide_pwd"));
			}
		}
        else if (id==ResourceUtil.getId(getViewContext(), "iv_clean_text")) {
        	accountEdit.setText("");
		}
    }
}
