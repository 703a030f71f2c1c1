/*
 * Phone registration screen built on BaseView around a Register component. The send-code button
 * calls sendSMS, which checks the number, requests a code and is throttled by isSendingCode;
 * confirm calls submit, which checks the fields and then sdkuser_regbind_register. That method
 * either asks for READ_PHONE_STATE or sends the registration request. Notifications heard in the
 * constructor carry the permission outcome and the registration result; success stores the account
 * in Profile and fires afterRegister. Receivers sit in two lists: apiReceivers are removed on
 * detach and receivers on back.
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
import com.prirarel.lib.provision.Profile;
import com.prirarel.lib.provision.Response;
import com.prirarel.lib.provision.views.component.Register;

import java.util.ArrayList;
import java.util.List;

import me.tuoxie.daai.ActionSheet;
import me.tuoxie.daai.ActionSheetItem;

public class RegisterView extends BaseView {
    Register register;

    /**
     * Sent with both the code request and the registration; changed only through
     * changeCountryCode.
     */
    String countryCode="tw";
    /**
     * Blocks repeated code requests; cleared on a failed check or 3000 ms after the response.
     */
    boolean isSendingCode = false;
    /**
     * Removed in back(); apiReceivers are removed in onDetachedFromWindow.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    List<BroadcastReceiver> apiReceivers = new ArrayList<>();
    public RegisterView(Context context, boolean showClose) {
        super(context);
        // Permission granted: registration runs again, now passes the permission check, and the
        // busy state and progress dialog are cleared.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_regbind_register_permission, new ApiCallBack() {
            @Override
            public void run() {
                sdkuser_regbind_register();
                clicking = false;
                BaseMethod.hideProgressDialog();
            }
        }));

        // Permission refused: registration stops with an error dialog.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_regbind_register_reject, new ApiCallBack() {
            @Override
            public void run() {
                clicking = false;
                BaseMethod.getAlertDialog(getContext(), "錯誤", "未授權讀取手機資訊，無法進行登入");
                BaseMethod.hideProgressDialog();
            }
        }));

        ImageView titleView = initTitleView(BaseMethod.getDrawable("titile_member_registered"));
        initHeader(true, titleView,showClose);

        initViews();

        // Registration result; the work is posted to the main UI handler so dialogs and view state
        // change on that thread.
        BroadcastReceiver receiver = BaseMethod.listenNotification(WecanNotification.api_sdkuser_regbind_register, new ApiCallBack<String>() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        clicking = false;
                        BaseMethod.hideProgressDialog();
                        // The string payload is parsed into Response: an error gives a generic
                        // dialog, another status shows the server message, and anything else
                        // counts as success.
                        Response res = BaseMethod.getGson().fromJson(getReturnObject(), Response.class);
                        if(res.isError()) {
                            BaseMethod.getAlertDialog(getContext(), "錯誤", "註冊發生異常，請稍後再試");
                        }
                        else {
                            if (res.isOtherStatus()) {
                                BaseMethod.getAlertDialog(getContext(), "錯誤", res.getMessage());
                            }else {
                                Log.w("provistion", "view status:" + res.getStatus());
                                Object accountObj = res.getInfo().get("account");
                                String account = "";
                                // Gson reads untyped JSON numbers as Double, so an account of
                                // 12345 arrives as 12345.0 and becomes "12345". Any other type
                                // leaves the account empty.
                                if(accountObj instanceof Double) {
                                    account = "" + ((Double) accountObj).longValue();
                                } else if (accountObj instanceof String) {
                                    account = (String) accountObj;
                                }
                                // Stores the account under the Wecan user type with an empty first
                                // argument and the full info as JSON.
                                Profile.getInstance().setAccount("", account, Profile.IcanAccountType.WECAN_USER, BaseMethod.getGson().toJson(res.getInfo()));
                                BaseMethod.fireNotification(WecanNotification.afterRegister, BaseMethod.getGson().toJson(res));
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
        // Only apiReceivers are removed here; the result receiver is removed by back().
        if(apiReceivers.size() > 0) {
            for (BroadcastReceiver receiver : apiReceivers) {
                BaseMethod.removeReceiver(receiver);
            }
        }
    }

    @Override
    public void initBodyView() {

    }

    /**
     * After 300 ms, sets the input types; the password fields get the password variation and a
     * masking transformation so typed characters are hidden.
     */
    @Override
    public void afterSlideIn() {
        BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                register.getMobile().setRawInputType(InputType.TYPE_CLASS_PHONE);
                register.getPassword().setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                register.getConfirmPassword().setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                register.getPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
                register.getConfirmPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }, 300);
    }


    /**
     * The request code for the permission dialog is the API's registration constant, and
     * getContext() is cast to Activity, so the view must sit in an Activity; the constructor's
     * notification listeners then continue or stop.
     */
    void sdkuser_regbind_register()
    {
        if (ContextCompat.checkSelfPermission( getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, ApiRequest.sdkuser_regbind_register);
        }
        else {
            ApiRequest.sdkuser_regbind_register(register.getMobile().getText().toString(),
                    register.getPassword().getText().toString(), countryCode, register.getValidateCode().getText().toString());
        }
    }


    @Override
    public void back() {
        // Unregisters the result receiver through the local broadcast manager after the base back
        // handling.
        super.back();
        for(int i=0; i < receivers.size(); i++) {
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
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
    public void initViewListener() {

        register.getPrivacyUrl().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseMethod.openSDKWebView(RegisterView.this, 0, "https://www.sdk-vendor.example/copyright.html", true, false);
            }
        });

        // The change button and the country code label open the same sheet; the label is made
        // clickable so taps on it register.
        register.getChangeCountryCode().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCountryCode();
            }
        });
        register.getCountryCode().setClickable(true);
        register.getCountryCode().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCountryCode();
            }
        });

        register.getConfirm().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        register.getSendCodeButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a code request is in progress.
                if(!isSendingCode) {
                    isSendingCode = true;
                    sendSMS();
                }
            }
        });
    }

    /**
     * Register must exist before initViewListener, since the listeners attach to its children.
     */
    private void initViews() {

        bodyViewFrame.setBackgroundColor(BaseMethod.getColor("background"));

        register=new Register(getContext());
        initViewListener();
        bodyViewFrame.addView(register);

    }

    public void onReady() {

    }



    /**
     * Requires a non-empty numeric number and clears the flag on failure so the user can try
     * again. On response it shows a dialog, fires afterSendRegister on success, and clears the
     * flag 3000 ms later in every case.
     */
    void sendSMS() {
        if (register.getMobile().getText().length() == 0) {
            BaseMethod.getAlertDialog(getContext(), "錯誤", "請輸入手機號碼");
            isSendingCode = false;
            return;
        }
        else if(!BaseMethod.isNumeric(register.getMobile().getText().toString())) {
            BaseMethod.getAlertDialog(getContext(), "錯誤", "手機號碼請填數字");
            isSendingCode = false;
            return;
        }
        ApiRequest.sdkuser_send_validate(register.getMobile().getText().toString(), countryCode, new ApiCallBack<Response>() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Response res = getReturnObject();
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

    /**
     * Checks run in this order and only the first failure is shown: all four fields filled and the
     * box ticked, passwords match, number numeric, no space or quote in the password, length 6 to
     * 20. Example: "abc 12" fails on the space before length is checked; "abc12" fails on length
     * 5.
     */
    void submit() {
        if (register.getMobile().getText().length() == 0 || register.getPassword().getText().length() == 0 ||
                register.getConfirmPassword().getText().length() == 0 || register.getValidateCode().getText().length() == 0 ||
                !register.getCheckBox().isChecked())
        {
            BaseMethod.getAlertDialog(getContext(), "錯誤", "請輸入手機號碼、密碼、確認密碼、驗證碼並勾選同意事項");
            return;
        }
        if(!register.getPassword().getText().toString().equals(register.getConfirmPassword().getText().toString())) {
            BaseMethod.getAlertDialog(getContext(), "錯誤", "請確認密碼是否正確");
            return;
        }
        else
        {
            if(!BaseMethod.isNumeric(register.getMobile().getText().toString())) {
                BaseMethod.getAlertDialog(getContext(), "錯誤", "手機號碼請填數字");
                return;
            }
            else if(register.getPassword().getText().toString().indexOf(" ") > -1 || register.getPassword().getText().toString().indexOf("\"") > -1 || register.getPassword().getText().toString().indexOf("'") > -1) {
                BaseMethod.getAlertDialog(getContext(), "錯誤", "密碼不能有空格、雙引號或單引號");
                return;
            } else if(register.getPassword().getText().toString().length() < 6 || register.getPassword().getText().toString().length() > 20) {
                BaseMethod.getAlertDialog(getContext(), "錯誤", "密碼長度為6到20個字");
                return;
            }
            else {
                sdkuser_regbind_register();
            }
        }
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(register.getMobile().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(register.getPassword().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(register.getConfirmPassword().getWindowToken(), 0);
    }




    /**
     * Builds a five-item action sheet; each item passes its own code to changeCountryCode.
     */
    private void changeCountryCode() {

        List<ActionSheetItem> items=new ArrayList<>();
        ActionSheetItem.ActionSheetItemOnClickListener lis1=new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("tw");
            }
        };
        ActionSheetItem item1=new ActionSheetItem("+886/台灣",lis1);
        items.add(item1);

        ActionSheetItem.ActionSheetItemOnClickListener lis2=new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("hk");
            }
        };
        ActionSheetItem item2=new ActionSheetItem("+852/香港",lis2);
        items.add(item2);

        ActionSheetItem.ActionSheetItemOnClickListener lis3=new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("mc");
            }
        };
        ActionSheetItem item3=new ActionSheetItem("+853/澳門",lis3);
        items.add(item3);

        ActionSheetItem.ActionSheetItemOnClickListener lis4=new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("sg");
            }
        };
        ActionSheetItem item4=new ActionSheetItem("+65/新加坡",lis4);
        items.add(item4);

        ActionSheetItem.ActionSheetItemOnClickListener lis5=new ActionSheetItem.ActionSheetItemOnClickListener() {
            @Override
            public void onClick() {
                changeCountryCode("my");
            }
        };
        ActionSheetItem item5=new ActionSheetItem("+60/馬來西亞",lis5);
        items.add(item5);

        ActionSheet.showWithItems(getContext(),"國碼",items);

    }




    /**
     * Maps the code to its label; an unknown code still gets stored but leaves the label empty.
     */
    private void changeCountryCode(String countryCode) {
        String country="";
        if(countryCode.equals("tw")) {
            country="+886/台灣";
        } else if(countryCode.equals("hk")) {
            country = "+852/香港";
        } else if(countryCode.equals("mc")) {
            country = "+853/澳門";
        }
        else if(countryCode.equals("sg")) {
            country = "+65/新加坡";
        }
        else if(countryCode.equals("my")){
            country = "+60/馬來西亞";
        }
        this.countryCode = countryCode;
        register.getCountryCode().setText(country);
    }

}
