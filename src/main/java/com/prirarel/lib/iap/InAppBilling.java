/*
 * Runs Google Play in-app purchases through an IabHelper: the constructor starts billing setup,
 * purchase launches the buy flow, and each bought or already-owned item is consumed and then
 * checked with ApiRequest.sdkpayment_verify. Progress goes to the server through the numbered
 * ApiRequest.sdkplatform_paymentStep calls: 2 after the buy flow, 3 on a non-null inventory, 4
 * before consuming, 5 after each consume attempt, 6 before verifying and 7 inside the verify
 * callback. Outcomes reach the SDK as WecanNotification events via BaseMethod.fireNotification.
 * The listeners share mHelper; destory clears it, and some listeners return early when they find
 * it null.
 */
package com.prirarel.lib.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.util.billing.IabHelper;
import android.util.billing.IabResult;
import android.util.billing.Inventory;
import android.util.billing.Purchase;
import android.view.WindowManager;

import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.ApiRequest;
import com.prirarel.lib.provision.Profile;
import com.prirarel.lib.provision.Response;

import java.util.ArrayList;

public class InAppBilling {
    /* request code for the purchase flow */
    static final int RC_REQUEST = 100001;
    public static boolean canGooglePlay=false;
    private Context context;
    private IabHelper mHelper;
    /**
     * Holds the purchase from the latest successful buy flow and is reset to null on a failed one;
     * the consume and both retries read it back through getPurchasedResult when they run.
     */
    private Purchase purchaseResult;
    /**
     * Last inventory delivered to mGotInventoryListener, or null after a failed query; this class
     * only writes it.
     */
    private Inventory queryResult;
    private final String TAG = "inAppBilling";
    /**
     * Static, so one flag is shared by every instance; this class sets it to true only when setup
     * succeeds and does not set it back, not even in destory.
     */
    public static Boolean canMakePurchase = false;//是否可以購買
    /**
     * Gets each owned SKU appended by mGotInventoryListener; nothing here removes entries, so a
     * SKU owned at two queries appears twice, and getPurchaseProductIds hands out this same list
     * object.
     */
    private ArrayList<String> purchasedProductIds = new ArrayList<>();

