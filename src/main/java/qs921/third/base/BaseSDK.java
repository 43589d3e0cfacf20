/*
 * Base class for third-party SDK adapters. Its hooks for login, payment, user center, info upload
 * and the activity lifecycle do nothing here, and subclasses can override them. SDKInit stores the
 * activity and callback that getActivity and getSdkCallback return, and SDKLogout reports through
 * that stored callback, so it depends on SDKInit running first. SDKExit instead uses the callback
 * passed to it and shows a confirm dialog before it reports the exit.
 */
package qs921.third.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import qs921.deepsea.util.ResourceUtil;

public class BaseSDK {

	private Activity mActivity;
	private SdkCallback callback;

	/**
	 * Protected, so instances come only from subclasses or from code in this package.
	 */
	protected BaseSDK() {

	}

	/**
	 * 初始化调用方法
	 * @param activity
     * @param sdkCallback
     * @param object
     */
	public void SDKInit(Activity activity, SdkCallback sdkCallback,Object object) {
		// These fields are set only here; until this runs, getActivity and getSdkCallback return
		// null.
		this.mActivity = activity;
		callback = sdkCallback;
	}

	/**
	 * 登录按钮的方法
	 * @param activity
     * @param sdkCallback
     * @param object
     */
	public void SDKLogin(Activity activity, SdkCallback sdkCallback,String object) {

	}

	public void setSDKLogoutListener(Activity activity, SdkCallback sdkCallback,String object){

	}

	public void SDKLogout() {
		// Uses the callback stored by SDKInit rather than one passed in, so SDKInit must have been
		// called first.
		getSdkCallback().onLogOutCallback(true, "game logout");
	}

	public void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback sdkCallback){

	}

	public void SDKUserCenter(Activity activity, SdkCallback sdkCallback, String object){

	}

	public void SDKUploadInfo(Activity activity, SdkCallback sdkCallback, String object){

	}

	public void SDKExit(final Activity activity, final SdkCallback callback,String object) {

        // The strings are found by resource name at runtime through ResourceUtil, so these names
        // must exist in the app's string resources.
        String title = activity.getString(ResourceUtil.getStringId(activity, "nto_sh_exit_tip"));
        String message = activity.getString(ResourceUtil.getStringId(activity, "nto_sh_issure_exit"));
        String yes = activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_sure"));
        String no = activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_cancel"));

		// Cancel has a null listener, so it only closes the dialog. onExiGameCallback fires only
		// on confirm, always with true and an empty message.
		new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                callback.onExiGameCallback(true,"");
                            }
                        })
                .setNegativeButton(no, null).show();
	}

	public void onCreate(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onRestart(Activity activity) {

	}

	public void onDestroy(Activity activity) {

	}

	public void onConfigurationChanged(Configuration newConfig){

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){

	}

	public SdkCallback getSdkCallback() {
		return callback;
	}

	public Activity getActivity() {
		return mActivity;
	}

}
