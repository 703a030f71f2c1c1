// Stand-in for the Play Store: its in-app billing service (billing API v3) and its buy screen.
// It answers UNPAID: billing is supported, the buy screen comes back cancelled, nothing is owned
// and nothing can be consumed. Only a test may make it paid, by subclassing it and overriding
// buyResult (and getPurchases / consumePurchase / getBuyIntent for what it then owns).
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class PlayStore extends IInAppBillingService.Stub {
    public static final String PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /** The buy screen's intent; its extras "sku" and "payload" tell what is bought. */
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private Application app;

    /**
     * Installs the com.android.vending package and answers the app's bindService for the billing
     * action (in package com.android.vending) with this service.
     */
    public void install(Application app) {
        this.app = app;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent bind = new Intent(BIND_ACTION).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PACKAGE, PlayStore.class.getName()), this);
    }

    /**
     * Plays the buy screen the activity last opened with startIntentSenderForResult: the store's
     * result (buyResult) goes to the activity's onActivityResult with the request code it used.
     */
    public void deliverBuyResult(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        PendingIntent buyScreen = ((RoboIntentSender) request.intentSender).getPendingIntent();
        Intent buy = shadowOf(buyScreen).getSavedIntent();
        Instrumentation.ActivityResult result = buyResult(buy.getStringExtra("sku"), buy.getStringExtra("payload"));
        shadowOf(activity).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
    }

    /**
     * What the buy screen answers: the user cancelled (RESULT_CANCELED, RESPONSE_CODE 1).
     * A test overrides it to answer RESULT_OK with RESPONSE_CODE 0, INAPP_PURCHASE_DATA (the
     * purchase JSON: productId, purchaseToken, developerPayload, ...) and INAPP_DATA_SIGNATURE.
     */
    protected Instrumentation.ActivityResult buyResult(String sku, String payload) {
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent(PURCHASE_ACTION).setPackage(PACKAGE);
        buy.putExtra("sku", sku);
        buy.putExtra("payload", developerPayload);
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, buy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    /** Nothing is owned. */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return reply;
    }

    /** Nothing is owned, so nothing can be consumed. */
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
