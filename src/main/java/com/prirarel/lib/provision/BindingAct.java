/*
 * Opens the account-binding flow through GameProxy.openBind, using values from the launch intent
 * or, after recreation, from the saved bundle. saveInstanceState always stores isOpened as true,
 * so a recreated instance clears the views held on BaseMethod's stack before opening the flow
 * again. A first launch clears them only if the intent sets isOpened.
 */
package com.prirarel.lib.provision;

import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarel.lib.BaseMethod;

public class BindingAct extends BaseAct {

    boolean isOpened;
    boolean showBack;
    boolean fromShortcut;
    String account;
    String toAccount;
    String serverId;
    String productId;
    String extra;

    @Override
    public void saveInstanceState(Bundle bundle) {
        // Written as true whatever the field holds, which marks any restored instance as already
        // opened.
        bundle.putBoolean("isOpened",true);
        bundle.putBoolean("showBack",showBack);
        bundle.putBoolean("fromShortcut",fromShortcut);
        bundle.putString("account", account);
        bundle.putString("toAccount", toAccount);
        bundle.putString("serverId", serverId);
        bundle.putString("productId", productId);
        bundle.putString("extra", extra);
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            isOpened = bundle.getBoolean("isOpened");
            showBack = bundle.getBoolean("showBack");
            fromShortcut = bundle.getBoolean("fromShortcut");
            account = bundle.getString("account");
            toAccount = bundle.getString("toAccount");
            serverId = bundle.getString("serverId");
            productId = bundle.getString("productId");
            extra = bundle.getString("extra");
        } else {
            isOpened = getIntent().getBooleanExtra("isOpened",false);
            showBack = getIntent().getBooleanExtra("showBack",false);
            fromShortcut = getIntent().getBooleanExtra("fromShortcut",false);
            account = getIntent().getStringExtra("account");
            toAccount = getIntent().getStringExtra("toAccount");
            serverId = getIntent().getStringExtra("serverId");
            productId = getIntent().getStringExtra("productId");
            extra = getIntent().getStringExtra("extra");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOpened){
            // The loop ends only when BaseMethod.pop returns null. Each pass detaches the view
            // that pop returns from the parent of its getParentView result, then calls
            // removeTopFromStack, so the loop relies on that call changing what pop returns next.
            while((BaseMethod.pop())!=null){
                ViewGroup parent = (ViewGroup)BaseMethod.getParentView(BaseMethod.pop()).getParent();
                parent.removeView(BaseMethod.pop());
                BaseMethod.removeTopFromStack();
            }
        }
        // All eight values are passed even when missing: absent extras arrive as null strings and
        // false booleans.
        GameProxy.openBind(this,showBack,fromShortcut,account,toAccount,serverId,productId,extra);
        initListener();
    }

    void initListener(){
        super.initListener();
    }

}
