/*
 * A screen that restores an account from a recovery code typed by the user. Submitting checks that
 * the code is not empty, asks for READ_PHONE_STATE if needed, then sends the code with the device
 * UDID to the account-back API. The shared callback shows any error, or stores the returned
 * account in Profile. When the response carries a guestid, it offers to save that code as an image
 * in the gallery, which needs WRITE_EXTERNAL_STORAGE. Permission answers arrive as notifications
 * handled by receivers registered in the constructor and removed on detach, and the flow ends by
 * firing afterAccountRetrieve with the stored response JSON.
 */
package com.prirarel.lib.provision.views;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.ApiRequest;
import com.prirarel.lib.provision.Profile;
import com.prirarel.lib.provision.Response;
import com.prirarel.lib.provision.views.component.AccountBack;

import java.util.ArrayList;
import java.util.List;

public class AccountBackView extends BaseView {
    
    /**
     * Holds each receiver returned by listenNotification so that onDetachedFromWindow can
     * unregister them; otherwise they would stay registered after the view is gone.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();

    AccountBack view;
    /**
     * Used both by the direct API call in sdkuser_login_account_back and by the permission-granted
     * receiver. Its work is posted to the main UI handler so that dialogs and view state are
     * touched on the UI thread.
     */
    ApiCallBack<Response> apiCallBack = new ApiCallBack<Response>() {
        @Override
        public void run() {
            BaseMethod.getMainUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Clears the inherited clicking flag and hides the progress dialog before the
                    // response is examined, so the screen is usable again on every outcome.
                    clicking = false;
                    BaseMethod.hideProgressDialog();
                    Log.w("provision", "after api");
                    Response res = getReturnObject();
                    if(res.isError()){
                        BaseMethod.getAlertDialog(getContext(), "錯誤","發生異常，請稍後再試");
                    }
                    else if(res.isError()){
                        BaseMethod.getAlertDialog(getContext(), "錯誤","發生異常，請稍後再試");
                    }
                    else if(res.isOtherStatus()){
                        // 未知錯誤
                        Log.e("provision", "guest status:" + res.getStatus());
                        BaseMethod.getAlertDialog(getContext(), "錯誤",res.getMessage());
                    }
                    else{
                        String account = "";
                        Object acc = res.getInfo().get("account");
                        // A JSON number read into an untyped map comes back as Double, so it is
                        // cut to a long before use, e.g. 12345.0 becomes "12345". Any other type
                        // leaves account as "".
                        if(acc instanceof Double){
                            account = ((Double)acc).longValue() + "";
                        }
                        else if(acc instanceof String){
                            account = (String)acc;
                        }
                        // The guestid stays null when the response has no such key, which sends
                        // the flow to the branch that fires afterAccountRetrieve at once, with no
                        // save prompt.
                        guestid = (String)res.getInfo().get("guestid");
                        // Kept in a field because the dialog buttons and the save_guestid
                        // receivers fire afterAccountRetrieve with it after this callback has
                        // returned.
                        resJson = BaseMethod.getGson().toJson(res);
                        try{
                            // Any exception from the billing inventory query is swallowed, so a
                            // billing problem cannot stop the account restore from finishing.
                            BaseMethod.getInAppBilling().getIabHelper().queryInventoryAsyncAndConsume(BaseMethod.getInAppBilling().mGotInventoryListener);
                        }catch (Exception e) {}
                        //設定帳號中心的基本資料
                        Profile.getInstance().setAccount("", account, Profile.IcanAccountType.WECAN_USER, BaseMethod.getGson().toJson(res.getInfo()));
                        if(guestid != null){
                            String message = "是否儲存恢復碼？";
                            // Runtime storage permission is only asked on API level M and above,
                            // so only there does the prompt warn that access will be requested.
                            if(BaseMethod.getAPIVersion() >= Build.VERSION_CODES.M){
                                message = "是否儲存恢復碼？將會需要取得您的外部儲存空間存取權限";
                            }
                            BaseMethod.getAlertDialog(getContext(), "提示",
                                    message, "確認",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            save_guestid();
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BaseMethod.fireNotification(WecanNotification.afterAccountRetrieve, resJson);
                                        }
                                    });
                        }
                        else{
                            BaseMethod.fireNotification(WecanNotification.afterAccountRetrieve, resJson);
                        }
                    }

                }
            });
        }
    };
    boolean showclose;
    public AccountBackView(Context context, boolean showClose) {
        super(context);
        this.showclose = showClose;
        // Fired once READ_PHONE_STATE is granted; it re-reads the code field at that moment and
        // sends the same request that submit would have sent.
        receivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_account_back_permission, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.hideProgressDialog();
                ApiRequest.sdkuser_login_account_back(view.getCode().getText().toString(), BaseMethod.getUdid(), apiCallBack);
            }
        }));
        receivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_account_back_reject, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.hideProgressDialog();
                BaseMethod.getAlertDialog(getContext(), "錯誤","未授權讀取手機資訊，無法進行登入");
            }
        }));
        receivers.add(BaseMethod.listenNotification(WecanNotification.save_guestid_permission, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.hideProgressDialog();
                save_guestid();
            }
        }));
        // If storage access is refused, the image is not saved, but afterAccountRetrieve still
        // fires, so account retrieval completes anyway.
        receivers.add(BaseMethod.listenNotification(WecanNotification.save_guestid_reject, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.hideProgressDialog();
                BaseMethod.fireNotification(WecanNotification.afterAccountRetrieve, resJson);
            }
        }));
        ImageView titleView = initTitleView(BaseMethod.getDrawable("titile_member_find_2"));
        initHeader(true, titleView, showClose);
        initViews();
        // Plays the slide-in-from-right animation when the view is built; the completion callback
        // does nothing.
        BaseMethod.applyAnimation(this, AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right")), new ApiCallBack() {
            @Override
            public void run() {

            }
        });
    }
    /**
     * Both fields are written by apiCallBack on success and read later by save_guestid, saveFile
     * and the reject receiver.
     */
    String guestid;
    String resJson;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters all four notification receivers added in the constructor.
        for (BroadcastReceiver receiver : receivers) {
            BaseMethod.removeReceiver(receiver);
        }
    }

    @Override
    protected void resetFrame() {
        super.resetFrame();
        adjustFrame();
    }

    private void adjustFrame() {

    }

    @Override
    public void initBodyView() {

    }
    @Override
    public void initViewListener() {
        view.getSubmit().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The AccountBack component must exist before initViewListener runs, because that method
     * attaches the click listener to view.getSubmit().
     */
    private void initViews() {

        bodyViewFrame.setBackgroundColor(BaseMethod.getColor("background"));
        adjustFrame();
        view = new AccountBack(getContext());
        initViewListener();
        bodyViewFrame.addView(view);

    }
    void submit(){
        // Both sides of the test check the same code field, so an empty recovery code shows an
        // error and no request is sent.
        if(view.getCode().getText().length() == 0 || view.getCode().getText().length() == 0){
            BaseMethod.getAlertDialog(getContext(), "錯誤","請填寫恢復碼");
        }
        else{
            //檢查讀取狀態
            sdkuser_login_account_back();
        }
    }
    /**
     * Without WRITE_EXTERNAL_STORAGE this only requests it; the save_guestid_permission or
     * save_guestid_reject receiver goes on from there.
     */
    void save_guestid(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ApiRequest.save_guestid);
            return;
        }
        saveFile();
        BaseMethod.fireNotification(WecanNotification.afterAccountRetrieve, resJson);
    }

    /**
     * to save the guest id image into the gallery
     */
    void saveFile() {
        try {
            // A failure to build or insert the image is only logged, and save_guestid still fires
            // afterAccountRetrieve afterwards.
            Bitmap image = BaseMethod.createGuestidImage(guestid);
            BaseMethod.insertImageIntoGallery(
                    getContext().getContentResolver(),
                    image,
                    "Wecan",
                    "訪客恢復碼");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    /**
     * API對應
     * 優先檢查權限
     */
    void sdkuser_login_account_back() {
        //取得許可權
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request code ApiRequest.sdkuser_login_account_back tags this permission request.
            // The method then returns, and the call continues in the permission or reject receiver
            // registered in the constructor.
            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    ApiRequest.sdkuser_login_account_back);
            return;
        }
        ApiRequest.sdkuser_login_account_back(view.getCode().getText().toString(), BaseMethod.getUdid(), apiCallBack);
    }
    private void closeKeyboard() {
        // Hides the soft keyboard using the window token of the recovery code field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getCode().getWindowToken(), 0);
    }
}
