/*
 * Inflates the "validating" layout and keeps handles to the same set of views as the registration
 * form: mobile, password, confirm-password and code inputs, the country-code label and change
 * view, the send-code and confirm views, an agreement CheckboxView and a privacy-link view. Each
 * constructor calls initView before the getters can be used, and the view fades in whenever it is
 * attached.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarel.lib.BaseMethod;

public class Validating extends RelativeLayout {
    EditText mobile;
    TextView countryCode;

    public View getPrivacyUrl() {
        return privacyUrl;
    }

    public CheckboxView getCheckBox() {
        return checkBox;
    }

    CheckboxView checkBox;
    View privacyUrl;

    EditText password;
    EditText confirmPassword;
    EditText validateCode;
    View sendCodeButton;
    View confirm;
    View changeCountryCode;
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

    public Validating(Context context) {
        super(context);
        initView();
    }

    public Validating(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Validating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        // Only the layout name differs from the registration form. The ids are the same, so the
        // "validating" layout must define each of them or the matching getter returns null.
        inflate(getContext(), BaseMethod.getLayout("validating"),this);
        mobile = findViewById(BaseMethod.getId("mobile"));
        countryCode = findViewById(BaseMethod.getId("country_code"));

        password = findViewById(BaseMethod.getId("password"));
        confirmPassword = findViewById(BaseMethod.getId("confirm_password"));
        validateCode = findViewById(BaseMethod.getId("validate_code"));
        sendCodeButton = findViewById(BaseMethod.getId("button_send_code"));
        confirm = findViewById(BaseMethod.getId("button_confirm"));
        changeCountryCode = findViewById(BaseMethod.getId("button_change_country_code"));
        // The view found under "checkBox" is cast to CheckboxView by the field type. Any other
        // view class there throws a ClassCastException while the view is being built.
        checkBox = findViewById(BaseMethod.getId("checkBox"));
        privacyUrl = findViewById(BaseMethod.getId("privacy_url"));
    }

    @Override
    protected void onAttachedToWindow() {
        // BaseMethod.applyAlphaAnimation receives this view, 0 and 1 as the alpha values and 300
        // as the last argument, on every attach.
        super.onAttachedToWindow();
        BaseMethod.applyAlphaAnimation(this, 0f, 1f ,300);
    }
}
