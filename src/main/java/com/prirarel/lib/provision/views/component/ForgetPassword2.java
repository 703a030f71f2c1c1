package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;

/**
 * Second step of the forgot-password flow: the code that was sent and a confirm button. The host wires no behaviour.
 */
public class ForgetPassword2 extends RelativeLayout {

    public ForgetPassword2(Context context) {
        super(context);
        initView();
    }

    public ForgetPassword2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ForgetPassword2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), BaseMethod.getLayout("forget_password2"),this);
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
