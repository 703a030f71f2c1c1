/*
 * Builds and sends signed requests to the provision backend for login, registration, phone
 * binding, validation codes, product and function lists and purchase verification. Each request
 * method fills a HashMap with device identifiers (IMEI, Android id, advertising id), the game id
 * from the shared Profile singleton, its own fields and a millisecond timestamp. It then signs the
 * map with md5VerifyCode as the final step and hands it to BaseMethod.sendAsyncHttpRequest with a
 * WecanNotification id and an optional callback. The game id and key, session account and SKU list
 * all live in Profile, so Profile must be set up before any request is made. Purchase verification
 * also keeps a local transaction record in DbManager until the server reports success. The
 * paymentStep methods only write debug logs, and getProductIdAfterLogin chains a product-list
 * fetch into Profile's SKU list.
 */
package com.prirarel.lib.provision;

import android.os.Handler;
import android.util.Log;

import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.DbManager;
import com.prirarel.lib.OkHttpRequest;
import com.prirarel.lib.WecanNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so callers use the class directly without an instance.
 */
public class ApiRequest {
    /**
     * Numeric request codes from 1000 to 1010, numbered in declaration order, one per request
     * kind.
     */
    public static int sdkuser_landing = 1000;
    public static int sdkuser_login_account = 1001;
    public static int sdkuser_login_account_callback = 1002;
    public static int sdkuser_login_facebook = 1003;
    public static int sdkuser_login_guest = 1004;
    public static int sdkuser_regbind_register = 1005;
    public static int sdkuser_regbind_bind = 1006;
    public static int sdkuser_login_google = 1007;
    public static int sdkuser_validate = 1008;
    public static int sdkuser_login_account_back = 1009;
    public static int save_guestid = 1010;

    /**
     * Read once when the class loads. The JVM system property provision.baseUrl overrides the
     * built-in default, and later changes to the property are not seen.
     */
    private static String baseUrl = System.getProperty("provision.baseUrl", "https://api.provision.example//mobile/");

    /**
     * Plain concatenation with no slash handling: url("user/login") is baseUrl followed directly
     * by "user/login", so baseUrl must already end with the separator.
     */
    private static String url(String methodName) {
        return baseUrl + methodName;
    }

    // Signs the parameters: keys sorted, joined as key=value with '&', followed by the game key, then MD5.
    private static String md5VerifyCode(Map<String, Object> parameters) {
        // Keys are sorted so the signature does not depend on HashMap iteration order. For
        // example, {time=5, imei=abc, game_id=7} gives "game_id=7&imei=abc&time=5" before the key
        // is appended. Only entries already in the map are covered, and callers put verify last,
        // so the verify entry is never part of its own input.
        List<String> paramKeys = new ArrayList<String>(parameters.keySet());
        Collections.sort(paramKeys);

        StringBuffer verifySource = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            // The '&' goes only between pairs, never before the first or after the last. A null
            // value is appended as the text "null" by StringBuffer.
            if (verifySource.length() > 0) verifySource.append("&");
            verifySource.append(paramKeys.get(i))
                    .append("=")
                    .append(parameters.get(paramKeys.get(i)));
        }

        String signature = null;
        try {
            // The game key is appended directly after the last pair with no separator. If Profile
            // has no key, NoGameKeyException is logged and null is returned, so the caller stores
            // a null verify value and still sends the request.
            verifySource.append(Profile.getInstance().getGameKey());
            signature = BaseMethod.md5(verifySource.toString());
        } catch (NoGameKeyException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        return signature;
    }

    /**
     * Uses the same endpoint as sdkuser_login_account, but identifies the user by guest id and
     * uuid and reports under its own notification id, so listeners can tell the two outcomes
     * apart.
     */
    public static void sdkuser_login_account_back(String guestid, String uuid, ApiCallBack callBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("guestid", guestid);
            parameters.put("uuid", uuid);
            // The timestamp is epoch milliseconds as a decimal string. It is added just before
            // verify, so it is covered by the signature.
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/login"), parameters, WecanNotification.api_sdkuser_login_account_back, callBack);
    }

    /**
     * Phone-number login. Mobile, password and country code are sent as given with no null checks,
     * and both the notification id and callBack are handed to sendAsyncHttpRequest.
     */
    public static void sdkuser_login_account(String mobile, String password, String countryCode, ApiCallBack callBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("mobile", mobile);
            parameters.put("password", password);
            parameters.put("country", countryCode);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/login"), parameters, WecanNotification.api_sdkuser_login_account, callBack);
    }



