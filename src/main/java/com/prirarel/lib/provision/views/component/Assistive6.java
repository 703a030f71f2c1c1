/*
 * Inflates the "assistive6" layout into this RelativeLayout and keeps five RelativeLayout
 * containers, found under the ids "c1" to "c5", for callers to fill through the getters. Each
 * constructor runs initView, so all five lookups happen once, while the view is being built.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;

public class Assistive6 extends RelativeLayout {

    RelativeLayout c1;
    RelativeLayout c2;
    RelativeLayout c3;
    RelativeLayout c4;
    RelativeLayout c5;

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

    public Assistive6(Context context) {
        super(context);
        initView();
    }

    public Assistive6(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Assistive6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), BaseMethod.getLayout("assistive6"),this);

        // Each result is cast to RelativeLayout by the field type, so a view of another class
        // under one of these ids throws ClassCastException. A missing id leaves that field, and
        // its getter's result, null.
        c1 = findViewById(BaseMethod.getId("c1"));
        c2 = findViewById(BaseMethod.getId("c2"));
        c3 = findViewById(BaseMethod.getId("c3"));
        c4 = findViewById(BaseMethod.getId("c4"));
        c5 = findViewById(BaseMethod.getId("c5"));
    }
}
