/*
 * Collects a user's real name and ID number in a dialog and submits them for real-name
 * certification. The presenter created in CreatePresenter is cast back to
 * UserCertificationPresenter when the certify button is clicked. The outcome arrives later through
 * receiveUserReqCertification, which shows a toast and closes the dialog only on success. Views
 * and resources are looked up by name through ResourceUtil at runtime, so the layout must define
 * every id named here.
 */
package qs921.deepsea.certification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

public class IdCertificationView extends BaseDialog implements View.OnClickListener, UserCertificationView{

	/**
	 * These fields are static, so they are shared by every instance, and each call to init
	 * overwrites them with the views of the most recently initialised dialog.
	 */
	private static ImageView closeButton;
	private static EditText idInput;//身份证号码输入框
	private static TextView switchModeView;//切换方式的文本
	private static ColorButton uncertifiedButton;//未认证的按钮
	private static ColorButton certifyButton;//已认证的按钮
	/**
	 * A LimitEditText, so the input method can only commit runs of Chinese characters into the
	 * name field.
	 */
	private static LimitEditText nameInput;//输入用户真实姓名输入框


	
    @Override
    @SuppressWarnings("unchecked")
	protected final BasePresenter CreatePresenter() {
		// Must stay a UserCertificationPresenter, because onClick casts the inherited presenter to
		// that type.
		return new UserCertificationPresenter();
	}
	
	public IdCertificationView(Context context) {
		// The dialog style is resolved by resource name, not by a generated constant.
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_id_certification_dialog");
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected final void init(ViewHolderDialog vhd) {
		nameInput = (LimitEditText) vhd.getView(ResourceUtil.getId(getViewContext(), "et_name_input"));
		idInput = (EditText) vhd.getView(ResourceUtil.getId(getViewContext(), "et_id_input"));
		switchModeView = (TextView) vhd.getView(ResourceUtil.getId(getViewContext(), "tv_switch_mode"));
		// INVISIBLE keeps the link's layout space but hides it, and touches do not reach a hidden
		// view, so the switch branch in onClick is not triggered from the screen.
		switchModeView.setVisibility(View.INVISIBLE);
		uncertifiedButton = (ColorButton) vhd.getView(ResourceUtil.getId(getViewContext(), "bt_uncer"));	
		certifyButton = (ColorButton) vhd.getView(ResourceUtil.getId(getViewContext(), "bt_cer"));
		closeButton = (ImageView) vhd.getView(ResourceUtil.getId(getViewContext(), "iv_close"));
		// setFlags replaces every paint flag at once, so anti-aliasing has to be listed together
		// with the underline or it would be lost.
		switchModeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		switchModeView.getPaint().setAntiAlias(true);
		
		uncertifiedButton.setOnClickListener(this);
		certifyButton.setOnClickListener(this);
		switchModeView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}


	/**
	 * Only 0 and -1 are handled: 0 toasts success and dismisses the dialog, -1 toasts the failure
	 * tip and leaves the form open for another try, and any other code does nothing. resultInfo is
	 * not read.
	 */
	@Override
	public void receiveUserReqCertification(int resultCode, String resultInfo) {
		//0 表示成功, -1 表示失败
		if(resultCode == 0){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_id_certification_suc")));
			dismissDiglogView();
		}else if(resultCode == -1){
			MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_id_certification_fail_tip")));
		}
		
		
	}

	@Override
	public void onClick(View v) {

		// Each branch looks up the id by name at click time and compares it with the clicked
		// view's id.
		if (v.getId() == ResourceUtil.getId(getViewContext(), "iv_close")) {
			//取消用户实名认证
			dismissDiglogView();
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "et_id_input")){
			//输入身份证号码
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "tv_switch_mode")){
			//切换认证方式
			dismissDiglogView();
			// The dialog is dismissed before the phone dialog is started, so the phone dialog
			// takes its place rather than stacking on top.
			DialogManager.getInstance().startDialogView(getViewContext(), PhoneCertificationView.class);
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "bt_uncer")){
			//用户取消实名认证
			dismissDiglogView();
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "bt_cer")){
			//用户提交实名认证信息
			((UserCertificationPresenter) presenter).reqCertificationById(getViewContext(), nameInput.getEditableText().toString(), idInput.getEditableText().toString());
		}

	}
}
