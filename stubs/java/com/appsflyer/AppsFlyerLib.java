// Stand-in for the AppsFlyer SDK's AppsFlyerLib: takes the calls and logs each one (tag
// "appsflyer") as `name(args)`, maps in key order. Once tracking starts, the conversion listener
// given to init hears, later on the main looper, that the install is organic.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final String TAG = "appsflyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        Log.i(TAG, "init(" + devKey + ")");
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking()");
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("af_status", "Organic");
                    listener.onInstallConversionDataLoaded(data);
                }
            });
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent(" + eventName + ", " + new TreeMap<String, Object>(eventValues) + ")");
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId(" + id + ")");
    }

    public void setDebugLog(boolean enabled) {
        Log.i(TAG, "setDebugLog(" + enabled + ")");
    }
}
