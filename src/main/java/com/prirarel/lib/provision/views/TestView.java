/*
 * A bare BaseView screen with a blank title image and a white background; it keeps a context and
 * URL, wires no listeners, and on back releases whatever receivers its list holds.
 */
package com.prirarel.lib.provision.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.prirarel.lib.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class TestView extends BaseView {
    private Context context;
    private EditText accountField,passwordField;
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    private String url;
    public TestView(Context context, String url){
        super(context);
        this.context = context;
        this.url = url;
        initTitleView(0);
        this.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void back() {
        // After the base back handling, each receiver in the list is unregistered from the local
        // broadcast manager; with an empty list the loop does nothing.
        super.back();
        for (int i=0;i<receivers.size();i++){
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
        }
    }

    @Override
    public void initViewListener() {

    }
}
