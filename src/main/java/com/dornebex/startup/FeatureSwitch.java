/*
 * Holds static helpers that turn server-sent switch bits into SdkConfig flags and apply those
 * flags to login dialogs. ControlKFSwitch must run before the other helpers read the flags,
 * because they only consult SdkConfig. The flags are only ever raised to true here, never cleared.
 */
package com.dornebex.startup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.login.LoginDialog;
import com.dornebex.login.LoginHelper;
import com.dornebex.usercenter.UserCenterHelper;
import com.dornebex.util.SdkConfig;

import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;

/**
 * 依据服务器反馈控制各功能开放变量
 */
public class FeatureSwitch {
	public ImageView logoView;
	public TextView titleView;

	public FeatureSwitch() {
	}

	public FeatureSwitch(LoginHelper loginHelper) {
	}

	public static void isShowLogo(Dialog dialog,Context context){
		ImageView logoView = (ImageView)dialog.findViewById(ResourceUtil.getId(context, "iv_logo"));
		if(logoView != null){
			if(!SdkConfig.showLogo){
				logoView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// 开关值
	 public static void ControlKFSwitch(int value){
		 // Bits are read starting from the lowest. For example, value 10 gives "1010", so bit 1
		 // sets userProtocolEnabled and bit 3 sets showLogo. Zero bits leave a flag as it was, and
		 // bits above 3 are ignored.
		 String bits = Integer.toBinaryString(value);
		 for(int i = 0; i < bits.length(); i++){
			 String bit = bits.substring(bits.length() - i - 1, bits.length() - i);
			 switch (i) {
			case 0:
				if(bit.equals("1")){
					SdkConfig.emailEnabled = true;
				}
				break;
			case 1:
				if(bit.equals("1")){
					SdkConfig.userProtocolEnabled = true;
				}
				break;
			case 2:
				if(bit.equals("1")){
					SdkConfig.kfSwitchBit2 = true;
				}
				break;
			case 3:
				if(bit.equals("1")){
					SdkConfig.showLogo = true;
				}
				break;
			default:
				break;
			}
		 }
	 }
	/* 是否显示完善邮箱 */
	public static void isShowEmail(LoginDialog dialog,
			Context context) {
		if (SdkConfig.emailEnabled) {
			// With email enabled, the bind-email layout opens over the login dialog. Otherwise a
			// toast reports that the feature isn't open yet.
			new UserCenterHelper().onShow(dialog, ResourceUtil.getLayoutId(context, "sh_user_center_band_email_dialog"));
		} else {
			MessageToast.show(context, "该功能暂未开放。");
		}
	}
	
	/* 是否显示用户协议 */
	public static void isShowUserPro(LoginDialog dialog,
			Context context) {
		// The registration agreement row is hidden unless bit 1 of the switch value was set.
		if (!SdkConfig.userProtocolEnabled) {
			((RelativeLayout) dialog.findViewById(ResourceUtil.getId(context, "rl_register_agree")))
					.setVisibility(View.GONE);
		}
	}
}
