package com.prirarel.lib.provision.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.prirarel.lib.ApiCallBack;

/**
 * Helpers for signing in to Play Games.
 */
public class BaseGameUtils {

    /**
     * With a resolution, starts it (its result comes back to the activity with requestCode) and
     * returns true, so the caller waits for it. Without one, shows the fallback message, reports
     * failed to cb and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage, ApiCallBack cb) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution could not be started: try to connect again.
                client.connect();
                return false;
            }
        } else {
            new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage)
                    .setNeutralButton(android.R.string.ok, null).create().show();
            cb.setStatus(ApiCallBack.STATUS.failed);
            cb.run();
            return false;
        }
    }
}
