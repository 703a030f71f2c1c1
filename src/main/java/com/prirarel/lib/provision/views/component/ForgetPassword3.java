package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;

/**
 * Third step of the forgot-password flow: the new password, its confirmation and a confirm
 * button. The host wires no behaviour.
 */
public class ForgetPassword3 extends RelativeLayout {

    public ForgetPassword3(Context context) {
        super(context);
        initView();
    }

    public ForgetPassword3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ForgetPassword3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), BaseMethod.getLayout("forget_password3"),this);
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
