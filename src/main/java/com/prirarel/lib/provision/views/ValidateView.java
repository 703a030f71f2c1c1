/*
 * A phone-validation form that collects a mobile number, country code, SMS code and a password
 * pair, then asks the server to validate the user. The constructor registers broadcast receivers:
 * two that continue or stop after the READ_PHONE_STATE permission result, and one for the
 * validation reply, which stores the account in Profile and then resumes a purchase, opens the
 * assistive screen or only announces completion. sendSMS and submit check the inputs before
 * calling ApiRequest, and isSendingCode blocks repeat SMS requests until it is reset. Receivers in
 * both lists are removed on detach.
 */
package com.prirarel.lib.provision.views;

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
import android.view.animation.AnimationUtils;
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
import com.prirarel.lib.provision.views.component.Validating;

import java.util.ArrayList;
import java.util.List;

import me.tuoxie.daai.ActionSheet;
import me.tuoxie.daai.ActionSheetItem;

public class ValidateView extends BaseView {
    /**
     * The body form built in initViews; every listener and input call reads it, so it must exist
     * before initViewListener runs.
     */
    Validating view;
    /**
     * The code in use until the user picks another; it is sent with both the SMS request and the
     * validation.
     */
    String countryCode = "tw";
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Set by the send-code button and cleared on invalid input or 3000 ms after the reply arrives.
     */
    boolean isSendingCode;
    boolean fromShortcut;
    /**
     * A non-null account makes a successful validation continue with GameProxy.purchase using
     * these values.
     */
    String account,toAccount,serverId,productId,extra;
    /**
     * The permission receivers; back() leaves them registered and onDetachedFromWindow removes
     * them.
     */
    List<BroadcastReceiver> apiReceivers = new ArrayList<>();
    public ValidateView(Context context, boolean showBack, boolean showClose, boolean fromShortcut,String account,String toAccount, String serverId, String productId, String extra) {
        super(context);
        this.account = account;
        this.toAccount = toAccount;
        this.serverId = serverId;
        this.productId = productId;
        this.extra = extra;
        this.fromShortcut = fromShortcut;
        // Fired when READ_PHONE_STATE is granted: the validation call is retried, now taking the
        // API branch.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_validate_permission, new ApiCallBack() {
            @Override
            public void run() {
                sdkuser_validate();
                ValidateView.this.clicking = false;
                BaseMethod.hideProgressDialog();
            }
        }));
        // On refusal the request is dropped with an error alert, since the validation call needs
        // that permission.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_validate_reject, new ApiCallBack() {
            @Override
            public void run() {
                ValidateView.this.clicking = false;
                BaseMethod.getAlertDialog(getContext(),"錯誤","未授權讀取手機資訊，無法進行登入");
                BaseMethod.hideProgressDialog();
            }
        }));
        ImageView titleView = initTitleView(BaseMethod.getDrawable("titile_member_check"));
        initHeader(showBack,titleView,showClose);
        initViews();
        BaseMethod.applyAnimation(this, AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right")),null);
        // This receiver lives in receivers, not apiReceivers; it is unregistered on back() and on
        // detach.
        BroadcastReceiver receiver = BaseMethod.listenNotification(WecanNotification.api_sdkuser_validate, new ApiCallBack<String>() {
            @Override
            public void run() {
                // The reply is handled on the main UI thread because it updates dialogs and starts
                // activities.
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ValidateView.this.clicking = false;
                        BaseMethod.hideProgressDialog();
                        // The string result is parsed into a Response; an error gets a generic
                        // alert and any other non-success status shows the server's own message.
                        Response res = BaseMethod.getGson().fromJson(getReturnObject(), Response.class);
                        if (res.isError()){
                            BaseMethod.getAlertDialog(getContext(),"錯誤","註冊發生異常，請稍後再試");
                        }else if(res.isOtherStatus()){
                            BaseMethod.getAlertDialog(getContext(),"錯誤",res.getMessage());
                        }else {
                            Log.w("provistion","view status:" + res.getStatus());
                            // On success the account info is stored in Profile as a WECAN_USER
                            // before the follow-up steps below.
                            Profile.getInstance().setAccount(null,null, Profile.IcanAccountType.WECAN_USER, BaseMethod.getGson().toJson(res.getInfo()));
                            if (account != null) {
                                GameProxy.purchase(BaseMethod.getContext(), true, account, toAccount,serverId, productId, extra);
                                BaseMethod.fireNotification(WecanNotification.afterMobileValidation,BaseMethod.getGson().toJson(res));
                                ((Activity) getContext()).finish();
                            }
                            // Shortcut path: the assistive screen opens with the session account,
                            // falling back to the user name when that is null or empty.
                            if (fromShortcut) {
                                String gameAccount = Profile.getInstance().getSessionAccount();
                                if (gameAccount == null || gameAccount.length() == 0) gameAccount = Profile.getInstance().getUserName();
                                BaseMethod.getContext().startActivity(AssistiveAct.newIntent(BaseMethod.getContext(), gameAccount));
                                BaseMethod.fireNotification(WecanNotification.afterMobileValidation,BaseMethod.getGson().toJson(res));
                                ((Activity) getContext()).finish();
                            }
                            // Opened from the landing after a social login that needs it: the
                            // validation ends that login.
                            if (account == null && !fromShortcut) {
                                BaseMethod.fireNotification(WecanNotification.afterMobileValidation,BaseMethod.getGson().toJson(res));
                            }
                        }
                    }
                });
            }
        });
        receivers.add(receiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registrations in both lists are removed here; the size check only skips an empty loop.
        if(apiReceivers.size() > 0 ) {
            for (BroadcastReceiver receiver : apiReceivers) {
                BaseMethod.removeReceiver(receiver);
            }
        }
        for (BroadcastReceiver receiver : receivers) {
            BaseMethod.removeReceiver(receiver);
        }
    }

    @Override
    public void afterSlideIn() {
        // Input types and masking are set 300 ms after the slide-in; the mobile field gets a phone
        // keypad and both password fields hide their text.
        BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.getMobile().setRawInputType(InputType.TYPE_CLASS_PHONE);
                view.getPassword().setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                view.getConfirmPassword().setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                view.getPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
                view.getConfirmPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        },300);
    }

    void sdkuser_validate(){
        // Without READ_PHONE_STATE the call is deferred: the permission dialog opens with
        // ApiRequest.sdkuser_validate as request code, and the permission notifications above
        // resume or end the flow.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)getContext(),
                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    ApiRequest.sdkuser_validate);
        } else {
            // The password is sent as typed; the confirm field is only compared in submit and not
            // sent.
            ApiRequest.sdkuser_validate(Profile.getInstance().getSessionAccount(),view.getMobile().getText().toString(),view.getPassword().getText().toString(),countryCode,view.getValidateCode().getText().toString());
        }
    }

    @Override
    public void back() {
        // Only the validation-reply receiver is unregistered here; the permission receivers stay
        // until detach.
        super.back();
        for (int i=0;i<receivers.size();i++){
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
        }
    }

    @Override
    public void close() {
        // When opened from the shortcut, the keyboard is hidden and GameProxy closed before the
        // base close runs.
        if (fromShortcut){
            closeKeyboard();
            GameProxy.close(false);
        }
        super.close();
    }

    @Override
    protected void resetFrame(){
        super.resetFrame();
        adjustFrame();
    }
    private void adjustFrame(){

    }

    @Override
    public void initBodyView() {

    }

    @Override
    public void initViewListener() {
        view.getPrivacyUrl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMethod.openSDKWebView(ValidateView.this,0,"https://www.provider.example/copyright.html",true,false);
            }
        });

        // Both the change control and the country label open the same picker; the label is made
        // clickable first.
        view.getChangeCountryCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCountryCode();
            }
        });
        view.getCountryCode().setClickable(true);
        view.getCountryCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCountryCode();
            }
        });

        view.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.getSendCodeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before sendSMS so a second tap during the request is ignored.
                if (!isSendingCode) {
                    isSendingCode = true;
                    sendSMS();
                }
            }
        });
    }

    private void initViews(){
        bodyViewFrame.setBackgroundColor(BaseMethod.getColor("background"));
        view = new Validating(getContext());
        // Listeners are wired before the form is added to the body frame, and view is assigned
        // first since every listener reads it.
        initViewListener();
        bodyViewFrame.addView(view);
    }

    void sendSMS(){
        // An empty or non-numeric number fails at once and clears isSendingCode so the button
        // works again.
        if (view.getMobile().getText().length() == 0) {
            BaseMethod.getAlertDialog(getContext(),"錯誤","請輸入手機號碼");
            isSendingCode = false;
        } else if (!BaseMethod.isNumeric(view.getMobile().getText().toString())) {
            BaseMethod.getAlertDialog(getContext(),"錯誤","手機號碼請填數字");
            isSendingCode = false;
        } else {
            ApiRequest.sdkuser_send_validate(view.getMobile().getText().toString(),countryCode, new ApiCallBack<Response>() {
                @Override
                public void run() {
                    BaseMethod.getMainUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Response res = getReturnObject();
                            if (res.isError()){
                                BaseMethod.getAlertDialog(getContext(),"錯誤","驗證碼發送發生異常，請稍後再試");
                            }else if(res.isOtherStatus()){
                                BaseMethod.getAlertDialog(getContext(),"錯誤",res.getMessage());
                            }else {
                                // On success afterSendRegister is fired with the reply as JSON
                                // before the confirmation alert.
                                BaseMethod.fireNotification(WecanNotification.afterSendRegister, BaseMethod.getGson().toJson(res));
                                BaseMethod.getAlertDialog(getContext(),"訊息","驗證碼已發送至手機");
                            }
                            // After any reply the button stays blocked for another 3000 ms before
                            // isSendingCode is cleared.
                            BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isSendingCode = false;
                                }
                            },3000);

                        }
                    });
                }
            });
        }
    }

    void submit() {
        // Checks run in order and stop at the first failure: required fields and the agreement
        // box, matching passwords, a numeric mobile, no space or quote in the password, then
        // length 6 to 20. Example: "abc 12" fails the space-and-quote check, while "abc12" passes
        // it but fails with 5 characters.
        if (view.getMobile().getText().length() == 0 || view.getPassword().getText().length() == 0 || view.getConfirmPassword().getText().length() == 0 || view.getValidateCode().getText().length() == 0 || !view.getCheckBox().isChecked()) {
            BaseMethod.getAlertDialog(getContext(),"錯誤","請輸入手機號碼、密碼、確認密碼、驗證碼並勾選同意事項");
        } else if (!view.getPassword().getText().toString().equals(view.getConfirmPassword().getText().toString())) {
            BaseMethod.getAlertDialog(getContext(),"錯誤","請確認密碼是否正確");
        } else if (!BaseMethod.isNumeric(view.getMobile().getText().toString())) {
            BaseMethod.getAlertDialog(getContext(),"錯誤","手機號碼請填數字");
        } else if (view.getPassword().getText().toString().indexOf(" ") > -1 || view.getPassword().getText().toString().indexOf("\"") > -1 || view.getPassword().getText().toString().indexOf("'") > -1) {
            BaseMethod.getAlertDialog(getContext(),"錯誤","密碼不能有空格、雙引號或單引號");
        } else if (view.getPassword().getText().toString().length() < 6 || view.getPassword().getText().toString().length() > 20) {
            BaseMethod.getAlertDialog(getContext(),"錯誤","密碼長度為6到20個字");
        } else {
            sdkuser_validate();
        }

    }

    private void closeKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each input's window token is used to hide the soft keyboard for that field.
        imm.hideSoftInputFromWindow(view.getMobile().getWindowToken(),0);
        imm.hideSoftInputFromWindow(view.getPassword().getWindowToken(),0);
        imm.hideSoftInputFromWindow(view.getConfirmPassword().getWindowToken(),0);
    }

    private void changeCountryCode(){
        // Five fixed entries; each picks a two-letter code that the overload below turns into the
        // label.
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
     * An unknown code still becomes countryCode but leaves the label empty.
     */
    private void changeCountryCode(String countryCode){
        String country = "";
        if (countryCode.equals("tw")) {
            country = "+886/台灣";
        } else if (countryCode.equals("hk")) {
            country = "+852/香港";
        } else if (countryCode.equals("mc")) {
            country = "+853/澳門";
        } else if (countryCode.equals("sg")) {
            country = "+65/新加坡";
        } else if (countryCode.equals("my")) {
            country = "+60/馬來西亞";
        }
        this.countryCode = countryCode;
        view.getCountryCode().setText(country);
    }

}
