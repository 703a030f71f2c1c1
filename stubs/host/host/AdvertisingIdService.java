// Stand-in for Google Play services' advertising-id service (action
// com.google.android.gms.ads.identifier.service.START in package com.google.android.gms): it
// answers the id read (transaction 1 of IAdvertisingIdService) with the advertising id the device
// stand-in made for this device.
package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import static org.robolectric.Shadows.shadowOf;

public class AdvertisingIdService extends Binder {
    public static final String PACKAGE = "com.google.android.gms";
    public static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int GET_ID = 1;

    private final String id;

    public AdvertisingIdService(String id) {
        this.id = id;
    }

    /** Answers the app's bindService for the advertising-id action (in Google Play services' package) with this service. */
    public void install(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, AdvertisingIdService.class.getName()), this);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != GET_ID) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
