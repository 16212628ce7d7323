/*
 * Checks that the translate service and callback interfaces survive Binder marshalling. Each stub
 * is wrapped in a plain binder that forwards transactions, so asInterface yields a proxy. Every
 * argument then crosses through a Parcel before it reaches the recording stubs.
 */
package com.baidu.baidutranslate.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.baidutranslate.aidl.ITranslateCallback;
import com.baidu.baidutranslate.aidl.ITranslateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AidlTest {

    /** A binder of another process: no local interface, every call marshalled to the target. */
    private static IBinder remote(final IBinder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passing the parcel to the stub's transact makes the stub unpack it and call the
                // implementation, then write any reply back.
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void proxiesCarryIntentAndCallbackAcross() throws Exception {
        // One-element arrays let the anonymous stubs record what they receive.
        final Intent[] requests = new Intent[1];
        final ITranslateCallback[] callbacks = new ITranslateCallback[1];
        ITranslateService.Stub service = new ITranslateService.Stub() {
            @Override
            public void request(Intent request) {
                requests[0] = request;
            }

            @Override
            public void registCallback(ITranslateCallback callback) {
                callbacks[0] = callback;
            }

            @Override
            public void unregistCallback() {
                callbacks[0] = null;
            }
        };
        final String[] results = new String[1];
        ITranslateCallback.Stub callback = new ITranslateCallback.Stub() {
            @Override
            public void onResult(String result) {
                results[0] = result;
            }
        };

        ITranslateService proxy = ITranslateService.Stub.asInterface(remote(service));
        // The proxy must differ from the stub; otherwise the calls would skip marshalling.
        assertTrue(proxy != service);
        proxy.request(new Intent("com.baidu.baidutranslate.action.AIDL_TRANSLATE")
                .putExtra("query", "hello world").putExtra("from", "en").putExtra("to", "zh"));
        assertEquals("com.baidu.baidutranslate.action.AIDL_TRANSLATE", requests[0].getAction());
        assertEquals("hello world", requests[0].getStringExtra("query"));
        assertEquals("zh", requests[0].getStringExtra("to"));
        // A null intent has to arrive as null, not as an empty intent.
        proxy.request(null);
        assertNull(requests[0]);

        // The callback is wrapped the same way, so the service stores a proxy, and onResult
        // travels back through a parcel to the client's stub.
        proxy.registCallback(ITranslateCallback.Stub.asInterface(remote(callback)));
        callbacks[0].onResult("{\"trans_result\":\"你好\"}");
        assertEquals("{\"trans_result\":\"你好\"}", results[0]);
        // Unregistering clears the stored callback.
        proxy.unregistCallback();
        assertNull(callbacks[0]);
    }
}
