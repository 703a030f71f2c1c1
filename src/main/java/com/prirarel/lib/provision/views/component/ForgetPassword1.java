package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;

/**
 * First step of the forgot-password flow: the mobile number with its country code and a button
 * that sends the code. The host wires no behaviour.
 */
public class ForgetPassword1 extends RelativeLayout {

    public ForgetPassword1(Context context) {
        super(context);
        initView();
    }

    public ForgetPassword1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ForgetPassword1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), BaseMethod.getLayout("forget_password1"),this);
    }

    /**
     * Fades in from transparent over 300 on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BaseMethod.applyAlphaAnimation(this, 0f, 1f,300);
    }
}
