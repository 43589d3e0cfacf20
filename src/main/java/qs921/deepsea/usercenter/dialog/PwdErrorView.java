/*
 * A two-button dialog with no presenter. Confirm opens FindPwdView, and both buttons then close
 * this dialog, so the user either continues to password recovery or returns to the screen below.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.view.View;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * Shown after the third wrong password: offers to find the password, or to go back.
 */
public class PwdErrorView extends BaseDialog implements View.OnClickListener {

	@Override
	protected final BasePresenter CreatePresenter() {
		// No presenter, since neither button makes a request.
		return null;
	}

	public PwdErrorView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_login_error_tip_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog view) {
		view.setOnClickListener(ResourceUtil.getId(getViewContext(), "find_pwd_confirm_btn"), this);
		view.setOnClickListener(ResourceUtil.getId(getViewContext(), "find_pwd_cancel_btn"), this);
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button opens a dialog. The cancel button falls through to the dismiss
		// below.
		if (view.getId() == ResourceUtil.getId(getViewContext(), "find_pwd_confirm_btn")) {
			DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
		}
		// Runs for both buttons, after FindPwdView has been started in the confirm case.
		dismissDiglogView();
	}
}
