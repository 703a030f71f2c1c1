/*
 * Inflates the "assistive9" layout into this RelativeLayout and keeps eight RelativeLayout
 * containers, found under the ids "c1" to "c8", which callers reach through matching getters. All
 * three constructors call initView, so the fields are filled once, while the view is being built.
 * Nothing else here changes them.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;

public class Assistive9 extends RelativeLayout {

    RelativeLayout c1;
    RelativeLayout c2;
    RelativeLayout c3;
    RelativeLayout c4;
    RelativeLayout c5;
    RelativeLayout c6;
    RelativeLayout c7;
    RelativeLayout c8;

    public RelativeLayout getC1() {
        return c1;
    }

    public RelativeLayout getC2() {
        return c2;
    }

    public RelativeLayout getC3() {
        return c3;
    }

    public RelativeLayout getC4() {
        return c4;
    }

    public RelativeLayout getC5() {
        return c5;
    }

    public RelativeLayout getC6() {
        return c6;
    }

    public RelativeLayout getC7() {
        return c7;
    }

    public RelativeLayout getC8() {
        return c8;
    }

    public Assistive9(Context context) {
        super(context);
        initView();
    }

    public Assistive9(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Assistive9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), BaseMethod.getLayout("assistive9"),this);

        // The generic findViewById result is cast to RelativeLayout when it is assigned, so the
        // layout must hold RelativeLayouts under these ids or a ClassCastException is thrown here.
        // An id missing from the layout leaves its field null.
        c1 = findViewById(BaseMethod.getId("c1"));
        c2 = findViewById(BaseMethod.getId("c2"));
        c3 = findViewById(BaseMethod.getId("c3"));
        c4 = findViewById(BaseMethod.getId("c4"));
        c5 = findViewById(BaseMethod.getId("c5"));
        c6 = findViewById(BaseMethod.getId("c6"));
        c7 = findViewById(BaseMethod.getId("c7"));
        c8 = findViewById(BaseMethod.getId("c8"));
    }
}
