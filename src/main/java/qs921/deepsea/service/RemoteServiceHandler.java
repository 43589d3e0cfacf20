/*
 * A lazily created singleton that binds the host application to the remote service. It holds the
 * ServiceConnection and, once the bind completes, the IRemoteService that RemoteServiceConnection
 * stores in it.
 */
package qs921.deepsea.service;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import qs921.deepsea.util.Utils;

/**
 * 远程连接工具类
 */
public class RemoteServiceHandler {

    private static RemoteServiceHandler instance = null;
    private ServiceConnection connection;
    /**
     * Package-private so that RemoteServiceConnection can set it. It stays null until a bind
     * completes.
     */
    IRemoteService remoteServiceImp;

    private RemoteServiceHandler() {
    }

    public static RemoteServiceHandler getInstance() {
        if (instance == null) {
            instance = new RemoteServiceHandler();
        }
        return instance;
    }

    public void startService(Activity activity) {
        // Binds only once. Later calls do nothing because connection stays set.
        if (connection == null) {
            connection = new RemoteServiceConnection(this, activity);
            Intent intent = new Intent();
            // The action, the category (the host package name) and the package must all match the
            // service's intent filter, or bindService resolves nothing.
            intent.setAction("com.android.aidl.action.REMOTESERVICE");
            intent.addCategory(Utils.getPackageName(activity));
            // Android 5.0 and later bind only explicit intents: the service is the host's own.
            intent.setPackage(Utils.getPackageName(activity));
            // Binding through the Application context ties the connection to the app, not to this
            // Activity.
            activity.getApplication().bindService(intent, connection,
                    Activity.BIND_AUTO_CREATE);
        }
    }

    public void stopService(Activity activity) {
        Log.e("service", "no unbind");
    }
}
