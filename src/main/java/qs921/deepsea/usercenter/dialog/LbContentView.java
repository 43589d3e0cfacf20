/*
 * A dialog with no presenter that shows the announcement title and content taken from Constants2,
 * with one button that closes it.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.view.View;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * The announcement of the init reply: its title and content, with a button that closes it.
 */
public class LbContentView extends BaseDialog implements View.OnClickListener {

	@Override
	protected final BasePresenter CreatePresenter() {
		// No presenter, as this dialog only displays text.
		return null;
	}

	public LbContentView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_lb_content_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog view) {
		// Both texts start as "" in Constants2, so the fields stay blank until something sets
		// lbTitle and lbContent.
		view.setText(ResourceUtil.getId(getViewContext(), "tv_lb_title"), Constants2.lbTitle);
		view.setText(ResourceUtil.getId(getViewContext(), "tv_lb_content"), Constants2.lbContent);
		view.setOnClickListener(ResourceUtil.getId(getViewContext(), "bt_back"), this);
	}

	@Override
	public void onClick(View view) {
		// The only registered view is bt_back, so any click closes the dialog.
		dismissDiglogView();
	}
}
