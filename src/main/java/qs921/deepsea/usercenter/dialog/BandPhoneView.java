/*
 * Shows the phone-binding tab, which works in two steps: first BandPhonePresenter is asked for a
 * verification code using account, password and phone, then those three plus the code are
 * committed. A successful code request disables get_code and starts a 60-second
 * CodeCountDownTimer. If the layout has a code field, an SmsObserver watches the SMS content
 * provider until the dialog is dismissed. stopCodeTimer is called before switching tabs, on commit
 * and on bind success, and bind results set Constants2.phoneBound.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.FloatConfigResponseHandler;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.sdk.PayInitResponseHandler;
import qs921.deepsea.usercenter.BandPhonePresenter;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SmsObserver;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * The presenter-facing interface shares this class's simple name, hence the fully qualified name
 * in the implements clause.
 */
public class BandPhoneView extends BaseDialog implements View.OnClickListener, qs921.deepsea.usercenter.BandPhoneView {

	@Override
	protected final BasePresenter CreatePresenter() {
		return new BandPhonePresenter();
	}

	public BandPhoneView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_band_phone_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog view) {
		backView=(TextView) view.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
		modifyPwdButton=(Button) view.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
		findPwdButton=(Button) view.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
		bandEmailButton=(Button) view.getView(ResourceUtil.getId(getViewContext(), "band_email"));
		bandPhoneButton=(Button) view.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
		commitButton=(ColorButton) view.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));
		modifyPwdButton.setOnClickListener(this);
		findPwdButton.setOnClickListener(this);
		bandEmailButton.setOnClickListener(this);
		bandPhoneButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		
		// The own tab is disabled, so onClick has no band_phone branch.
		bandPhoneButton.setEnabled(false);
		
		accountEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
		pwdEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "old_pwd_edit"));
		// phoneEdit is bound to the id new_pwd_edit, so the layout must keep that id name.
		phoneEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
		codeEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "code_edit"));
		getCodeButton=(Button) view.getView(ResourceUtil.getId(getViewContext(), "get_code"));
		getCodeButton.setOnClickListener(this);
		
		// watch incoming SMS so the verification code can be filled in
		if (codeEdit != null) {
			// The observer and its dismiss listener are created in the same branch, so an observer
			// is unregistered exactly when one was registered. SmsCodeListener is given this view.
			smsObserver = new SmsObserver(getViewContext(),new SmsCodeListener(this));
			Uri uri = Uri.parse("content://sms");
			getViewContext().getContentResolver().registerContentObserver(uri, true, smsObserver);
			// however the dialog closes, the SMS store is no longer watched
			getDialogView().setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
				}
			});
		}
		// Unlike the email tab, the saved username is written even when it is empty.
		accountEdit.setText(Utils.getSharedPreferences(getViewContext(),"deepsea_self", "username"));
		bandPhoneButton.setBackground(FloatConfigResponseHandler.generateButtonShape(PayInitResponseHandler.dip2px(getViewContext(), 2.0F), qs921.deepsea.util.Constants2.buttonColor1));
	}
	
	private TextView backView;
	private Button modifyPwdButton;
	private Button findPwdButton;
	private Button bandEmailButton;
	private Button bandPhoneButton;
	private ColorButton commitButton;
	private EditText pwdEdit;
	private EditText phoneEdit;
	Button getCodeButton;
	EditText codeEdit;
	/**
	 * Kept in a field so the dismiss listener unregisters the same instance that init registered.
	 */
	private SmsObserver smsObserver;
	private EditText accountEdit;
	
	@Override
	public void onClick(View view) {
		if(view.getId()==ResourceUtil.getId(getViewContext(), "modify_pwd")){
			// A running CountDownTimer keeps ticking after its dialog is dismissed, so the
			// countdown is stopped before this dialog is replaced.
			stopCodeTimer();
			DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "find_pwd")){
			stopCodeTimer();
			DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "usercener_back")){
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "band_email")){
			stopCodeTimer();
			DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "get_code")){
			((BandPhonePresenter) presenter).userBandPhoneGetCode(getViewContext(), accountEdit.getEditableText().toString(), 
					pwdEdit.getEditableText().toString(),
					phoneEdit.getEditableText().toString());
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "usercenter_commit")){
			// The countdown is ended when the user commits, before the bind result is known.
			stopCodeTimer();
			((BandPhonePresenter) presenter).userBandPhone(getViewContext(),accountEdit.getEditableText().toString(),
					pwdEdit.getEditableText().toString(),phoneEdit.getEditableText().toString(),codeEdit.getEditableText().toString());
		}
	}
	
	@Override
	public void receiveUserBandPhoneGetCode(int userbindCodeResult,String message) {
		// The text 60s matches totalMillis: 60000 ms / 1000 = 60. get_code stays disabled while
		// the countdown runs.
		if(userbindCodeResult==0){
			getCodeButton.setEnabled(false);
			getCodeButton.setText("60s");
			codeTimer.start();
			
			return;
		}
		// Only -1, -7, -8 and -9 show a toast. Any other non-zero code, such as -2, returns
		// silently and leaves get_code enabled.
		if(userbindCodeResult==-1){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_get_phone_code_fail")));
			return;
		}
		if(userbindCodeResult==-7){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_hasband")));
			return;
		}
		if(userbindCodeResult==-8){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_account_hasband")));
			return;
		}
		if(userbindCodeResult==-9){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_pwd_error")));
			return;
		}
	}
	
	/**
	 * onFinish is called directly because CountDownTimer.cancel alone does not invoke it, so the
	 * finish handling runs even when the countdown is cut short.
	 */
	private void stopCodeTimer() {
		if (null != codeTimer) {
			codeTimer.onFinish();
			codeTimer.cancel();
		}
	}
	
	@Override
	public void receiveUserBandPhone(int userbandResult,String message) {
		// Only 0 closes the dialog; 2 just records the bound state in Constants2 without any message.
		if(userbandResult==0){
			Constants2.phoneBound = true;
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_success")));
			stopCodeTimer();
			
			dismissDiglogView();
			return;
		}
		// -1 keeps the dialog open for another try. Codes other than 0, -1 and 2 do nothing.
		if(userbandResult==-1){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_fail")));
			return;
		}
		if(userbandResult==2){
			Constants2.phoneBound = true;
			
			return;
		}
	}

	/**倒计时总时间 */
	private long totalMillis=60*1000;
	/**倒计时间隔时间 */
	private long intervalMillis=1000;
	/**
	 * Field initializers run in textual order, so this must stay below totalMillis and
	 * intervalMillis: 60000 ms in steps of 1000 ms.
	 */
	private CountDownTimer codeTimer = new CodeCountDownTimer(this,totalMillis,intervalMillis);

}
