/*
 * Inflates the "assistive3" layout into this RelativeLayout and keeps the two RelativeLayout
 * containers found under the ids "c1" and "c2", which callers get through the getters. Every
 * constructor calls initView, so the lookups are done before any getter is used.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;

public class Assistive3 extends RelativeLayout {
    RelativeLayout c1;
    RelativeLayout c2;

    public RelativeLayout getC1() {
        return c1;
    }

    public RelativeLayout getC2() {
        return c2;
    }

    public Assistive3(Context context) {
        super(context);
        initView();
    }

    public Assistive3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Assistive3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), BaseMethod.getLayout("assistive3"),this);

        // findViewById returns null when the inflated layout has no view with a given id, and the
        // getter for that field then returns null.
        c1 = findViewById(BaseMethod.getId("c1"));
        c2 = findViewById(BaseMethod.getId("c2"));
    }
}
