/*
 * Connects an app to the store's in-app billing service for one-time items. startSetup binds to
 * the service and stores it in mService only after isBillingSupported answers OK, and every later
 * call reads it through service(), which throws IllegalStateException until then or after dispose.
 * A purchase spans two calls: launchPurchaseFlow stores the request code and listener, and the
 * activity's result must be passed to handleActivityResult, which clears them so the purchase is
 * reported once. The query and consume calls do their blocking binder calls on a new thread each
 * and post the listener call to the main thread through mHandler. Results carry either a store
 * code (0 and up) or one of the helper's negative codes.
 */
package android.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (billing API v3) for in-app items: setup, the
 * purchase flow, the query of owned items and consumption. Every listener is called on the UI
 * thread; the query and consume calls run on a worker thread each and may overlap. Purchase
 * signatures are not checked here: the provision server verifies them (payment/verify), so the
 * public key is only kept.
 */
public class IabHelper {
    // Play's response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The store's own cancel code; a cancel on the buy screen comes back as
     * IABHELPER_USER_CANCELLED instead, since handleActivityResult checks RESULT_CANCELED before
     * it reads any response code.
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The store gives this, for example from getBuyIntent, while the item is still owned and has
     * not been consumed.
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    // The helper's own codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    /**
     * Indexed by store code, so the order must stay 0 to 8; code 2 has a text here though no
     * constant names it.
     */
    private static final String[] PLAY_TEXTS = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    private Context mContext;
    private String mPublicKey;
    private boolean mDebugLog = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Bound to the main looper, so results posted from the worker threads run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // The purchase waiting for its activity result
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Application context, so the binding and the helper do not keep the calling activity
        // alive.
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the store's billing service and reports once whether in-app billing v3 is there.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Only the inapp type is checked, which is the only type this helper uses.
                    response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup."));
                    return;
                }
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "In-app billing v3 is not supported."));
                    return;
                }
                // Stored only after an OK answer, so a helper whose setup failed still throws from
                // service().
                mService = service;
                logDebug("Setup successful.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            public void onServiceDisconnected(ComponentName name) {
                // Until the store connects again, service() throws for every call.
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Dropped so dispose does not unbind a connection that was never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
        }
    }

    public void dispose() {
        // After this, the pending purchase is forgotten and a late activity result returns false.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Opens the store's buy screen for sku. Its result comes back through handleActivityResult,
     * which calls listener. extraData is the developer payload the store keeps with the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // service() is not caught here, so calling before setup succeeds throws
            // IllegalStateException to the caller instead of calling the listener.
            Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Set before the screen opens so the result can be matched; a second launch before the
            // first result replaces the first listener, which is then never called.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            logDebug("Launching the buy screen for " + sku);
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so a later result under this request code is not taken for a purchase that
            // never opened.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Could not open the buy screen."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting the purchase."), null);
        }
    }

    /**
     * Returns false when the result is not the pending purchase's. Otherwise calls the purchase
     * listener with the outcome and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, after a launch with code 10001, a result for code 42 returns false and
        // leaves the purchase pending.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated delivery of the same result returns
        // false.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown result code " + resultCode + ".");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No data in the purchase result.");
        } else {
            // getExtras may be null; getResponseCode then reads OK and the missing purchase data
            // below gives IABHELPER_BAD_RESPONSE.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Purchase failed.");
            } else if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature in the purchase result.");
            } else {
                try {
                    // Only the JSON is parsed; the signature is kept unchecked in the Purchase.
                    purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Could not read the purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result);
        // Runs on the thread that called handleActivityResult.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Queries the owned in-app items and hands them to the listener. Consuming them is left to
     * the listener.
     */
    public void queryInventoryAsyncAndConsume(final QueryInventoryFinishedListener listener) {
        // Read on the caller's thread, so an unset helper throws here before any thread starts,
        // and the worker keeps this reference even if dispose clears mService meanwhile.
        final IInAppBillingService service = service();
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = queryPurchases(service, inv);
                mHandler.post(new Runnable() {
                    public void run() {
                        // On failure the listener gets null, even when earlier pages had already
                        // filled inv.
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Each call starts its own thread, so several consumes can run at once and their listeners may
     * run in any order.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = service();
        new Thread(new Runnable() {
            public void run() {
                final IabResult result = consume(service, purchase);
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    public static String getResponseDesc(int code) {
        // Examples: 7 gives "7:Item already owned", -1002 gives "-1002:Bad response from the
        // store", and 9 is past the table and matches no helper code, so it gives "9:Unknown".
        if (code >= 0 && code < PLAY_TEXTS.length) return code + ":" + PLAY_TEXTS[code];
        switch (code) {
            case IABHELPER_REMOTE_EXCEPTION: return code + ":Remote exception";
            case IABHELPER_BAD_RESPONSE: return code + ":Bad response from the store";
            case IABHELPER_SEND_INTENT_FAILED: return code + ":Could not open the buy screen";
            case IABHELPER_USER_CANCELLED: return code + ":User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return code + ":Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return code + ":Purchase has no token";
        }
        return code + ":Unknown";
    }

    private IInAppBillingService service() {
        if (mService == null) throw new IllegalStateException("IabHelper is not set up.");
        return mService;
    }

    /**
     * Reads the owned items page by page: the first call passes a null token and the loop ends
     * when the reply has no token or an empty one. With two items on a first page that carries a
     * token and one on a second page without one, inv ends with three purchases, fewer if two
     * share a SKU, because the inventory is keyed by SKU.
     */
    private IabResult queryPurchases(IInAppBillingService service, Inventory inv) {
        String continuationToken = null;
        try {
            do {
                Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Could not query the owned items.");
                }
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (data == null || signatures == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "No owned items in the reply.");
                }
                for (int i = 0; i < data.size(); i++) {
                    // The two lists are read by the same index; one unreadable JSON entry ends the
                    // whole query with IABHELPER_BAD_RESPONSE.
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continuationToken != null && continuationToken.length() > 0);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying the owned items.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Could not read an owned item.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Owned items queried.");
    }

    private IabResult consume(IInAppBillingService service, Purchase purchase) {
        String sku = purchase.getSku();
        // Purchase reads the token with optString, which gives "" when purchaseToken is absent, so
        // such a purchase fails here without a call to the store.
        if (purchase.getToken().length() == 0) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "No purchase token for " + sku + ".");
        }
        try {
            // This call returns the code directly, not inside a Bundle.
            int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Could not consume " + sku + ".");
            }
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + sku + ".");
        }
        logDebug("Consumed " + sku);
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + sku + ".");
    }

    // RESPONSE_CODE may come as an int or a long; no code at all means OK.
    private static int getResponseCode(Bundle b) {
        Object code = b == null ? null : b.get("RESPONSE_CODE");
        // An Integer 6 or a Long 6L both give 6; a non-numeric value throws ClassCastException.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
