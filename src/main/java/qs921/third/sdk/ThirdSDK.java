/*
 * Adapts the base SDK as a lazily created singleton obtained through getInstance. Init runs the
 * base initialization and then reports success to the caller's callback; login, logout, payment,
 * logout-listener registration and the Activity lifecycle hooks each delegate straight to BaseSDK,
 * so their behavior comes from there.
 */
package qs921.third.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import qs921.third.base.BaseSDK;
import qs921.third.base.SdkCallback;

public class ThirdSDK extends BaseSDK {

	private static ThirdSDK instance = null;
	private HashMap<String, Object> map =  null;

	/**
	 * Private so getInstance is the only way to get an object.
	 */
	private ThirdSDK() {
	}
	
	@Override
    public void SDKInit(Activity activity, SdkCallback callback, Object obj) {
        super.SDKInit(activity,callback,obj);
        // Success is reported unconditionally once the base init returns, so a null callback
        // throws NullPointerException here.
        callback.onInitCallback(true, "requestInitSuccess");
	}
	
	@Override
	public void setSDKLogoutListener(Activity activity, SdkCallback callback,String info) {
		super.setSDKLogoutListener(activity, callback,info);
	}
	
	@Override
	public void SDKLogout() {
		super.SDKLogout();
	}

	@Override
	public void SDKUploadInfo(Activity activity, SdkCallback callback, String info)
	{
	}
	
	@Override
	public void SDKLogin(Activity activity, SdkCallback callback, String info) {
        super.SDKLogin(activity, callback, info);
	}
		
	public static ThirdSDK getInstance() {
		// The outer check skips locking once the instance exists; the inner check under the class
		// lock stops two threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (ThirdSDK.class) {
				if (instance == null) {
					instance = new ThirdSDK();
				}
			}
		}
		return instance;
	}	

	@Override
	public void SDKPay(Activity activity, HashMap<String, Object> info, SdkCallback callback) {
		super.SDKPay(activity,info,callback);
	}

	@Override
	public void onCreate(Activity activity) {
        super.onCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}


	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
	}


	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
	}


	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	public void onRestart(Activity activity){
		super.onRestart(activity);
	}
}
