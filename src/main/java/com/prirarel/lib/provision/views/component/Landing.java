/*
 * Inflates one of two login-choice layouts, depending on orientation, and keeps handles to a close
 * view, several sign-in and account views, and a version label, which callers wire up through the
 * getters. Each constructor runs initView, and the view fades in every time it is attached to a
 * window.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarel.lib.BaseMethod;

public class Landing extends RelativeLayout {

    public TextView getVersion() {
        return version;
    }

    public View getClose() {
        return close;
    }

    public View getFbLogin() {
        return fbLogin;
    }

    public View getMobileLogin() {
        return mobileLogin;
    }

    public View getGoogleLogin() {
        return googleLogin;
    }

    public View getRegister() {
        return register;
    }

    public View getForgetPassword() {
        return forgetPassword;
    }

    public View getValidate() {
        return validate;
    }

    public View getGuestLogin() {
        return guestLogin;
    }

    public View getBinding() {
        return binding;
    }

    View close;
    View fbLogin;
    View mobileLogin;
    View googleLogin;
    View register;
    View forgetPassword;
    View validate;
    View guestLogin;
    View binding;
    TextView version;

    public Landing(Context context) {
        super(context);
        initView();
    }

    public Landing(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Landing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        // BaseMethod.isLandscape is checked once, when the view is built, so turning the device
        // later does not swap the layout unless a new Landing is created.
        if(BaseMethod.isLandscape()){
            inflate(getContext(), BaseMethod.getLayout("landing_landscape"),this);

        }else{
            inflate(getContext(), BaseMethod.getLayout("landing"),this);

        }

        // Both layouts are searched with the same ids, so each one must define all of them. A
        // missing id leaves that field and its getter null.
        close = findViewById(BaseMethod.getId("button_close"));
        fbLogin = findViewById(BaseMethod.getId("login_f"));
        mobileLogin = findViewById(BaseMethod.getId("login_m"));
        googleLogin = findViewById(BaseMethod.getId("login_g"));
        register = findViewById(BaseMethod.getId("register"));
        forgetPassword = findViewById(BaseMethod.getId("forget_password"));
        validate = findViewById(BaseMethod.getId("validate"));
        guestLogin = findViewById(BaseMethod.getId("login_guest"));
        binding = findViewById(BaseMethod.getId("binding"));
        version = findViewById(BaseMethod.getId("version"));
    }

    @Override
    protected void onAttachedToWindow() {
        // The parent call comes first, then BaseMethod.applyAlphaAnimation is asked for a 0-to-1
        // alpha change with 300 as its last argument. This replays on every attach.
        super.onAttachedToWindow();
        BaseMethod.applyAlphaAnimation(this, 0f, 1f,300);
    }
}
