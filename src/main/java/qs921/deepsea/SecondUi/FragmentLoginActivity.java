/*
 * Hosts the login flow in an activity with no title bar. It fixes the screen orientation from
 * Constants2.screenOrientation, then has Logger.replaceFragment put the registration or the login
 * fragment into the shared container, depending on whether a username is saved.
 */
package qs921.deepsea.SecondUi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

public class FragmentLoginActivity extends Activity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "nto_sh_login_fragment_head"));

		//设置横屏或竖屏
		if(Constants2.screenOrientation == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		String account = Utils.getSharedPreferences(this, "deepsea_self", "username");
		if(account.equals("")){//如果为空,打开注册界面
			Logger.replaceFragment(this,ResourceUtil.getLayoutId(this, "nto_sh_login_fragment_register"));
		}else{//有账号,默认打开登陆界面
			Logger.replaceFragment(this, ResourceUtil.getLayoutId(this, "nto_sh_login_ui_second"));

		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing zero for both animation resources turns off the exit transition.
		overridePendingTransition(0, 0);
	}
}
