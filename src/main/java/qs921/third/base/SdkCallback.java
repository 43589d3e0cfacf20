/*
 * Callback through which an SDK adapter reports results to the game: one method per operation,
 * each with a success flag and a message, except login, which passes an int code and a
 * LoginResult.
 */
package qs921.third.base;

import app.deepsea.login.LoginResult;

public interface SdkCallback {
	void onInitCallback(boolean isSuccess, String msg);
	void onLoginCallback(int code, LoginResult loginResult, String msg);
	void onLogOutCallback(boolean isSuccess, String msg);
	void onPayInitCallback(boolean isSuccess, String msg);
	void onPayFinishCallback(boolean isSuccess, String msg);
	void onUploadInfoCallback(boolean isSuccess, String msg);
	void onUserCenterCallback(boolean isSuccess, String msg);
	void onExiGameCallback(boolean isSuccess, String msg);
}