    /**
     * Setup runs asynchronously, so the constructor returns before the outcome is known; callers
     * learn it from the setup notifications or from callback, which may be null. mHelper has no
     * initializer, so the null check always passes in a new object.
     */
    public InAppBilling(Context context, String base64EncodedPublicKey,
                        final ApiCallBack callback) {
        this.context = context;
        if (mHelper == null) {
            mHelper = new IabHelper(context, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
            // Start IAB setup
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        Log.e(TAG, "Problem setting up In-app Billing: " + result);
                        BaseMethod.fireNotification(WecanNotification.inAppBilling_startSetupFailed, null);
                        // On failure canMakePurchase keeps its previous value, and the failed
                        // notification fires before callback runs.
                        if (callback != null) {
                            callback.setStatus(ApiCallBack.STATUS.failed);
                            callback.run();
                        }
                    } else {
                        BaseMethod.fireNotification(WecanNotification.inAppBilling_startSetupSuccess, null);

                        // Set before the callback runs, so a callback that starts a purchase
                        // already sees it as true.
                        canMakePurchase = true;
                        if (callback != null) {
                            callback.setStatus(ApiCallBack.STATUS.success);
                            callback.run();
                        }
                    }
                    Log.d(TAG, "Setup successful. Querying inventory.");
                }
            });
        }
    }

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Serves purchases found by an inventory query. Unlike the consume in purchase, it
        // verifies with null account, toAccount, sid, product id and extra, reports an empty
        // product id with step 7, and does not retry a failed consume.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                ApiRequest.sdkplatform_paymentStep5(purchase.getSku(),"success");
                ApiRequest.sdkplatform_paymentStep6(purchase.getSku());
                ApiRequest.sdkpayment_verify(null, null, null, purchase.getOriginalJson(), purchase.getSignature(), null, null, new ApiCallBack<Response>() {
                    @Override
                    public void run() {
                        verifyCallback(getReturnObject());
                        // The step 7 message takes the form status:<status>; message:<message>,
                        // built from the verify response.
                        ApiRequest.sdkplatform_paymentStep7("","status:"+getReturnObject().getStatus()+"; message:"+getReturnObject().getMessage());
                    }
                });
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                ApiRequest.sdkplatform_paymentStep5(purchase.getSku(),"failure:"+result.getMessage());
                // complain logs and shows a dialog, so this path also needs context to be an
                // Activity.
                complain("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    public ArrayList<String> getPurchaseProductIds() {
        return purchasedProductIds;
    }

    public Purchase getPurchasedResult() {
        return purchaseResult;
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Walks Profile's SKU list in order and, for every SKU the inventory owns, records it,
        // shows payment loading, reports step 4 and starts its own consumeAsync with
        // mConsumeFinishedListener. With SKUs a and b where only b is owned, one entry is added
        // and one consume starts.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                // handle error here
                Log.d(TAG, "Error query bought product: " + result);
                // A failed query clears queryResult and fires afterFailedQueryPurchase but not
                // afterQueryPurchase.
                queryResult = null;
                BaseMethod.fireNotification(WecanNotification.afterFailedQueryPurchase, null);
            }else{
                try {
                    queryResult = inventory;
                    // A null inventory on success skips step 3 and the loop, yet
                    // afterQueryPurchase still fires.
                    if(inventory != null) {
                        ApiRequest.sdkplatform_paymentStep3();
                        for(int i=0; i<Profile.getInstance().getSkuIds().size(); i++){
                            boolean hasPurchase = inventory.hasPurchase(Profile.getInstance().getSkuIds().get(i));
                            if(hasPurchase) {
                                purchasedProductIds.add(Profile.getInstance().getSkuIds().get(i));
                                BaseMethod.paymentLoading();
                                ApiRequest.sdkplatform_paymentStep4(Profile.getInstance().getSkuIds().get(i));
                                mHelper.consumeAsync(inventory.getPurchase(Profile.getInstance().getSkuIds().get(i)), mConsumeFinishedListener);
                            }
                        }
                    }
                }catch (Exception e){
                    // An exception inside the loop stops the remaining SKUs but is only printed;
                    // afterQueryPurchase below still fires.
                    e.printStackTrace();
                }
                // Fires as soon as the consumes are started, before any of them finishes, so
                // listeners cannot rely on verification being done.
                BaseMethod.fireNotification(WecanNotification.afterQueryPurchase, null);
            }
        }
    };

    public IabHelper getIabHelper() {
        return mHelper;
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * context must be an Activity, because the dialog copies that Activity's system UI visibility.
     * The window is made non-focusable before show, given the Activity's decor view visibility,
     * and only then made focusable, so the dialog takes the Activity's system bar state before it
     * can take focus.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        AlertDialog dialog = bld.create();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Disposes and clears the helper; afterwards the purchase-finished listener and
     * mConsumeFinishedListener return early, and getIabHelper returns null.
     */
    public void destory() {
        if (mHelper != null) mHelper.dispose();

        mHelper = null;
    }

    /**
     * Builds a listener that captures this call's arguments, then launches the buy flow with
     * identity as the last argument; account, toAccount, sid and extra are used only in
     * verification after a successful consume. Separate calls keep their own arguments but share
     * purchaseResult.
     */
    public void purchase(final String productId, final String identity, final String account, final String toAccount, final String sid, final String extra) throws RemoteException {
        // a failed consumption is retried twice, after 1 and 3 seconds
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
                // if we were disposed of in the meantime, quit.
                if (mHelper == null) return;

                if (result.isFailure()) {
                    // item already owned: query the inventory and consume it
                    if(result.getResponse()==7){
                        // The owned item is handled by the inventory path, so it is consumed by
                        // mConsumeFinishedListener and verified without this call's account, sid
                        // or extra, and no step 2 is reported.
                        BaseMethod.toast("已經購買過了");
                        BaseMethod.getInAppBilling().getIabHelper().queryInventoryAsyncAndConsume(mGotInventoryListener);
                    }
                    else {
                        ApiRequest.sdkplatform_paymentStep2(productId, "failure:" + result.getMessage());
                        Log.d(TAG, "Error purchasing: " + result);
                        purchaseResult = null;
                        //判斷如果是取消的狀況就不要顯示任何訊息
                        Log.e("provision", "============error code: " + result.getResponse());
                        // Responses -1005 and 1 fire only afterCancelPurchase; any other code, for
                        // example 6, fires afterFailedPurchase and then
                        // inAppBilling_purchaseFailed with identity as its data.
                        if (result.getResponse() == -1005 || result.getResponse() == 1) {
                            BaseMethod.fireNotification(WecanNotification.afterCancelPurchase, null);
                        } else {
                            BaseMethod.fireNotification(WecanNotification.afterFailedPurchase, null);
                            BaseMethod.fireNotification(WecanNotification.inAppBilling_purchaseFailed, identity);
                        }
                    }
                } else {
                    ApiRequest.sdkplatform_paymentStep2(productId,"success");
                    // Stored before consuming because the consume below and its retries read the
                    // purchase back through BaseMethod.getInAppBilling().getPurchasedResult()
                    // rather than the listener's parameter.
                    purchaseResult = purchase;
                    BaseMethod.paymentLoading();
                    ApiRequest.sdkplatform_paymentStep4(productId);
                    BaseMethod.getInAppBilling().getIabHelper().consumeAsync(BaseMethod.getInAppBilling().getPurchasedResult(),
                            new IabHelper.OnConsumeFinishedListener() {
                                // The parameters shadow the outer purchase and result;
                                // verification uses the consumed purchase's JSON and signature
                                // together with this call's productId and account details.
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                    if (result.isSuccess()) {
                                        ApiRequest.sdkplatform_paymentStep5(productId,"success");
                                        ApiRequest.sdkplatform_paymentStep6(productId);
                                        ApiRequest.sdkpayment_verify(account, toAccount, sid, purchase.getOriginalJson(), purchase.getSignature(), productId, extra, new ApiCallBack<Response>() {
                                            @Override
                                            public void run() {
                                                verifyCallback(getReturnObject());
                                                ApiRequest.sdkplatform_paymentStep7(productId,"status:"+getReturnObject().getStatus()+"; message:"+getReturnObject().getMessage());
                                            }
                                        });
                                        Log.d(TAG, "Consumption successful. Provisioning.");
                                    } else {
                                        ApiRequest.sdkplatform_paymentStep5(productId,"failure:"+result.getMessage());
                                        // Only the first failed consume shows a dialog; the retry
                                        // failures below report step 5 without one.
                                        complain("Error while consuming: " + result);

                                        // 1 秒後再試一次
                                        new android.os.Handler().postDelayed(
                                                new Runnable() {
                                                    // Runs 1000 ms after the first failure on the looper
                                                    // of the thread that created the Handler, which is
                                                    // the thread running this consume callback, and
                                                    // reads the stored purchase again at that moment.
                                                    public void run() {
                                                        BaseMethod.getInAppBilling().getIabHelper().consumeAsync(BaseMethod.getInAppBilling().getPurchasedResult(),
                                                                new IabHelper.OnConsumeFinishedListener() {
                                                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                                        if (result.isSuccess()) {
                                                                            ApiRequest.sdkplatform_paymentStep5(productId,"success");
                                                                            ApiRequest.sdkplatform_paymentStep6(productId);
                                                                            ApiRequest.sdkpayment_verify(account, toAccount, sid, purchase.getOriginalJson(), purchase.getSignature(), productId, extra, new ApiCallBack<Response>() {
                                                                                @Override
                                                                                public void run() {
                                                                                    verifyCallback(getReturnObject());
                                                                                    ApiRequest.sdkplatform_paymentStep7(productId,"status:"+getReturnObject().getStatus()+"; message:"+getReturnObject().getMessage());
                                                                                }
                                                                            });

                                                                        } else {
                                                                            // 3 秒後再試一次
                                                                            ApiRequest.sdkplatform_paymentStep5(productId,"failure:"+result.getMessage());
                                                                            // Second failure: step 5 is reported and a third
                                                                            // attempt is scheduled 3000 ms later, so it starts
                                                                            // about 4 seconds after the first failure plus the
                                                                            // time the second consume took.
                                                                            new android.os.Handler().postDelayed(
                                                                                    new Runnable() {
                                                                                        public void run() {
                                                                                            BaseMethod.getInAppBilling().getIabHelper().consumeAsync(BaseMethod.getInAppBilling().getPurchasedResult(),
                                                                                                    new IabHelper.OnConsumeFinishedListener() {
                                                                                                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                                                                            if (result.isSuccess()) {
                                                                                                                ApiRequest.sdkplatform_paymentStep5(productId,"success");
                                                                                                                ApiRequest.sdkplatform_paymentStep6(productId);
                                                                                                                ApiRequest.sdkpayment_verify(account, toAccount, sid, purchase.getOriginalJson(), purchase.getSignature(), productId, extra, new ApiCallBack<Response>() {
                                                                                                                    @Override
                                                                                                                    public void run() {
                                                                                                                        verifyCallback(getReturnObject());
                                                                                                                        ApiRequest.sdkplatform_paymentStep7(productId,"status:"+getReturnObject().getStatus()+"; message:"+getReturnObject().getMessage());
                                                                                                                    }
                                                                                                                });

                                                                                                            } else {
                                                                                                                // Third failure ends the retries: step 5 is reported
                                                                                                                // and consume_failed_3times fires, with no dialog
                                                                                                                // and no afterFailedPurchase.
                                                                                                                ApiRequest.sdkplatform_paymentStep5(productId,"failure:"+result.getMessage());
                                                                                                                BaseMethod.fireNotification(WecanNotification.consume_failed_3times, null);
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                        }
                                                                                    }

                                                                                    ,
                                                                                    3000
                                                                            );

                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }

                                                ,
                                                1000
                                        );
                                    }
                                }
                            });
                }
            }
        };
        // Casts context to Activity, so this needs an Activity context and a helper not yet
        // cleared by destory, as mHelper is used here without a check.
        mHelper.launchPurchaseFlow((Activity) context, productId, RC_REQUEST, mPurchaseFinishedListener, identity);

    }

    /**
     * Handles every verify response from both consume paths; the response must be non-null since
     * it is read directly. Failure posts an error dialog to the main UI handler, so it shows on
     * the main thread whatever thread the callback runs on, then fires afterFailedPurchase;
     * success fires afterPurchase.
     */
    private void verifyCallback(final Response response) {
        if (!response.isSuccess()) {
            try {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    public void run() {
                        AlertDialog dialog = BaseMethod.getAlertDialog(context, "錯誤", response.getMessage());
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                // Only the post is guarded; afterFailedPurchase below fires even if posting
                // throws.
                e.printStackTrace();
            }
            BaseMethod.fireNotification(WecanNotification.afterFailedPurchase, null);
        } else {
            BaseMethod.fireNotification(WecanNotification.afterPurchase, null);
        }
    }
}
