/*
 * Opens the landing screen through GameProxy.openLanding, passing the isShowGuest flag from the
 * intent or the saved bundle. When restored as already opened, it first clears BaseMethod's view
 * stack. As in the other BaseAct screens, saving always records isOpened as true, so recreation
 * takes the clearing path.
 */
package com.prirarel.lib.provision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarel.lib.BaseMethod;

/**
 * Landing screen that finishes right away when GameProxy.openLanding shows no landing.
 */
public class LandingAct extends BaseAct {

    String gameId;
    String gameKey;
    String publicKey;
    boolean isShowGuest;
    boolean isOpened;
    String extra;

    /**
     * Only isShowGuest is set, so restoreInstanceState reads gameId, gameKey, publicKey and extra
     * as null and isOpened as false.
     */
    public Intent newIntent(Context c, boolean isShowGuest) {
        Intent intent = new Intent(c, getClass());
        intent.putExtra("isShowGuest",isShowGuest);
        return intent;
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        // Null strings are skipped, so restore reads them back as null either way.
        if (gameId != null) {
            bundle.putString("gameId", gameId);
        }
        if (gameKey != null) {
            bundle.putString("gameKey", gameKey);
        }
        if (publicKey != null) {
            bundle.putString("publicKey", publicKey);
        }
        if (extra != null) {
            bundle.putString("extra", extra);
        }
        bundle.putBoolean("isShowGuest", isShowGuest);
        bundle.putBoolean("isOpened", true);
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            gameId = bundle.getString("gameId");
            gameKey = bundle.getString("gameKey");
            publicKey = bundle.getString("publicKey");
            extra = bundle.getString("extra");
            isShowGuest = bundle.getBoolean("isShowGuest");
            isOpened = bundle.getBoolean("isOpened");
        } else {
            gameId = getIntent().getStringExtra("gameId");
            gameKey = getIntent().getStringExtra("gameKey");
            publicKey = getIntent().getStringExtra("publicKey");
            extra = getIntent().getStringExtra("extra");
            isShowGuest = getIntent().getBooleanExtra("isShowGuest", false);
            isOpened = getIntent().getBooleanExtra("isOpened", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOpened){
            // Same stack-clearing loop as BindingAct and LoginAct; it ends when BaseMethod.pop
            // returns null.
            while((BaseMethod.pop())!=null){
                ViewGroup parent = (ViewGroup)BaseMethod.getParentView(BaseMethod.pop()).getParent();
                parent.removeView(BaseMethod.pop());
                BaseMethod.removeTopFromStack();
            }
        }

        boolean isLandingShown = GameProxy.openLanding(LandingAct.this, isShowGuest);
        // When openLanding returns false the activity finishes, but initListener still runs; its
        // receivers are removed again in BaseAct.onDestroy.
        if (!isLandingShown){
            finish();
        }
        initListener();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void initListener(){
        super.initListener();
    }

}
