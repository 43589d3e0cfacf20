/*
 * Shows the registration terms as a dialog with no presenter and a single back button, which only
 * dismisses it. The logo is hidden when Constants2.showLogo is false.
 */
package qs921.deepsea.register;

import android.content.Context;
import android.view.View;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * 注册协议
 */
public class RegisterTermsView extends BaseDialog implements View.OnClickListener{
	private ColorButton backButton;
	public RegisterTermsView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected BasePresenter CreatePresenter() {
		// Returns null because this dialog sends no requests.
		return null;
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_regist_item");
	}

	@Override
	protected void init(ViewHolderDialog holder) {
		//隐藏图标
		if(!Constants2.showLogo){
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
		backButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "reg_item_back_btn"));
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back button has this listener, so no other id arrives here.
		if (id==ResourceUtil.getId(getViewContext(), "reg_item_back_btn")) {
			dismissDiglogView();
		}
		
	}
}
