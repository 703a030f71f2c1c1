// Stand-in for the Facebook SDK's FacebookSdk: initialisation keeps the application context and loads
// the access token saved by an earlier run (AccessToken keeps the current one in SharedPreferences).
// A new application (a new run; each Robolectric test) starts over: its saved token, no trackers.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Context application = context.getApplicationContext();
        if (application != applicationContext) {
            applicationContext = application;
            AccessTokenTracker.clear();
            AccessToken.load(application);
        }
    }
}
