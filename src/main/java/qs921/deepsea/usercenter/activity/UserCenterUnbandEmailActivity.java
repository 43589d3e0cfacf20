/*
 * Email-unbinding screen that shows the bound address and account name from Constants2. The commit
 * click asks UnBandEmailPresenter to unbind for Constants2.uid. The result comes back through
 * receiveUserUnBandEmail: on code 0 it confirms and reopens the user center at the top of the
 * stack, and otherwise it shows the text the server supplied.
 */
package qs921.deepsea.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.UnBandEmailPresenter;
import qs921.deepsea.usercenter.UnBandEmailView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

/**
 * 
 * 解绑邮箱
 *
 */
public class UserCenterUnbandEmailActivity extends BaseActivity implements
		View.OnClickListener,UnBandEmailView{

	private TextView emailView;
	private TextView accountNumberView;
	private TextView commitView;
	
	@Override
	protected final BasePresenter CreatePresenter() {
		return new UnBandEmailPresenter();
	}
	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(this, "nto_sh_user_unbind_email");
	}

	@Override
	protected final void init() {
		baseSetContentView(null);
		getRightButton().setVisibility(View.INVISIBLE);
		// The email goes into the view whose id is tv_unband_phone_number, so this layout must
		// define that id.
		emailView = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
		commitView = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_email_commit"));
		emailView.setText(Constants2.mail);
		// A localized prefix followed directly by the user name; no separator is added between
		// them.
		accountNumberView.setText(getString(ResourceUtil.getStringId(this, "nto_sh_your_account_number"))+Constants2.userName);
		commitView.setOnClickListener(this);
		getTitleView().setText(getString(ResourceUtil.getStringId(this,"nto_shsdk_sure_unband_email")));
	}

	@Override
	public void receiveUserUnBandEmail(int code,String data) {
		if(code == 0){
			MessageToast.show(
					UserCenterUnbandEmailActivity.this,
					UserCenterUnbandEmailActivity.this
							.getString(ResourceUtil.getStringId(UserCenterUnbandEmailActivity.this, "nto_sh_unband_email_tip")));
			Bundle bundle = new Bundle();
			bundle.putString("status", "usercenter");
			Utils.startActivity(
					UserCenterUnbandEmailActivity.this,
					UserCenterActivity.class, bundle,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			// Any non-zero code shows data itself as the message rather than a localized string.
			MessageToast.show(UserCenterUnbandEmailActivity.this, data);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "ib_center_back")) {
			UserCenterUnbandEmailActivity.this.finish();
		} else if (id == ResourceUtil.getId(this, "usercenter_unband_email_commit")) {
			((UnBandEmailPresenter)presenter).userUnBandEmail(UserCenterUnbandEmailActivity.this, Constants2.uid);
		}
	}
}
