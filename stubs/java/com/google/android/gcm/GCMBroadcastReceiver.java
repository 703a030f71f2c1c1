// Stand-in for Google Cloud Messaging's GCMBroadcastReceiver: it takes the push service's RECEIVE and
// REGISTRATION broadcasts and starts the app's <package>.GCMIntentService with the same intent.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        context.startService(service);
    }
}
