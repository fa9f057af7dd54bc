/*
 * Written by hand in the shape the aidl tool generates for TelephonyService.aidl:
 *     interface TelephonyService { boolean isIdle(); void endCall(); }
 */
package com.phone.service.aidl;

/**
 * Binder interface with two calls, isIdle and endCall. Stub serves them in the process that owns
 * the implementation, and Proxy sends them from any other process through a remote IBinder.
 */
public interface TelephonyService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.phone.service.aidl.TelephonyService {
        /**
         * Interface token. The proxy writes it first into every request parcel and onTransact
         * checks it with enforceInterface, so both sides must use the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.phone.service.aidl.TelephonyService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering the stub under DESCRIPTOR makes queryLocalInterface on it return the
            // stub itself, which is how asInterface recognises a binder in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.phone.service.aidl.TelephonyService interface,
         * generating a proxy if needed.
         */
        public static com.phone.service.aidl.TelephonyService asInterface(android.os.IBinder obj) {
            // A null binder, such as one not yet connected, yields null instead of a proxy.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process; calls then go straight to the
            // implementation with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.phone.service.aidl.TelephonyService))) {
                return ((com.phone.service.aidl.TelephonyService) iin);
            }
            // A remote binder gets a new Proxy on every call; nothing is cached.
            return new com.phone.service.aidl.TelephonyService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the descriptor query with the token, without an interface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isIdle: {
                    // Throws SecurityException when the parcel's token differs, before any
                    // implementation code runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isIdle();
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    // Booleans travel as an int: true is written as 1 and false as 0, and the
                    // proxy reads any nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_endCall: {
                    data.enforceInterface(DESCRIPTOR);
                    this.endCall();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's own handling, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.phone.service.aidl.TelephonyService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isIdle() throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call: transact blocks until the remote
                    // onTransact has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_isIdle, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply, so remote
                    // failures surface in the caller.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void endCall() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Also two-way with a reply parcel, so the caller waits for endCall to finish
                    // remotely and receives its exception.
                    mRemote.transact(Stub.TRANSACTION_endCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION: isIdle is +0 and endCall is +1. Proxy and stub
         * share these constants, so reordering them changes what a peer built with the old order
         * receives.
         */
        static final int TRANSACTION_isIdle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_endCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public boolean isIdle() throws android.os.RemoteException;

    public void endCall() throws android.os.RemoteException;
}
