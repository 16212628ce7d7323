/*
 * Defines a one-method Binder callback through which a single string result is delivered, possibly
 * across processes. The Stub side receives incoming transactions and dispatches them to onResult,
 * while the nested Proxy wraps a remote IBinder and turns each onResult call into a transaction.
 * asInterface decides which of the two a caller gets. Both sides must agree on the descriptor and
 * the transaction code, so any change to either has to be made on both.
 */
package com.baidu.baidutranslate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 翻译回调接口，提供翻译API的回调出口。
 *
 */
public interface ITranslateCallback extends IInterface {
    /**
     * @param result 返回的字符串
     */
	void onResult(String result) throws RemoteException;
	
	/**
	 * 翻译回调Binder实现类；<br>
     *
	 */
	public abstract static class Stub extends Binder implements ITranslateCallback {
        /**
         * The Proxy writes this string as the interface token, and the Stub checks it with
         * enforceInterface. A mismatch makes the incoming call throw instead of reaching onResult.
         */
        private static final String DESCRIPTOR = "com.baidu.baidutranslate.aidl.ITranslateCallback";

        /**
         * This is the only method code, so onResult is the first call transaction.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITranslateCallback interface,
         * generating a proxy if needed.
         */
        public static ITranslateCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy that wraps nothing.
            if ((obj == null)) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the Stub itself
            // and calls skip parceling. Otherwise it returns null and the binder is wrapped in a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITranslateCallback))) {
                return ((ITranslateCallback) iin);
            }
            return new ITranslateCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // The token check must come first, because the string is read from the parcel
                    // right after the token.
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onResult(result);
                    // This writes the success marker that the Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITranslateCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    // Flags of 0 make this a two-way call, so the caller blocks until the remote
                    // onResult returns.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
