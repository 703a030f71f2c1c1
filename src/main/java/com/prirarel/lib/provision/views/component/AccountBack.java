/*
 * Inflates the "account_back" layout into this RelativeLayout and hands out two of its views, a
 * code input field and a submit view, so that a caller can read the input and attach a click
 * handler. Every constructor runs initView, so both fields are set before any getter can return
 * them, and the whole view fades in each time it is attached to a window.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;

public class AccountBack extends RelativeLayout {
    public EditText getCode() {
        return code;
    }

    public View getSubmit() {
        return submit;
    }

    EditText code;
    View submit;

    public AccountBack(Context context) {
        super(context);
        initView();
    }

    public AccountBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        // The layout and id values are looked up by name through BaseMethod, so renaming a
        // resource means changing these strings as well.
        inflate(getContext(), BaseMethod.getLayout("account_back"),this);


        code = findViewById(BaseMethod.getId("code"));
        submit = findViewById(BaseMethod.getId("button_confirm"));
    }

    @Override
    protected void onAttachedToWindow() {
        // onAttachedToWindow runs on every attach, so removing this view and adding it again
        // replays the 0-to-1 alpha animation, with 300 as the last argument.
        super.onAttachedToWindow();
        BaseMethod.applyAlphaAnimation(this, 0f, 1f,300);
    }
}