    /**
     * The Facebook, Google and guest logins pass a null callback, so their results reach the
     * caller only through whatever sendAsyncHttpRequest does with the notification id.
     */
    public static void sdkuser_login_facebook(String fbToken, String fbId) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("fb_token", fbToken);
            parameters.put("fb_id", fbId);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/login"), parameters, WecanNotification.api_sdkuser_login_facebook, null);
    }

    /**
     * Mirrors the Facebook login, with google_token and google_id in place of fb_token and fb_id.
     */
    public static void sdkuser_login_google(String googleToken, String googleId) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id", getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("google_token", googleToken);
            parameters.put("google_id", googleId);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/login"), parameters, WecanNotification.api_sdkuser_login_google, null);
    }

    /**
     * Guest login sends only the device fields and the uuid as identity.
     */
    public static void sdkuser_login_guest(String uuid) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("uuid", uuid);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/login"), parameters, WecanNotification.api_sdkuser_login_guest, null);
    }

    /**
     * Registration posts mobile, password, country and code to user/regbind. None of the values
     * are checked here.
     */
    public static void sdkuser_regbind_register(String mobile, String password, String country, String code) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("mobile", mobile);
            parameters.put("password", password);
            parameters.put("country", country);
            parameters.put("code", code);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/regbind"), parameters, WecanNotification.api_sdkuser_regbind_register, null);
    }

    /**
     * The account argument is not read. The account actually sent comes from Profile, as set up
     * below.
     */
    public static void sdkuser_regbind_bind(String account, String mobile, String password, String country, String code) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            // Uses the session account, falling back to Profile's user name when the session is
            // null or empty. The same fallback appears in the validate, payment-verify and
            // function-list requests.
            String session = Profile.getInstance().getSessionAccount();
            if (session ==null || session.length() == 0) {
                session = Profile.getInstance().getUserName();
            }

            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("account", session);
            parameters.put("country", country);
            parameters.put("password", password);
            parameters.put("mobile", mobile);
            parameters.put("code", code);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        // The bind result is reported under api_sdkuser_regbind_bind. sdkuser_validate posts to
        // the same path under a different notification id.
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/bind"), parameters, WecanNotification.api_sdkuser_regbind_bind, null);
    }

    /**
     * Shares user/bind and the session fallback with sdkuser_regbind_bind, but sends no password;
     * the password and account arguments are not used.
     */
    public static void sdkuser_validate(String account, String mobile, String password, String country, String code) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            String session = Profile.getInstance().getSessionAccount();
            if (session ==null || session.length() == 0) {
                session = Profile.getInstance().getUserName();
            }
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("account", session);
            parameters.put("country", country);
            parameters.put("mobile", mobile);
            parameters.put("code", code);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("user/bind"), parameters, WecanNotification.api_sdkuser_validate, null);
    }


    /**
     * Verifies a purchase with the server and keeps a local record of it until the server confirms
     * success.
     */
    public static void sdkpayment_verify(String account, final String to_account, String sid, final String inapp_purchase_data, final String inapp_data_signature, final String productId, String extra, final ApiCallBack apiCallBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            String session = Profile.getInstance().getSessionAccount();
            if (session ==null || session.length() == 0) {
                session = Profile.getInstance().getUserName();
            }

            // The transaction is stored before the request is built, so a record exists even if
            // the game id lookup fails or the request never answers. It is removed only in the
            // success branch below, keyed by the purchase data and signature.
            DbManager.getInstance(BaseMethod.getContext()).newTransaction(to_account, sid, productId, extra, inapp_purchase_data, inapp_data_signature);

            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("account", session);
            // to_account, sid, product_id and extra are added only when non-null, so a missing one
            // is left out of the signed string rather than signed as "null".
            if(to_account!=null) {
                parameters.put("to_account", to_account);
            }
            parameters.put("inapp_purchase_data", inapp_purchase_data);
            parameters.put("inapp_data_signature", inapp_data_signature);
            if(sid!=null) {
                parameters.put("sid", sid);
            }
            parameters.put("time", String.valueOf(new Date().getTime()));
            if (productId != null) parameters.put("product_id", productId);
            if (extra != null) parameters.put("extra", extra);
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        // Wraps the caller's callback, so the wrapper sees the Response first, can delete the
        // stored transaction, and then forwards the response.
        BaseMethod.sendAsyncHttpRequest(1, url("payment/verify"), parameters, WecanNotification.api_sdkpayment_verify,
                new ApiCallBack<Response>() {
                    @Override
                    public void run() {
                        Response res = (Response) getReturnObject();
                        // Both branches pass the response on the same way: to apiCallBack when one
                        // is given, otherwise as a payment-verify notification carrying the Gson
                        // JSON of the response. The only difference is that success also deletes
                        // the stored transaction, so records of unsuccessful verifications stay in
                        // the database.
                        if(res.isSuccess()) {
                            DbManager.getInstance(BaseMethod.getContext()).deleteTransaction(inapp_purchase_data, inapp_data_signature);
                            if(apiCallBack!=null) {
                                apiCallBack.setReturnObject(res);
                                apiCallBack.run();
                            } else {
                                BaseMethod.fireNotification(WecanNotification.api_sdkpayment_verify, BaseMethod.getGson().toJson(res));
                            }
                        } else {
                            if(apiCallBack!=null) {
                                apiCallBack.setReturnObject(res);
                                apiCallBack.run();
                            } else {
                                BaseMethod.fireNotification(WecanNotification.api_sdkpayment_verify, BaseMethod.getGson().toJson(res));
                            }
                        }
                    }
                });
    }

    /**
     * Requests a code for the given mobile and country from member/sendcode. Unlike the other
     * requests it sends no platform field, so the signed string lacks it too.
     */
    public static void sdkuser_send_validate(String mobile, String country, ApiCallBack callBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("mobile", mobile);

            if (mobile != null && mobile.length() > 0) parameters.put("mobile", mobile);
            parameters.put("country", country);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("member/sendcode"), parameters, WecanNotification.api_sdkuser_checkValidate, callBack);
    }

    /**
     * Fetches the game's product list. Only the device fields, game id, platform and time are
     * signed. getProductIdAfterLogin uses this request to fill Profile's SKU list.
     */
    public static void sdkplatform_product(ApiCallBack callBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("platform/product"), parameters, WecanNotification.api_sdkplatform_product, callBack);
    }

    /**
     * The account argument is not read; the session fallback above supplies the account.
     */
    public static void sdkplatform_function(String account, ApiCallBack callBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            String session = Profile.getInstance().getSessionAccount();
            if (session ==null || session.length() == 0) {
                session = Profile.getInstance().getUserName();
            }

            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("account", session);
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("platform/functionlist"), parameters, WecanNotification.api_sdkplatform_function, callBack);
    }

    /**
     * Unlike the bind and function-list requests, this one sends the account argument as given. It
     * also adds the app version and device uuid from BaseMethod.
     */
    public static void funcStatus(String account, String serverId, String func, ApiCallBack<Response> callBack) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            parameters.put("imei", BaseMethod.getIMEI());
            parameters.put("android_id", BaseMethod.getAndroidId());
            parameters.put("advertising_id",getAdvId());
            parameters.put("game_id", Profile.getInstance().getGameId());
            parameters.put("platform", "G");
            parameters.put("account", account);
            parameters.put("sid", serverId);
            parameters.put("func", func);
            parameters.put("version", BaseMethod.getAppVersion());
            parameters.put("uuid", BaseMethod.getUdid());
            parameters.put("time", String.valueOf(new Date().getTime()));
            parameters.put("verify", md5VerifyCode(parameters));
        } catch (NoGameIdException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(OkHttpRequest.Method.POST, url("platform/funcstatus"), parameters, WecanNotification.api_sdkplatform_funcStatus, callBack);
    }

    /**
     * Debug trace only: nothing is sent over the network, and when GameProxy.isShowDebug is false
     * it returns before logging. The step number is 1 to 7, according to which public wrapper
     * called it.
     */
    private static void sdkplatform_paymentStep(int step, String stepInfo, ApiCallBack callBack) {
        if(GameProxy.isShowDebug==false) return;
        try {
            Log.e("test", "========= sdkplatform_paymentstep begin ==========");
            Log.e("test", "step:" + step);
            Log.e("test", "stepInfo:" + stepInfo);
            Log.e("test", "========= sdkplatform_paymentstep end ==========");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the SKU ids currently held by Profile as a comma-joined list; for example, [a, b, c]
     * gives "a,b,c", and an empty list logs an empty string. The list getter is called on every
     * pass, so it reflects the live list.
     */
    public static void sdkplatform_paymentStep1() {
        String skuListStr = "";
        for (int i = 0; i < Profile.getInstance().getSkuIds().size(); i++) {
            if(skuListStr.length()>0) skuListStr += ",";
            skuListStr += Profile.getInstance().getSkuIds().get(i);
        }
        sdkplatform_paymentStep(1, skuListStr, null);
    }

    /**
     * Step 2 records which SKU was bought and the status string passed in.
     */
    public static void sdkplatform_paymentStep2(String skuId, String googlePayStatus) {
        String info = "payFor:" + skuId + " ; status:" + googlePayStatus;
        sdkplatform_paymentStep(2, info, null);
    }

    /**
     * Step 3 joins the purchased product ids from the in-app billing helper. When that helper
     * returns null, the logged info is an empty string.
     */
    public static void sdkplatform_paymentStep3() {
        String purchaseIds = "";
        if(BaseMethod.getInAppBilling().getPurchaseProductIds()!=null) {
            for (int i = 0; i < BaseMethod.getInAppBilling().getPurchaseProductIds().size(); i++) {
                if(purchaseIds.length()>0) purchaseIds += ",";
                purchaseIds += BaseMethod.getInAppBilling().getPurchaseProductIds().get(i);
            }
        }
        sdkplatform_paymentStep(3, purchaseIds, null);
    }

    /**
     * Steps 4 and 5 log the consume call and its result; steps 6 and 7 do the same for server
     * verification.
     */
    public static void sdkplatform_paymentStep4(String skuId) {
        String info = "consume: " + skuId;
        sdkplatform_paymentStep(4, info, null);
    }

    public static void sdkplatform_paymentStep5(String skuId, String status) {
        String info = "consume " + skuId + " result: " +  status;
        sdkplatform_paymentStep(5, info, null);
    }

    public static void sdkplatform_paymentStep6(String skuId) {
        String info = "verify: " + skuId;
        sdkplatform_paymentStep(6, info, null);
    }

    public static void sdkplatform_paymentStep7(String skuId, String status) {
        String info = "verify " + skuId + " result: " +  status;
        sdkplatform_paymentStep(7, info, null);
    }

    /**
     * Shared callback object that, when run, fetches the product list and merges every returned
     * product_id into Profile's SKU list.
     */
    public static ApiCallBack getProductIdAfterLogin = new ApiCallBack() {
        @Override
        public void run() {
            sdkplatform_product(new ApiCallBack<Response>(){
                @Override
                public void run() {
                    // A null return object is ignored silently: no toast appears and the SKU list
                    // is not changed.
                    if(getReturnObject()!= null) {
                        final Response res = getReturnObject();

                        // The work is posted to the main UI handler, so toasts and Profile changes
                        // run on the main thread whichever thread delivered the response.
                        Handler handler = BaseMethod.getMainUiHandler();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // An error shows a fixed toast, another status shows the server's
                                // message, and anything else is treated as success.
                                if (res.isError()) {
                                    BaseMethod.toast("無法取得內購商品清單");
                                } else if (res.isOtherStatus()) {
                                    BaseMethod.toast(res.getMessage());
                                } else {
                                    // The data is read as a list of maps, and each map is read for
                                    // its product_id key.
                                    List<Map> productList = res.getData();
                                    for (int i = 0; i < productList.size(); i++) {
                                        // contains is checked first, so ids already held are not
                                        // added again; running this twice with the same list
                                        // leaves the SKU list unchanged. Each product_id is cast
                                        // to String when it is added.
                                        if (!Profile.getInstance().getSkuIds().contains(productList.get(i).get("product_id")))
                                            Profile.getInstance().addSku((String) productList.get(i).get("product_id"));
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    };


    /**
     * Returns the advertising id held in BaseMethod, or an empty string when it is null, so the
     * signed string carries an empty value instead of "null".
     */
    private static String getAdvId() {
        String advertisingId = BaseMethod.advertisingId;
        if (advertisingId == null) advertisingId  = "";
        return advertisingId;
    }
}
