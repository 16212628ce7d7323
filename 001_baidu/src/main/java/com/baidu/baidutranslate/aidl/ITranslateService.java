/*
 * Defines the Binder contract of a translation service, made of three calls: submit a request as
 * an Intent, register one callback, and unregister it. The Stub decodes incoming transactions by
 * code and calls the abstract methods, which a concrete service implements. The Proxy encodes each
 * call into a parcel for a remote binder. asInterface returns the local Stub when the binder is in
 * the same process, and a Proxy otherwise. Callbacks travel as binders and are rebuilt with
 * ITranslateCallback.Stub.asInterface, so results can flow back to the client through onResult.
 */
package com.baidu.baidutranslate.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 翻译服务接口类
 *
 */
public interface ITranslateService extends IInterface {
    /**
     * 翻译客户端请求翻译API，参数由Intent传入。
     * @param request  请求参数
     *
     */
    void request(Intent request) throws RemoteException;

    /**
     * 注册翻译回调句柄
     * @param callback 回调句柄
     */
    void registCallback(ITranslateCallback callback) throws RemoteException;

    /**
     * 注销翻译回调句柄
     */
    void unregistCallback() throws RemoteException;

    /**
     * 翻译服务Binder实现类
     *
     */
    public abstract static class Stub extends Binder implements ITranslateService {
        /**
         * The Proxy sends this token and each Stub case enforces it before reading any arguments.
         */
        private static final String DESCRIPTOR = "com.baidu.baidutranslate.aidl.ITranslateService";

        /**
         * These three codes are the wire numbering shared by Stub and Proxy. Reordering them would
         * route calls to the wrong method on a peer built with the old numbering.
         */
        static final int TRANSACTION_request = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregistCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITranslateService interface,
         * generating a proxy if needed.
         */
        public static ITranslateService asInterface(IBinder obj) {
            // A null binder maps to null so callers can test the result directly.
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface of this type means the service is in-process and is
            // returned without a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITranslateService))) {
                return ((ITranslateService) iin);
            }
            return new ITranslateService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries with the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _arg0;
                    // The Proxy writes 1 and then the Intent, or 0 alone for null, so this int
                    // decides whether an Intent follows. For example, a 0 makes request receive
                    // null without any further read.
                    if (0 != data.readInt()) {
                        _arg0 = (Intent) Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.request(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null callback. A binder from another process becomes
                    // an ITranslateCallback Proxy, while an in-process one yields the caller's
                    // Stub itself.
                    ITranslateCallback _arg0 = ITranslateCallback.Stub.asInterface(data.readStrongBinder());
                    this.registCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregistCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments are read; only the token is checked before unregistering.
                    this.unregistCallback();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITranslateService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * This returns the same token that every Proxy call writes first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void request(Intent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag must precede the Intent so the Stub's readInt stays
                    // aligned with the Intent data.
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call is two-way: it blocks until the service finishes request, then
                    // readException rethrows any error the reply carries.
                    mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registCallback(ITranslateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns the parcels even if the transaction fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregistCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, because the call carries no arguments.
                    mRemote.transact(Stub.TRANSACTION_unregistCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
