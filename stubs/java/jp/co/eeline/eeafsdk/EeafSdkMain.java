// Stand-in for the EEAF ad-measurement SDK's EeafSdkMain: takes the events and logs each one (tag
// "eeaf") as `name(args)`, without the Context argument.
package jp.co.eeline.eeafsdk;

import android.content.Context;
import android.util.Log;

public final class EeafSdkMain {

    private static final String TAG = "eeaf";

    private EeafSdkMain() {
    }

    public static void sendActiveUser(Context context) {
        Log.i(TAG, "sendActiveUser()");
    }

    public static void adInit(Context context) {
        Log.i(TAG, "adInit()");
    }

    public static void sendConversion(Context context, String destination, String userId) {
        Log.i(TAG, "sendConversion(" + destination + ", " + userId + ")");
    }

    public static void sendConversion(Context context, String destination, String userId, int sales) {
        Log.i(TAG, "sendConversion(" + destination + ", " + userId + ", " + sales + ")");
    }

    public static void sendWithdrawal(Context context) {
        Log.i(TAG, "sendWithdrawal()");
    }
}
