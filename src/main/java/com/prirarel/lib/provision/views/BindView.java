/*
 * Runs a screen that binds the session account to a mobile number, a password and an SMS
 * validation code, with the form supplied by a Register component. The constructor first
 * subscribes to permission grant and reject notifications, then builds the header and form, then
 * listens for the bind API result. Confirm runs submit(), which validates the form and calls
 * sdkuser_regbind_bind(). That method either requests READ_PHONE_STATE or sends the bind request.
 * On success the result handler either resumes a purchase or opens the assistive screen, then
 * finishes the host Activity. Shared state is countryCode, which both the SMS and bind requests
 * send, and the isSendingCode and clicking guards.
 */
package com.prirarel.lib.provision.views;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.ApiRequest;
import com.prirarel.lib.provision.AssistiveAct;
import com.prirarel.lib.provision.GameProxy;
import com.prirarel.lib.provision.Profile;
import com.prirarel.lib.provision.Response;
import com.prirarel.lib.provision.views.component.Register;

import java.util.ArrayList;
import java.util.List;

import me.tuoxie.daai.ActionSheet;
import me.tuoxie.daai.ActionSheetItem;

public class BindView extends BaseView {


    /**
     * Created in initViews() before initViewListener() runs, so every listener and request can
     * read its fields without a null check.
     */
    Register view;

    /**
     * Region code sent with both the SMS and bind requests; it starts as "tw" and changes only
     * through changeCountryCode(String).
     */
    String countryCode = "tw";
    /**
     * Blocks repeat SMS sends: it is set on click and cleared on a validation failure, or 3000 ms
     * after the send response arrives.
     */
    boolean isSendingCode = false;
    /**
     * Bind result receivers; these are unregistered in back() and onDetachedFromWindow().
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * Holds the permission grant and reject listeners; unlike receivers, only
     * onDetachedFromWindow() removes these.
     */
    List<BroadcastReceiver> apiReceivers = new ArrayList<>();


    boolean showBack;
    /**
     * When true, a successful bind opens the assistive screen instead of only finishing.
     */
    boolean fromShortcut;


    /**
     * A non-null account marks the purchase flow: success resumes GameProxy.purchase with this
     * field and the four after it, and close() skips the normal SDK close.
     */
    String account;
    String toAccount;
    String serverId;
    String productId;
    String extra;




