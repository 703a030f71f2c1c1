/*
 * Shows the third screen of the password recovery flow. The constructor builds a header with back
 * enabled and a title image. It then sets the body background and, after a 310 ms delay on the
 * main UI handler, adds a ForgetPassword3 component. Detaching removes the entries in
 * apiReceivers, while back() unregisters the entries in receivers.
 */
package com.prirarel.lib.provision.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.provision.views.component.ForgetPassword3;

import java.util.ArrayList;
import java.util.List;

public class ForgetPassword3View extends BaseView {


    private LinearLayout containerFrame;

    private List<BroadcastReceiver> receivers = new ArrayList<>();
    List<BroadcastReceiver> apiReceivers = new ArrayList<>();

    public ForgetPassword3View(Context context) {
        super(context);
        ImageView titleView = initTitleView(BaseMethod.getDrawable("titile_member_registered"));

        // The first argument is true, so this step always offers back navigation.
        initHeader(true,titleView,true);

        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The size check only skips the loop when the list is empty; an empty list would be
        // skipped either way.
        if (this.apiReceivers.size() > 0) {
            for (BroadcastReceiver receiver : this.apiReceivers) {
                BaseMethod.removeReceiver(receiver);
            }
        }
    }


    @Override
    public void initBodyView() {



    }

    @Override
    public void back() {
        super.back();
        for (int i = 0; i < receivers.size(); i++) {
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(this.receivers.get(i));
        }

    }

    @Override
    protected void resetFrame() {
        super.resetFrame();
        adjustFrame();
    }

    private void adjustFrame() {


    }

    @Override
    public void initViewListener() {

    }


    private void initViews() {
        bodyViewFrame.setBackgroundColor(BaseMethod.getColor("background"));


        // The body stays empty for 310 ms; code that touches the ForgetPassword3 component must
        // run after this post.
        BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ForgetPassword3 view = new ForgetPassword3(getContext());
                bodyViewFrame.addView(view);
            }
        }, 310);
    }


    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);


    }


}
