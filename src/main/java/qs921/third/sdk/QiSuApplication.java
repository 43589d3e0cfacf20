/*
 * Application class whose startup simply runs BaseApplication's own onCreate.
 */
package qs921.third.sdk;

import qs921.third.base.BaseApplication;

public class QiSuApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