    public BindView(Context context, boolean showBack, boolean fromShortcut,String account,String toAccount,String serverId, String productId, String extra) {
        super(context);

        this.showBack = showBack;
        this.fromShortcut = fromShortcut;

        this.account = account;
        this.toAccount = toAccount;
        this.serverId = serverId;
        this.productId = productId;
        this.extra = extra;


        // After a grant, the bind is retried through sdkuser_regbind_bind(), which now passes the
        // permission check, and the inherited clicking guard and progress dialog are cleared.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_regbind_bind_permission, new ApiCallBack() {
            @Override
            public void run() {
                sdkuser_regbind_bind();
                clicking = false;

                BaseMethod.hideProgressDialog();
            }
        }));

        // A rejection ends the attempt with an alert, because binding cannot proceed without the
        // phone-state permission.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_regbind_bind_reject, new ApiCallBack() {
            @Override
            public void run() {
                clicking = false;
               BaseMethod.getAlertDialog(getContext(), "錯誤", "未授權讀取手機資訊，無法進行綁定");

               BaseMethod.hideProgressDialog();
            }
        }));


           ImageView titleView = initTitleView(BaseMethod.getDrawable("titile_member_check"));
           initHeader(showBack,titleView,true);





        initViews();



        // The result arrives as a JSON string; all handling is posted to the main UI handler
        // because it shows dialogs and finishes the Activity.
        BroadcastReceiver receiver = BaseMethod.listenNotification(WecanNotification.api_sdkuser_regbind_bind, new ApiCallBack<String>() {
            @Override
            public void run() {

                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        clicking = false;

                        BaseMethod.hideProgressDialog();
                        // getReturnObject() is parsed into a Response; isSuccess() alone decides
                        // between the error alert and the success branch.
                        Response res = BaseMethod.getGson().fromJson(getReturnObject(), Response.class);


                        if (!res.isSuccess()) {
                            BaseMethod.getAlertDialog(getContext(), "錯誤", res.getMessage());

                        } else {

                            Log.w("provistion","view status:" + res.getStatus());

                            // Resets the stored profile account to nulls with type WECAN_USER
                            // before either follow-up runs.
                            Profile.getInstance().setAccount(null, null, Profile.IcanAccountType.WECAN_USER,null);

                            // The account and fromShortcut checks are independent, so when both
                            // hold, both blocks run in turn.
                            if (account != null) {
                                GameProxy.purchase(BaseMethod.getBaseContext(), true, account, toAccount, serverId, productId, extra);


                                BaseMethod.fireNotification(WecanNotification.afterAccountBind,BaseMethod.getGson().toJson(res));
                                ((Activity) getContext()).finish();

                            }
                            if (fromShortcut){
                                String gameAccount = Profile.getInstance().getSessionAccount();
                                // Falls back to the user name when the session account is null or
                                // empty, so the assistive screen always gets a name.
                                if (gameAccount == null || gameAccount.length() == 0)
                                    gameAccount = Profile.getInstance().getUserName();


                                BaseMethod.getContext().startActivity(AssistiveAct.newIntent(BaseMethod.getBaseContext(), gameAccount));

                                BaseMethod.fireNotification(WecanNotification.afterAccountBind,BaseMethod.getGson().toJson(res));
                                ((Activity) getContext()).finish();

                            }


                        }


                    }
                });


            }
        });

        receivers.add(receiver);
    }


    /**
     * A closed or finished screen leaves no receiver behind: apiReceivers and the bind result
     * receiver are removed here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.apiReceivers.size() > 0) {
            for (BroadcastReceiver receiver : this.apiReceivers) {
                BaseMethod.removeReceiver(receiver);
            }
        }
        for (BroadcastReceiver receiver : this.receivers) {
            BaseMethod.removeReceiver(receiver);
        }
    }



    @Override
    public void initBodyView() {
    }

    @Override
    public void initViewListener() {

        // Both the change-country link and the country code field open the same picker.
        this.view.getChangeCountryCode().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCountryCode();
            }
        });


        this.view.getPrivacyUrl().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMethod.openSDKWebView(BindView.this, 0, "https://www.sdk-vendor.example/copyright.html", true, false);
            }
        });

        // Made clickable so the text field acts as a button for the picker.
        this.view.getCountryCode().setClickable(true);


        this.view.getCountryCode().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCountryCode();
            }
        });


        this.view.getConfirm().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        this.view.getSendCodeButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a send is pending or cooling down; sendSMS() is responsible
                // for clearing the flag on every path.
                if (!isSendingCode) {
                    isSendingCode = true;
                    sendSMS();
                }
            }
        });
    }


    /**
     * Reads the form directly, so it relies on submit() having validated it, or on the grant
     * listener retrying after the same validated submit.
     */
    void sdkuser_regbind_bind(){


        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ){

            // Request code ApiRequest.sdkuser_regbind_bind; no API call is made on this path, and
            // the grant or reject notification handled in the constructor continues the flow.
            ActivityCompat.requestPermissions((Activity)getContext(), new String[]{Manifest.permission.READ_PHONE_STATE},ApiRequest.sdkuser_regbind_bind);

        } else {

            // Sends session account, mobile, password, countryCode and validation code; the
            // confirm-password field is checked only in submit().
            ApiRequest.sdkuser_regbind_bind(Profile.getInstance().getSessionAccount(), view.getMobile().getText().toString(), view.getPassword().getText().toString(),countryCode,view.getValidateCode().getText().toString());
        }
    }

    @Override
    public void back() {
        if(fromShortcut){

        }
        super.back();
        // Unregisters the bind result receiver through the local broadcast manager after the base
        // back() runs.
        for (int i = 0; i < receivers.size(); i++) {
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(this.receivers.get(i));
        }

    }

    @Override
    public void close() {
        if(fromShortcut){

        }
        // In the purchase flow closing cancels the purchase rather than calling the base close().
        if(this.account!=null){
            closeWithOutCallCloseSDK();
        }else{
            super.close();
        }

    }
    public void closeWithOutCallCloseSDK(){
        this.closeKeyboard();
        // The keyboard is hidden first so it does not stay open after the screen is dismissed; the
        // close carries afterCancelPurchase.
        GameProxy.close(WecanNotification.afterCancelPurchase);
    }    @Override
    protected void resetFrame() {
        super.resetFrame();
        adjustFrame();
    }

    private void adjustFrame() {


    }



    private void initViews() {
        bodyViewFrame.setBackgroundColor(BaseMethod.getColor("background"));


            view = new Register(getContext());
            initViewListener();
            bodyViewFrame.addView(view);


    }

    @Override
    public void afterSlideIn(){
        // Input types are set 300 ms after the slide-in; the transformation method is what masks
        // the password text, since a raw input type alone does not change how the text is shown.
        BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.getMobile().setRawInputType(InputType.TYPE_CLASS_PHONE);
                view.getPassword().setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                view.getConfirmPassword().setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    view.getPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    view.getConfirmPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }, 300);


    }

    /**
     * Validates the mobile field and then requests an SMS code; each early return resets
     * isSendingCode so the button works again.
     */
    void sendSMS() {

        if (view.getMobile().getText().length() == 0) {
            BaseMethod.getAlertDialog(getContext(), "錯誤", "請輸入手機號碼");
            isSendingCode = false;

        } else {
            // Non-numeric input such as "09-12" is rejected before any request is made.
            if (!BaseMethod.isNumeric(view.getMobile().getText().toString())) {
                BaseMethod.getAlertDialog(getContext(), "錯誤", "手機號碼請填數字");
                isSendingCode = false;

            } else {
                ApiRequest.sdkuser_send_validate(view.getMobile().getText().toString(),countryCode, new ApiCallBack<Response>() {
                    @Override
                    public void run() {


                        BaseMethod.getMainUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Response res = getReturnObject();


                                // isError gets a fixed alert, isOtherStatus shows the server
                                // message, and any other result fires afterSendRegister and
                                // confirms the send.
                                if (res.isError()) {
                                    BaseMethod.getAlertDialog(getContext(), "錯誤", "驗證碼發送發生異常，請稍後再試");
                                } else {

                                    if (res.isOtherStatus()) {
                                        BaseMethod.getAlertDialog(getContext(), "錯誤", res.getMessage());
                                    } else {

                                        BaseMethod.fireNotification(WecanNotification.afterSendRegister, BaseMethod.getGson().toJson(res));

                                        BaseMethod.getAlertDialog(getContext(), "訊息", "驗證碼已發送至手機");
                                    }
                                }


                                // allow another send only after a short cooldown
                                BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isSendingCode = false;
                                    }
                                }, 3000);





                            }
                        });





                    }
                });
            }

        }


    }

    void submit() {



        // All four fields must be non-empty and the agreement checkbox ticked; a single empty
        // field shows one combined message.
        if (view.getMobile().getText().length() == 0 || view.getPassword().getText().length() == 0 || view.getConfirmPassword().getText().length() == 0 || view.getValidateCode().getText().length() == 0 || !view.getCheckBox().isChecked()) {
            BaseMethod.getAlertDialog(getContext(), "錯誤", "請輸入手機號碼、密碼、確認密碼、驗證碼並勾選同意事項");

        } else {
            // Passwords must match exactly, so "abc" and "abc " are treated as different.
            if (!view.getPassword().getText().toString().equals(view.getConfirmPassword().getText().toString())) {
                BaseMethod.getAlertDialog(getContext(), "錯誤", "請確認密碼是否正確");
            } else {


                sdkuser_regbind_bind();




            }


        }

    }



    private void closeKeyboard(){
        InputMethodManager imm =  (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getMobile().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(view.getPassword().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(view.getConfirmPassword().getWindowToken(), 0);
    }

    /**
     * Offers five regions, each of which calls changeCountryCode(String) with its short code, e.g.
     * "+852/香港" sets "hk".
     */
    private void changeCountryCode(){
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem("+886/台灣", new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("tw");
            }
        }));
        items.add(new ActionSheetItem("+852/香港", new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("hk");
            }
        }));
        items.add(new ActionSheetItem("+853/澳門", new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("mc");
            }
        }));
        items.add(new ActionSheetItem("+65/新加坡", new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("sg");
            }
        }));
        items.add(new ActionSheetItem("+60/馬來西亞", new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("my");
            }
        }));




        ActionSheet.showWithItems(getContext(), "國碼", items);
    }


    /**
     * Maps a short code to its display label; an unlisted code is still stored but leaves the
     * field text empty.
     */
    private void changeCountryCode(String countryCode){

        String country = "";
        if (countryCode.equals("tw")){
            country = "+886/台灣";
        }else if (countryCode.equals("hk")){
            country = "+852/香港";
        }else if (countryCode.equals("mc")){
            country = "+853/澳門";
        }else if (countryCode.equals("sg")){
            country = "+65/新加坡";
        }else if (countryCode.equals("my")){
            country = "+60/馬來西亞";
        }


        this.countryCode = countryCode;


        this.view.getCountryCode().setText(country);
    }




}
