/*
 * Shows a three-choice prompt asking the logged-in user to bind a phone, and records the choice in
 * the local user table row named by Constants2.userName. Builder(Context) stores the context in a
 * static field. Create() then inflates the layout, builds the dialog and registers it as click
 * listener for the three choices, with BandDialogKeyListener handling keys. Every click dismisses
 * the dialog: remind-later and bind-now stamp restime, never-remind sets logincount to -1, and
 * bind-now also opens UserCenterBandPhoneActivity.
 */
package qs921.deepsea.certification;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import qs921.deepsea.api.SignCheckResult;
import qs921.deepsea.base.AppInfoUtil;
import qs921.deepsea.usercenter.activity.UserCenterBandPhoneActivity;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

/** 
 * 绑定手机提示对话框
 */
public final class  BandAccountDialog extends Dialog implements View.OnClickListener {	
	
	public BandAccountDialog(@NonNull Context context) {
		super(context);
	}

    public BandAccountDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }
    
    //点击事件
    @Override
	public final void onClick(View view) {	
    	SqlHelper helper = new SqlHelper(context);
    	// Ids are looked up by name on every click; a click matching none of the three still
    	// reaches dismiss below.
    	if (view.getId() == ResourceUtil.getId(context, "tv_next_tip")) { //下次提醒,执行一次更新
				updateRestime();
		}
		else if (view.getId() == ResourceUtil.getId(context, "tv_untip")) {//不再提醒
			// Doubling apostrophes keeps the name inside the SQL string literal, so O'Neil is
			// written as O''Neil.
			helper.excuteSql("UPDATE user SET logincount= -1 WHERE name = '"+ String.valueOf(Constants2.userName).replace("'", "''") +  "'");
		}
		else if (view.getId() == ResourceUtil.getId(context, "tv_band_tip")) {//立即绑定
			updateRestime();
			 Utils.startActivity(context, UserCenterBandPhoneActivity.class, null);
		}
    	dismiss();
    }
    
	private static BandAccountDialog instance;	//本实例
	/**
	 * Static, so onClick and updateRestime use the context the last Builder(Context) stored; the
	 * no-argument Builder leaves it unchanged.
	 */
	private static Context context;				//上下文
	
	private static ColorButton bandTipButton; 	//立即绑定
	private static TextView nextTipView; 		//下次提醒
	private static TextView untipView;			//不再提醒
	
	public static class Builder {
		public Builder(Context context) {
			BandAccountDialog.context = context;
		}

		public final BandAccountDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each Create replaces the static instance and view fields, so only the newest dialog
			// is reachable through them.
			instance = new BandAccountDialog(context, ResourceUtil.getStyleId( context, "nto_sh_dialog"));
			View layoutView = inflater.inflate(ResourceUtil.getLayoutId(context, "nto_sh_band_account_dialog"), null);
			instance.addContentView(layoutView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			nextTipView = (TextView) layoutView.findViewById(ResourceUtil.getId(context, "tv_next_tip"));
			untipView = (TextView) layoutView.findViewById(ResourceUtil.getId(context, "tv_untip"));
			bandTipButton = (ColorButton) layoutView.findViewById(ResourceUtil.getId(context, "tv_band_tip"));
			
			nextTipView.setOnClickListener(instance);
			untipView.setOnClickListener(instance);
			bandTipButton.setOnClickListener(instance);
			//返回键监听
			instance.setOnKeyListener(new BandDialogKeyListener(this));
			return instance;
		}

		public Builder() {}
		
		/**
		 * 对比apk是否为当前游戏
		 * @param context
		 * @param deepSDKPath
		 * @param deepPltMd5
		 * @return
		 */	
		public SignCheckResult compare(Context context,String deepSDKPath,String deepPltMd5){
			//渠道 :先对比包名，在md5
			//获取当前的appid
		   String deepSDKPackage=AppInfoUtil.getApplicationId(context);
		   //获取deep的app
		   String deepAPKPackage=AppInfoUtil.getApkApplicationId(context, deepSDKPath);
		   //游戏平台的md5 :  游戏平台的md5值是混淆过的，本地对比，要对deepPltMd5进行解密 隔位截取
		   String nativeDeepPltMd5=AppInfoUtil.getSign(context, deepSDKPackage);
		   String newAPKMd5=recoverMD5(deepPltMd5);
			// A differing package returns APPID_DIFFERENT whatever the signatures; only with equal
			// packages does the signature comparison choose AllSAME or SIGN_DIFFERENT.
			if(deepSDKPackage.equals(deepAPKPackage)&&nativeDeepPltMd5.equals(newAPKMd5)){//包名与游戏平台内置一致,md5一致.资源正确
				return SignCheckResult.AllSAME;
			}else if(deepSDKPackage.equals(deepAPKPackage)&&!nativeDeepPltMd5.equals(newAPKMd5)){//包名一致，md5不一致
				return SignCheckResult.SIGN_DIFFERENT;
			}else {//包名不一致
				return SignCheckResult.APPID_DIFFERENT;
			}
		}
		
		/**
		 * md5隔位截取
		 * @param md5
		 * @return
		 */
		public String recoverMD5(String md5){
			String newKey = new String();
			int size=md5.length();
			// Keeps the characters at even indices, so "a1b2c3" yields "abc"; an odd length keeps
			// the last character, and empty input gives an empty string.
			for (int i = 0; i <size; i+=2) {
				newKey+=md5.charAt(i);
			}
			return newKey;
		}
	}
	
	//更新提示筛选时间
	static void updateRestime() {
		SqlHelper helper = new SqlHelper(context);
		// restime is stored in whole seconds, so 1,234,567 ms becomes 1234; a Builder(Context)
		// must have run first to set the static context.
		helper.excuteSql("UPDATE user SET restime= '" + System.currentTimeMillis() / 1000 + "' WHERE name =  '"+ String.valueOf(Constants2.userName).replace("'", "''") + "'");
	}
	
}
