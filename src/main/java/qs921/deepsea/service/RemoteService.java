/*
 * An Android Service whose onBind returns the same RemoteServiceImp binder to every client.
 */
package qs921.deepsea.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteService extends Service {
    private IRemoteService.Stub remoteService = new RemoteServiceImp();

    @Override
    public IBinder onBind(Intent intent) {
        return remoteService;
    }
}
