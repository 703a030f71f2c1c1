/*
 * Opens the login flow through GameProxy.openLogin, first clearing the views on BaseMethod's stack
 * when isOpened is set. Because saving always stores isOpened as true, every recreated instance
 * clears the stack before reopening.
 */
package com.prirarel.lib.provision;

import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarel.lib.BaseMethod;

public class LoginAct extends BaseAct {

    boolean isOpened;

    @Override
    public void saveInstanceState(Bundle bundle) {
        bundle.putBoolean("isOpened",true);
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            isOpened = bundle.getBoolean("isOpened");
        } else {
            // On a first launch isOpened comes only from the intent extra, which defaults to
            // false, so a plain launch skips the clearing loop.
            isOpened = getIntent().getBooleanExtra("isOpened",false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOpened){
            while((BaseMethod.pop())!=null){
                ViewGroup parent = (ViewGroup)BaseMethod.getParentView(BaseMethod.pop()).getParent();
                parent.removeView(BaseMethod.pop());
                BaseMethod.removeTopFromStack();
            }
        }
        GameProxy.openLogin();
        initListener();
    }

    void initListener(){
        super.initListener();

    }

}
