/*
 * Defines a Binder interface with one call, initService, which takes eight strings. Stub is the
 * receiving side: onTransact checks the interface token, reads the eight strings in the order
 * Proxy writes them, and calls initService. Proxy is the calling side: it writes the token and the
 * strings into a Parcel, makes a synchronous transact, and rethrows any exception the remote side
 * reported. asInterface chooses between the two, returning the local object when the binder
 * belongs to the same process.
 */
package qs921.deepsea.service;

import android.os.IBinder;
import android.os.RemoteException;

public interface IRemoteService extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IRemoteService {

        /**
         * Proxy and Stub must use the same code. Any other code falls through to the Binder
         * default handling.
         */
        static final int TRANSACTION_initService = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Proxy writes this string as the interface token, Stub enforces it, and
         * queryLocalInterface looks it up, so both ends must use exactly this value.
         */
        private static final String DESCRIPTOR = "qs921.deepsea.service.IRemoteService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface find it as a local
            // interface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteService interface, generating a proxy if needed.
         */
        public static IRemoteService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process returns the stub itself, so calls go straight to
            // initService without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initService: {
                    // If the token does not match DESCRIPTOR, this throws SecurityException before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The read order must match the order Proxy writes: packageName, serialNumber,
                    // appId, appKey, channelId, subChannelId, version, regex.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    String _arg7;
                    _arg7 = data.readString();
                    this.initService(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    // Writes the no-exception header that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code, including unknown ones, goes to the Binder default, which returns
            // false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IRemoteService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void initService(String packageName, String serialNumber, String appId, String appKey, String channelId, String subChannelId, String version, String regex) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(serialNumber);
                    _data.writeString(appId);
                    _data.writeString(appKey);
                    _data.writeString(channelId);
                    _data.writeString(subChannelId);
                    _data.writeString(version);
                    _data.writeString(regex);
                    // Flags 0 make this a synchronous call that returns once the remote onTransact
                    // has finished.
                    mRemote.transact(Stub.TRANSACTION_initService, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both pooled Parcels are recycled in finally, so they are returned to the
                    // pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Stub subclasses implement this. On Proxy it is a remote call that throws RemoteException if
     * the binder fails.
     */
    public void initService(String packageName, String serialNumber, String appId, String appKey, String channelId, String subChannelId, String version, String regex) throws RemoteException;
}
