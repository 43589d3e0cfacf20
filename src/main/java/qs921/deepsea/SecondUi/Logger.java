/*
 * Serves two roles. The static replaceFragment methods map a resource id to a new fragment through
 * getInstanceById and swap it into the fl_usercenter container of the given activity, so a caller
 * passes a clicked row's id or a layout id and gets the matching screen. An instance adapts a
 * BaseDialog to ViewHolderDialog's convert callback. The static d/v/w/i/e methods write under the
 * SHLog tag only while Constants2.debug is true, and they prefix each message with the calling
 * class and method.
 */
package qs921.deepsea.SecondUi;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BaseFragment;
import app.deepsea.login.LoginFragment;
import qs921.deepsea.register.PhoneRegisterFragment;
import qs921.deepsea.register.RegisterFragment;
import qs921.deepsea.register.RegisterItemFragment;
import qs921.deepsea.register.SetPasswordFragment;
import qs921.deepsea.usercenter.account.AgreementFragment;
import qs921.deepsea.usercenter.account.BindEmailFragment;
import qs921.deepsea.usercenter.account.BindPhoneFragment;
import qs921.deepsea.usercenter.account.CustomerServiceFragment;
import qs921.deepsea.usercenter.account.FindPwdFragment;
import qs921.deepsea.usercenter.account.ModifyPwdFragment;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ViewHolderDialog;

public class Logger implements ViewHolderDialog.ConvertCallback {

	private BaseDialog controller;

	/**
	 * The commit is asynchronous, so the new fragment appears when the main thread runs the
	 * transaction, not when this method returns.
	 */
	public static void replaceFragment(Activity context, int resId) {

		FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
		Fragment frag = getInstanceById(context, resId);

		transaction.replace(ResourceUtil.getId(context, "fl_usercenter"), frag);
		transaction.commit();
	}

	public static void replaceFragment(Activity context, int resId, Bundle bundle) {

		FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
		Fragment frag = getInstanceById(context, resId);
		// The arguments are attached while the fragment is still new, before the transaction is
		// committed.
		frag.setArguments(bundle);
		transaction.replace(ResourceUtil.getId(context, "fl_usercenter"), frag);
		transaction.commit();
	}

	/**
	 * Checks resId against the view ids rl_1 to rl_4 first, then against layout ids, and builds a
	 * fresh fragment for the first match. An id that matches none of them returns null. For
	 * example, passing the nto_sh_login_ui_second layout id yields a new LoginFragment.
	 */
	public static Fragment getInstanceById(Activity context, int resId) { 

		BaseFragment instance = null;
		if(resId == ResourceUtil.getId(context, "rl_1") ) {
			instance = new ModifyPwdFragment();
		}else if(resId == ResourceUtil.getId(context, "rl_2")) {
			instance = new FindPwdFragment();
		}else if(resId == ResourceUtil.getId(context, "rl_3") ){
			instance = new BindEmailFragment();
		}else if(resId == ResourceUtil.getId(context, "rl_4")) {
			instance = new BindPhoneFragment();
		}else if(resId == ResourceUtil.getLayoutId(context,"nto_sh_login_fragment_register")){
			instance = new RegisterFragment();
		}else if(resId == ResourceUtil.getLayoutId(context,"nto_sh_login_ui_second")){
			instance = new LoginFragment();
		}else if(resId ==  ResourceUtil.getLayoutId(context, "nto_sh_login_fragment_register_phone")){
			instance = new PhoneRegisterFragment();
		}else if(resId ==  ResourceUtil.getLayoutId(context, "nto_sh_login_fragment_kf")){
			instance = new CustomerServiceFragment();
		}else if(resId  == ResourceUtil.getLayoutId(context, "nto_sh_login_fragment_register_item")){
			instance = new RegisterItemFragment();
		}else if(resId == ResourceUtil.getLayoutId(context, "nto_sh_login_fragment_set_pwd")){
			instance = new SetPasswordFragment();
		}else if(resId == ResourceUtil.getLayoutId(context, "nto_sh_lb_content_dialog")){
			instance= new AgreementFragment();
		}

		return instance;
	}

	public Logger() {


	}

	/**
	 * Each onConvert call is forwarded to this dialog's convert method. With the no-argument
	 * constructor the dialog stays null.
	 */
	public Logger(BaseDialog dialog) {
		controller = dialog;
	}

	@Override
	public void onConvert(Context context, ViewHolderDialog holder) {

		controller.convert(holder);
	}

	public static void d(String msg) {
		if(Constants2.debug) Log.d("SHLog", buildLogMessage(msg));
	}

	public static void d(String msg, Throwable tr) {
		if(Constants2.debug) Log.d("SHLog", buildLogMessage(msg), tr);
	}

	public static void v(String msg) {
		if(Constants2.debug) Log.v("SHLog", buildLogMessage(msg));
	}

	public static void v(String msg, Throwable tr) {
		if(Constants2.debug) Log.v("SHLog", buildLogMessage(msg), tr);
	}

	public static void w(String msg) {
		if(Constants2.debug) Log.w("SHLog", buildLogMessage(msg));
	}

	/**
	 * This is the only overload that logs without the caller prefix.
	 */
	public static void w(Throwable tr) {
		if(Constants2.debug) Log.w("SHLog", tr);

	}

	public static void w(String msg, Throwable tr) {
		if(Constants2.debug) Log.w("SHLog", buildLogMessage(msg), tr);
	}

	public static void i(String msg) {
		if(Constants2.debug) Log.i("SHLog", buildLogMessage(msg));
	}

	public static void i(String msg, Throwable tr) {
		if(Constants2.debug) Log.i("SHLog", buildLogMessage(msg), tr);
	}

	public static void e(String msg) {
		if(Constants2.debug) Log.e("SHLog", buildLogMessage(msg));
	}

	public static void e(String msg, Throwable tr) {
		if(Constants2.debug) Log.e("SHLog", buildLogMessage(msg), tr);
	}

	/**
	 * Index 0 of the new stack trace is this method and index 1 is the Logger method that called
	 * it, so index 2 is the code that logged. A call from Foo.bar with "hi" gives "Foo.bar(): hi",
	 * with Foo's full class name. Adding another wrapper layer would shift the caller index.
	 */
	private static String buildLogMessage(String msg) {
		StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
		return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
	}

}
