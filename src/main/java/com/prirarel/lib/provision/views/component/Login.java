/*
 * Inflates the "login" layout and exposes its input fields (mobile, password), a country-code
 * label with a view for changing it, the close, back and confirm views, and a save-password
 * CheckboxView. Callers read the values and attach handlers through the getters. Unlike several
 * sibling components, it has no fade-in on attach.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarel.lib.BaseMethod;

public class Login extends RelativeLayout {


    public View getClose() {
        return close;
    }

    public EditText getMobile() {
        return mobile;
    }

    public View getSubmit() {
        return submit;
    }

    public View getChangeCountryCode() {
        return changeCountryCode;
    }

    View close;
    EditText mobile;
    View changeCountryCode;
    TextView countryCode;
    EditText password;
    View submit;
    View back;
    CheckboxView savePwd;

    public TextView getCountryCode() {
        return countryCode;
    }

    public EditText getPassword() {
        return password;
    }

    public View getBack() {
        return back;
    }

    public CheckboxView getSavePwd() {
        return savePwd;
    }

    public Login(Context context) {
        super(context);
        initView();
    }

    public Login(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Login(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        // Every constructor goes through here, so the fields are set before the view is handed
        // back.
        inflate(getContext(), BaseMethod.getLayout("login"),this);

        back = findViewById(BaseMethod.getId("button_back"));
        close = findViewById(BaseMethod.getId("button_close"));
        mobile = findViewById(BaseMethod.getId("mobile"));
        changeCountryCode = findViewById(BaseMethod.getId("button_change_country_code"));
        countryCode = findViewById(BaseMethod.getId("country_code"));
        password = findViewById(BaseMethod.getId("password"));
        submit = findViewById(BaseMethod.getId("button_confirm"));
        // Assigning to a CheckboxView field casts the view found under "checkBox", so the login
        // layout must place a CheckboxView there or a ClassCastException is thrown. Its state is
        // then read with isChecked.
        savePwd = findViewById(BaseMethod.getId("checkBox"));
    }
}
