/*
 * Shows the password-recovery tab. The user enters an account and an email address or phone
 * number, FindPwdPresenter is asked to recover the password, and receiveUserFindPwd reports the
 * outcome. The contact text is stored in mailOrPhone at commit, so the result handler can pick the
 * email or phone message by whether it contains '@'. Constants2.emailAllowed changes the field
 * labels in init and decides whether the email tab can be opened. Tab buttons start sibling
 * dialogs through DialogManager and then dismiss this one.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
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
import qs921.deepsea.usercenter.FindPwdPresenter;
import qs921.deepsea.usercenter.FindPwdView2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * FindPwdView2 is the interface through which FindPwdPresenter delivers its result.
 */
public class FindPwdView extends BaseDialog implements View.OnClickListener, FindPwdView2 {

	@Override
	protected final BasePresenter CreatePresenter() {
		return new FindPwdPresenter();
	}

	public FindPwdView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_find_pwd_dialog");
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
		
		// The own tab is disabled, so onClick has no find_pwd branch.
		findPwdButton.setEnabled(false);
		
		accountEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
		// The contact field is bound to the id confirm_pwd_edit, so the layout must keep that id
		// name.
		mailOrPhoneEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));
		phoneTipText=(TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_phone_text"));
		findPwdTipText=(TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_findpwd_tip"));
		
		// When Constants2.emailAllowed is false the field is relabelled for phone input, and email binding is
		// also blocked in onClick.
		if(!qs921.deepsea.util.Constants2.emailAllowed){
			// setText and setHint receive resource ids here, so the text is resolved from the
			// app's string resources.
			phoneTipText.setText(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_phone"));
			mailOrPhoneEdit.setHint(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_phone_input"));
			findPwdTipText.setText(ResourceUtil.getStringId(getViewContext(), "nto_sh_tip_find_pwd_tip"));
		}
		
		// The saved username is written even when it is empty.
		accountEdit.setText(Utils.getSharedPreferences(getViewContext(),"deepsea_self", "username"));
		findPwdButton.setBackground(FloatConfigResponseHandler.generateButtonShape(PayInitResponseHandler.dip2px(getViewContext(), 2.0F), qs921.deepsea.util.Constants2.buttonColor1));
	}
	
	/**
	 * Set only by the commit click and read by receiveUserFindPwd. It stays null until the first
	 * commit, so a result must follow a commit.
	 */
	private String mailOrPhone;
	private TextView backView;
	private Button modifyPwdButton;
	private Button findPwdButton;
	private Button bandEmailButton;
	private Button bandPhoneButton;
	private ColorButton commitButton;
	private EditText accountEdit;
	private EditText mailOrPhoneEdit;
	private TextView phoneTipText;
	private TextView findPwdTipText;

	@Override
	public void onClick(View view) {
		if(view.getId()==ResourceUtil.getId(getViewContext(), "modify_pwd")){
			DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "usercener_back")){
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "band_email")){
			// The email-binding tab only opens when Constants2.emailAllowed is set; otherwise a not-opened
			// tip is shown and this dialog stays open.
			if(qs921.deepsea.util.Constants2.emailAllowed){
				DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
				dismissDiglogView();
			}else{
				MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_unopened_tip")));
			}
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "band_phone")){
			DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "usercenter_commit")){
			// The value is captured before the presenter call, so the result handler sees the text
			// the request used even if the field is edited later.
			mailOrPhone=mailOrPhoneEdit.getEditableText().toString();
			((FindPwdPresenter) presenter).userFindPwd(getViewContext(),accountEdit.getEditableText().toString(), mailOrPhone);
		}
	}

	@Override
	public void receiveUserFindPwd(int result,String returnMsg) {
		// Success: input such as name@host contains '@' and shows the mail toast, while input such
		// as 12345 shows the phone toast. Both cases then dismiss the dialog.
		if(result==0){
			if(mailOrPhone.contains("@")){
				MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_mail")));
			}else{
				MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_phone")));
			}
			dismissDiglogView();
			return;
		}
		
		// -1, -2, -10 and -11 each show a toast and keep the dialog open. Any other code shows
		// nothing.
		if(result==-1){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_fail")));
			return;
		}
		
		if(result==-2){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_param_error")));
			return;
		}
		
		if(result==-10){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_email_error")));
			return;
		}
		
		if(result==-11){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_phone_error")));
			return;
		}
	}
	
}
