/*
 * Shows a customer-service info dialog that has no presenter. init writes the Constants2 contact
 * values behind fixed label prefixes and may hide the logo. onClick handles the back button and
 * taps on qqText, which start a view intent when a specific app package is installed and otherwise
 * show a toast.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolderDialog;

public class KFServiceView extends BaseDialog implements View.OnClickListener{

	@Override
	protected final BasePresenter CreatePresenter() {
		// Returns null because nothing in this dialog reads presenter.
		return null;
	}

	public KFServiceView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_kf_dialog");
	}

	@Override
	protected final void init(ViewHolderDialog view) {
		phoneText=(TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_kf_phone"));
		// Each value is appended with string concatenation, so a null Constants2 field would show
		// up as the text null.
		phoneText.setText("客服电话："+ qs921.deepsea.util.Constants2.kfPhone);
		qqText=(TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_kf_QQ"));
		qqText.setText("客服Q Q："+ qs921.deepsea.util.Constants2.kfQq);
		qqText.setOnClickListener(this);
		wxText=(TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_kf_WX"));
		wxText.setText("客服微信：" + qs921.deepsea.util.Constants2.kfWx);
		timeText=(TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_kf_time"));
		timeText.setText("服务时间：" + qs921.deepsea.util.Constants2.kfTime);
		backButton=(ColorButton) view.getView(ResourceUtil.getId(getViewContext(), "bt_back"));
		backButton.setOnClickListener(this);
		// The logo is hidden when Constants2.showLogo is false.
		if(!qs921.deepsea.util.Constants2.showLogo){
			view.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
	}
	
	private TextView phoneText;
	private TextView qqText;
	private TextView wxText;
	private TextView timeText;
	private ColorButton backButton;

	@Override
	public void onClick(View view) {
		if(view.getId()==ResourceUtil.getId(getViewContext(), "bt_back")){
			dismissDiglogView();
		}else if(view.getId()==ResourceUtil.getId(getViewContext(), "tv_kf_QQ")){
			// The package check comes first, so the custom-scheme intent is started only when that
			// app is installed; otherwise a toast explains.
			if(Utils.checkApkExist(getViewContext(), "com.tencent.mobileqq")){
				// Constants2.kfQq becomes the uin parameter, the same value shown in qqText.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+ qs921.deepsea.util.Constants2.kfQq+ "&version=1"));
				getViewContext().startActivity(intent);
			}else{
				MessageToast.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_uninstall_qq")));
			}
		}
	}

}
