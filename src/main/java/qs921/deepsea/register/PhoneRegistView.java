/*
 * Phone registration as one dialog in two steps. In step one, a code request starts a 60-second
 * countdown. Next sends the phone and code through PhoneRegistPresenter; on success the reply text
 * is kept as a token and the dialog's content is swapped to the password layout. In step two,
 * complete sends the phone, token and password through SetPwdPresenter. On success the account is
 * stored in preferences and in the local user table, and QuickLoginView replaces this dialog. Back
 * stops the countdown and reopens LoginView.
 */
package qs921.deepsea.register;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.deepsea.login.LoginView;
import app.deepsea.login.QuickLoginView;
import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SmsObserver;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * 手机注册: the phone number and its SMS code, then the password of the new account, which
 * the quick login then logs in with.
 */
public class PhoneRegistView extends BaseDialog implements View.OnClickListener, PhoneRegistCallback, SetPwdView {

	/**
	 * Must stay above countDownTimer: fields are initialised in declaration order, so if moved
	 * below it the timer would be built with 0 ms.
	 */
	private long timeoutMillis = 60000;
	private long intervalMillis = 1000;
	private EditText phoneEdit;
	EditText codeEdit;
	ColorButton getCodeButton;
	private CheckBox checkBox;
	private EditText pwdEdit;
	boolean codeSent = false;
	private String phone;
	private String token;
	private String password;
	private SmsObserver smsObserver;
	/**
	 * A second presenter for the password step. The constructor attaches this dialog to it,
	 * alongside the PhoneRegistPresenter used for step one.
	 */
	private SetPwdPresenter setPwdPresenter = new SetPwdPresenter();
	private CountDownTimer countDownTimer = new CodeCountDownTimer(this, timeoutMillis, intervalMillis);

	@Override
	protected final BasePresenter CreatePresenter() {
		return new PhoneRegistPresenter();
	}

	public PhoneRegistView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
		setPwdPresenter.attachView(this);
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_regist_phone_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog holder) {
		phoneEdit = holder.getView(ResourceUtil.getId(getViewContext(), "reg_phone_edit"));
		codeEdit = holder.getView(ResourceUtil.getId(getViewContext(), "reg_code_edit"));
		getCodeButton = holder.getView(ResourceUtil.getId(getViewContext(), "get_regist_code"));
		checkBox = holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
		for (String name : new String[]{"get_regist_code", "phone_phone_next_btn", "reg_phone_back_btn", "tv_agree"}) {
			holder.setOnClickListener(ResourceUtil.getId(getViewContext(), name), this);
		}
		smsObserver = new SmsObserver(getViewContext(), new CodeHandler(this));
		// Registered when the dialog is built and watches the whole SMS provider tree (true
		// includes descendants). Its CodeHandler reports to this dialog until
		// setWaitingForCode(false) unregisters it.
		getViewContext().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
		// Neither back nor an outside tap cancels the dialog; key presses go to ExitKeyListener2.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new ExitKeyListener2(this));
	}

	/**
	 * false once the code is filled in: no later SMS is read.
	 */
	void setWaitingForCode(boolean waiting) {
		codeSent = waiting;
		if (!waiting && smsObserver != null) {
			getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by name on each click. compete_btn exists only after the layout swap
		// in receiveUserPhoneRegist, so that branch can't match before step two.
		if (id == ResourceUtil.getId(getViewContext(), "get_regist_code")) {
			((PhoneRegistPresenter) presenter).userGetRegistCode(getViewContext(), phoneEdit.getEditableText().toString());
		} else if (id == ResourceUtil.getId(getViewContext(), "phone_phone_next_btn")) {
			if (!checkBox.isChecked()) {
				MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_should_agree_regist_terms")));
				return;
			}
			// Kept for step two, which shows it and sends it with the token.
			phone = phoneEdit.getEditableText().toString();
			((PhoneRegistPresenter) presenter).userPhoneRegist(getViewContext(), phone, codeEdit.getEditableText().toString());
		} else if (id == ResourceUtil.getId(getViewContext(), "reg_phone_back_btn")) {
			stopCountDown();
			DialogManager.getInstance().startDialogView(getViewContext(), LoginView.class);
			dismissDiglogView();
		} else if (id == ResourceUtil.getId(getViewContext(), "tv_agree")) {
			DialogManager.getInstance().startDialogView(getViewContext(), RegisterTermsView.class);
		} else if (id == ResourceUtil.getId(getViewContext(), "compete_btn")) {
			// pwdEdit is set only in step two, which is the only time this button is on screen.
			password = pwdEdit.getEditableText().toString();
			setPwdPresenter.userPhoneSetPwd(getViewContext(), phone, token, password);
		}
	}

	private void stopCountDown() {
		// cancel alone does not call onFinish, so it is called here to run the timer's end steps
		// before the SMS observer is dropped.
		countDownTimer.onFinish();
		countDownTimer.cancel();
		setWaitingForCode(false);
	}

	@Override
	public void receiveUserGetRegistCode(int code, String response) {
		Logger.i("receiveUserGetRegistCode==code==" + code + "===response==" + response);
		if (code == 0) {
			codeSent = true;
			getCodeButton.setEnabled(false);
			// Matches timeoutMillis: 60000 ms is 60 s.
			getCodeButton.setText("60s");
			countDownTimer.start();
		} else if (code == -4) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_phone_have_registered")));
		} else {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_get_phone_code_fail")));
		}
	}

	/**
	 * A checked code turns the dialog to its password step.
	 */
	@Override
	public void receiveUserPhoneRegist(int code, String response) {
		if (code == 0) {
			// The whole response text is the token; SetPwdPresenter sends it back together with
			// the password.
			token = response;
			stopCountDown();
			ViewHolderDialog holder = getDialogView();
			// Swaps the content of the same dialog instead of opening a new one, so phone and
			// token stay in this object's fields.
			holder.setContentView(ResourceUtil.getLayoutId(getViewContext(), "nto_sh_phone_regist_set_pwd"));
			holder.setText(ResourceUtil.getId(getViewContext(), "reg_phone_no"), phone);
			pwdEdit = holder.getView(ResourceUtil.getId(getViewContext(), "phone_reg_pwd_edit"));
			holder.setOnClickListener(ResourceUtil.getId(getViewContext(), "compete_btn"), this);
		} else if (code == -7) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_phone_has_band")));
		} else if (code == -8) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_account_has_band")));
		} else {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_input_phone_code_fail")));
		}
	}

	/**
	 * The new account is saved as SetPasswordFragment saves it, then the quick login logs in
	 * with it.
	 */
	@Override
	public void receiveUserPhoneSetPwd(int code, String response) {
		if (code == 0) {
			try {
				// The username comes from the reply's uname, not from the phone number typed.
				String username = new org.json.JSONObject(response).getString("uname");
				getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit()
						.putString("username", username).putString("password", password).commit();
				// time gets milliseconds and restime gets seconds; for example, 123456789 ms gives
				// restime "123456".
				String seconds = String.valueOf(System.currentTimeMillis() / 1000);
				new SqlHelper(getViewContext()).getWritableDatabase().execSQL(
						"insert into user(name,pwd,time,restime,logincount) values(?,?,?,?,0)",
						new Object[]{username, password, String.valueOf(System.currentTimeMillis()), seconds});
				DialogManager.getInstance().startDialogView(getViewContext(), QuickLoginView.class);
				dismissDiglogView();
			} catch (org.json.JSONException e) {
				MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_register_fail_tip")));
			}
		} else if (code == -4) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_user_exited")));
		} else if (code == -99) {
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_register_fail_tip")));
		}
	}
}
