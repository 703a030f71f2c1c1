// Stand-in for the Facebook SDK's AppEventsLogger: each event is logged with android.util.Log (tag
// "facebook"): logEvent(name), logEvent(name, {bundle}), logPurchase(amount, currency).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "facebook";

    private AppEventsLogger() {
    }

    /**
     * The context is ignored, and events are only written to the log, whereas the real SDK's
     * logger sends them to Facebook.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent(" + eventName + ")");
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder("{");
        for (String key : parameters.keySet()) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(key).append('=').append(parameters.get(key));
        }
        text.append('}');
        Log.i(TAG, "logEvent(" + eventName + ", " + text + ")");
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase(" + purchaseAmount + ", " + currency + ")");
    }
}
