/*
 * Defines a Binder IPC callback that carries a single string message, using the usual AIDL split
 * into a server-side Stub and a client-side Proxy. A caller turns an IBinder into an
 * IRemoteListener through Stub.asInterface. It gets the local object when that object is
 * registered in the same process, and a Proxy otherwise. Proxy.revMsg writes the interface token
 * and the string into a Parcel and transacts. On the receiving side, Stub.onTransact checks the
 * token, reads the string back and calls the subclass's revMsg. A process-wide default
 * implementation, held in Proxy.sDefaultImpl, receives the call when transact returns false.
 */
package com.velsabex.protocol.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteListener extends IInterface
{
    /**
     * On the Proxy path this call is synchronous, because transact is called with flags 0 and the
     * reply is read before returning.
     */
    void revMsg(String message) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteListener
    {
        /**
         * Interface token that Proxy writes and onTransact enforces; both sides must use the
         * identical string or enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.velsabex.protocol.service.aidl.IRemoteListener";

        public IBinder asBinder()
        {
            return (IBinder) this;
        }

        /**
         * Returns null for a null binder. Returns the object itself when queryLocalInterface finds
         * it registered under DESCRIPTOR by the Stub constructor, and otherwise a new Proxy that
         * wraps the remote binder.
         */
        public static com.velsabex.protocol.service.aidl.IRemoteListener asInterface(android.os.IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.velsabex.protocol.service.aidl.IRemoteListener))) {
                return (com.velsabex.protocol.service.aidl.IRemoteListener) iin;
            }
            return new com.velsabex.protocol.service.aidl.IRemoteListener.Stub.Proxy(obj);
        }

        /**
         * Only one non-null default can ever be stored per process, because a call made after that
         * throws. Passing null stores nothing and returns false, so a later call can still set
         * one.
         */
        public static boolean setDefaultImpl(com.velsabex.protocol.service.aidl.IRemoteListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (com.velsabex.protocol.service.aidl.IRemoteListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                com.velsabex.protocol.service.aidl.IRemoteListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.velsabex.protocol.service.aidl.IRemoteListener getDefaultImpl() {
            return com.velsabex.protocol.service.aidl.IRemoteListener.Stub.Proxy.sDefaultImpl;
        }

        public Stub()
        {
            // Registers this object under DESCRIPTOR so that asInterface in the same process
            // returns it directly, without a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The only user-defined transaction code; Proxy.revMsg and onTransact must agree on it.
         */
        static final int TRANSACTION_revMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION asks which interface this binder implements, and the
                // answer is the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_revMsg: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.revMsg(_arg0);
                    // Marks the reply as successful so that the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteListener {
            private IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void revMsg(String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, the call is served
                    // locally instead of reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_revMsg, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().revMsg(message);
                        return;
                    }
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static com.velsabex.protocol.service.aidl.IRemoteListener sDefaultImpl;
        }
    }

    /**
     * No-op implementation that can be passed to setDefaultImpl; asBinder returns null because no
     * binder backs it.
     */
    public class Default implements IRemoteListener
    {

        @Override
        public void revMsg(String message) throws RemoteException
        {

        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
}
