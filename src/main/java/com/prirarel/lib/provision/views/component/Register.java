/*
 * Inflates the "register" layout and keeps handles to its inputs (mobile, password, confirm
 * password, validation code), the country-code label and change view, the send-code and confirm
 * views, an agreement CheckboxView and a privacy-link view. Callers read the fields and attach
 * listeners through the getters. Every constructor runs initView, and the view fades in each time
 * it is attached.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarel.lib.BaseMethod;

public class Register extends RelativeLayout {

    EditText mobile;
    TextView countryCode;

    EditText password;
    EditText confirmPassword;
    EditText validateCode;
    View sendCodeButton;
    View confirm;
    View changeCountryCode;
    public View getPrivacyUrl() {
        return privacyUrl;
    }

    public CheckboxView getCheckBox() {
        return checkBox;
    }

    CheckboxView checkBox;
    View privacyUrl;


    public Register(Context context) {
        super(context);
        initView();
    }

    public Register(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Register(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public EditText getMobile() {
        return mobile;
    }

    public TextView getCountryCode() {
        return countryCode;
    }

    public EditText getPassword() {
        return password;
    }

    public EditText getConfirmPassword() {
        return confirmPassword;
    }

    public EditText getValidateCode() {
        return validateCode;
    }


    public View getSendCodeButton() {
        return sendCodeButton;
    }

    public View getConfirm() {
        return confirm;
    }

    public View getChangeCountryCode() {
        return changeCountryCode;
    }


    void initView(){

            // Inflation has to come before the lookups, because findViewById only searches
            // children that are already attached to this view.
            inflate(getContext(), BaseMethod.getLayout("register"),this);
            mobile = findViewById(BaseMethod.getId("mobile"));
            countryCode = findViewById(BaseMethod.getId("country_code"));

            password = findViewById(BaseMethod.getId("password"));
            confirmPassword = findViewById(BaseMethod.getId("confirm_password"));
            validateCode = findViewById(BaseMethod.getId("validate_code"));
            sendCodeButton = findViewById(BaseMethod.getId("button_send_code"));
            confirm = findViewById(BaseMethod.getId("button_confirm"));
            changeCountryCode = findViewById(BaseMethod.getId("button_change_country_code"));
            // The field type casts this lookup, so the register layout must hold a CheckboxView
            // under "checkBox". A missing id makes getCheckBox return null.
            checkBox = findViewById(BaseMethod.getId("checkBox"));
            privacyUrl = findViewById(BaseMethod.getId("privacy_url"));

    }

    @Override
    protected void onAttachedToWindow() {
        // Calling super first keeps the normal attach steps. The alpha animation from 0 to 1 then
        // replays each time the view is attached again.
        super.onAttachedToWindow();
        BaseMethod.applyAlphaAnimation(this, 0f, 1f ,300);
    }
}
