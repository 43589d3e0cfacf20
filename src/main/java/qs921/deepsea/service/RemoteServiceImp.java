/*
 * The service-side binder. It forwards each initService call unchanged to the native init method
 * in the "ninetwoone" library, which is loaded once when the class is first initialized.
 */
package qs921.deepsea.service;

import android.os.RemoteException;

public class RemoteServiceImp extends IRemoteService.Stub {
	static {
		// If the library cannot be loaded, class initialization fails, so the binder cannot be
		// created.
		System.loadLibrary("ninetwoone");
	}

	public native void init(String packageName, String serialNumber, String appId, String appKey, String channelId, String subChannelId, String version, String regex);

	@Override
	public void initService(String packageName, String serialNumber, String appId, String appKey, String channelId, String subChannelId, String version, String regex)
			throws RemoteException {
		init(packageName, serialNumber, appId, appKey, channelId, subChannelId, version, regex);
	}

}
