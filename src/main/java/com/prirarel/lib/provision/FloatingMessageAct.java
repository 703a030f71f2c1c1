/*
 * Shows a message through GameProxy.showFloatingMessage and finishes the activity 3000 ms later
 * through the main UI handler. The message comes from the intent or from the saved bundle.
 */
package com.prirarel.lib.provision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prirarel.lib.BaseMethod;

public class FloatingMessageAct extends BaseAct {

    String message;

    public Intent newIntent(Context c, String message) {
        Intent intent = new Intent(c, getClass());
        intent.putExtra("message",message);
        return intent;
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        if(message!=null) {
            bundle.putString("message", message);
        }
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            message = bundle.getString("message");
        } else {
            message = getIntent().getStringExtra("message");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameProxy.showFloatingMessage(this,message);
        // The timer starts on every onCreate, so a recreated activity shows the message again for
        // another 3 seconds.
        BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },3000);
        initListener();
    }

}
