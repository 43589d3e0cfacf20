/*
 * Receives the result of the bind started by RemoteServiceHandler, stores the IRemoteService in
 * the handler's package-private field, and then calls initService with the package name, the user
 * serial number and SDK settings read from Constants2.
 */
package qs921.deepsea.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.Utils;

final class RemoteServiceConnection implements ServiceConnection {

	private RemoteServiceHandler handler;
	private Activity activity;

	RemoteServiceConnection(RemoteServiceHandler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// An interface already stored by an earlier connection is kept, and the new binder is not
		// used.
		if (handler.remoteServiceImp == null) {
			handler.remoteServiceImp = IRemoteService.Stub.asInterface(service);
		}
		if (handler.remoteServiceImp != null) {
			try {
				handler.remoteServiceImp.initService(Utils.getPackageName(activity), Utils.getUserSerialNumber(activity),
						Constants2.gameId, Constants2.appKey, Constants2.channelId, Constants2.subChannelId, Constants2.version, "SECRET_KEY_PLACEHOLDER");
			} catch (RemoteException e) {
				// A remote failure is only printed, and initService is not retried.
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
