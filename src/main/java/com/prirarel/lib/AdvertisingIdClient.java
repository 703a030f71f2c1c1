/*
 * Makes one blocking call that binds, waits for the binder, sends one raw transaction and unbinds.
 * The one-slot array and the latch carry the binder from the connection callback, which the system
 * runs on the main thread, to the waiting caller.
 */
package com.prirarel.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services for the advertising id: binds to its advertising-id service and reads
 * the id over the binder. It blocks until the service answers, so it must not run on the main
 * thread. Where no such service answers it throws.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // On the main thread the connection callback could never run while this waits, so the
        // latch would only end by its timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // A one-slot array, so the anonymous connection can write the binder that this method
        // later reads.
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            // The false that await returns on a timeout is ignored; the null check below covers
            // it, so the wait is ten seconds at most.
            connected.await(10, TimeUnit.SECONDS);
            if (binder[0] == null) {
                throw new IOException("The advertising id service did not answer");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Calls the interface's first method; readException rethrows here any exception
                // the service wrote to the reply before the id string.
                binder[0].transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs for every outcome after a successful bind, timeouts and failed transactions
            // included.
            context.unbindService(connection);
        }
    }
}
