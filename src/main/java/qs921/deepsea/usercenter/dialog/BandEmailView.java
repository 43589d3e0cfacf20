/*
 * Shows the email-binding tab of a set of user-center dialogs. On commit it sends account,
 * password and email to a BandEmailPresenter, and receiveUserBandEmail turns the presenter's
 * integer result into a tip dialog or a toast. The other tab buttons start the matching dialog
 * through DialogManager and then dismiss this one. The overrides give BaseDialog its presenter,
 * layout and view setup, and onClick casts presenter back to BandEmailPresenter.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.sdk.FloatConfigResponseHandler;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.sdk.PayInitResponseHandler;
import qs921.deepsea.usercenter.BandEmailPresenter;
import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * The presenter-facing view interface has the same simple name as this class, so it has to be
 * written fully qualified in the implements clause.
 */
public class BandEmailView extends BaseDialog implements View.OnClickListener, qs921.deepsea.usercenter.BandEmailView {

	@Override
	protected final BasePresenter CreatePresenter() {
		return new BandEmailPresenter();
	}

	public BandEmailView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_band_email_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog view) {
		// Views are found by resource name. The tab ids modify_pwd, find_pwd, band_email and
		// band_phone are the same names the sibling dialogs use, and onClick relies on them to
		// route clicks.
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
		
		// This dialog's own tab is disabled, which is why onClick has no band_email branch. It
		// also gets the highlighted background at the end of init.
		bandEmailButton.setEnabled(false);
		
		accountEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
		pwdEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "old_pwd_edit"));
		// pwdEdit and emailEdit are bound to the ids old_pwd_edit and new_pwd_edit. The fields
		// give their role here, so any layout change must keep these id names.
		emailEdit=(EditText) view.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
		
		// The field is filled only when the value saved under deepsea_self/username is neither
		// null nor empty; otherwise it keeps whatever the layout holds.
		String oldUserName = Utils.getSharedPreferences(getViewContext(),"deepsea_self", "username");
		if(!TextUtils.isEmpty(oldUserName)){
			accountEdit.setText(oldUserName);
		}
		
		// Marks the current tab with a shape built from 2 dp, converted to pixels by dip2px, and
		// Constants2.buttonColor1.
		bandEmailButton.setBackground(FloatConfigResponseHandler.generateButtonShape(PayInitResponseHandler.dip2px(getViewContext(), 2.0F), qs921.deepsea.util.Constants2.buttonColor1));
	}
	
	private TextView backView;
	private Button modifyPwdButton;
	private Button findPwdButton;
	private Button bandEmailButton;
	private Button bandPhoneButton;
	private ColorButton commitButton;
	private EditText accountEdit;
	EditText pwdEdit;
	EditText emailEdit;

	@Override
	public void onClick(View view) {
		// Each click resolves the ids by name again and compares them. A tab switch starts the
		// target dialog before dismissing this one.
		if(view.getId()==ResourceUtil.getId(getViewContext(), "modify_pwd")){
			DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "find_pwd")){
			DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "usercener_back")){
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "band_phone")){
			DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "usercenter_commit")){
			((BandEmailPresenter) presenter).userBandEmail(getViewContext(),
					accountEdit.getEditableText().toString(),
					pwdEdit.getEditableText().toString(),
					emailEdit.getEditableText().toString());
		}
	}
	
	// result codes come from BandEmailPresenter; anything unknown falls through to the generic failure
	@Override
	public void receiveUserBandEmail(int userbandResult,String message) {
		// On success a BindTipDialog is shown on top and this dialog stays open. What the positive
		// button does is left to ClearEmailListener, which receives both this view and the
		// builder.
		if(userbandResult==0){
			BindTipDialog.Builder builder=new BindTipDialog.Builder(getViewContext());
			builder.setPositiveButton(new ClearEmailListener(this, builder));
			builder.Create().show();
			return;
		}
		// Each of 1, -7, -8 and -9 maps to its own string resource. The early returns stop a known
		// code from also reaching the generic toast at the end.
		if(userbandResult==1){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_1")));
			return;
		}
		if(userbandResult==-7){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_7")));
			return;
		}
		if(userbandResult==-8){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_8")));
			return;
		}
		if(userbandResult==-9){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_9")));
			return;
		}
		// For example, a result of -2 fails every check above and lands here.
		MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_fu1")));
	}

}
