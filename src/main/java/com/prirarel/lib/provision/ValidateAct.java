/*
 * Opens the validation screen through GameProxy, passing the account, target account, server,
 * product and extra values together with the display flags. These values come from the launching
 * intent or from saved state. When isOpened is set, it first takes down the views BaseMethod keeps
 * on its stack before opening the screen again.
 */
package com.prirarel.lib.provision;

import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarel.lib.BaseMethod;

public class ValidateAct extends BaseAct {
    /**
     * Read back as true from any saved state, since saveInstanceState always stores true; from an
     * intent it defaults to false.
     */
    boolean isOpened;
    boolean showBack;
    boolean fromShortcut;
    String account;
    String toAccount;
    String serverId;
    String productId;
    String extra;

    @Override
    public void saveInstanceState(final Bundle savedInstanceState) {
        // Stored as true whatever the field holds, marking that the screen was already open when
        // state was saved.
        savedInstanceState.putBoolean("isOpened", true);
        savedInstanceState.putBoolean("showBack", showBack);
        savedInstanceState.putBoolean("fromShortcut", fromShortcut);
        savedInstanceState.putString("account", account);
        savedInstanceState.putString("toAccount", toAccount);
        savedInstanceState.putString("serverId", serverId);
        savedInstanceState.putString("productId", productId);
        savedInstanceState.putString("extra", extra);
    }

    @Override
    public void restoreInstanceState(final Bundle savedInstanceState) {
        // Saved state takes priority; only when it is null are values read from the intent, with
        // false for missing booleans and null for missing strings.
        if (savedInstanceState != null) {
            isOpened = savedInstanceState.getBoolean("isOpened");
            showBack = savedInstanceState.getBoolean("showBack");
            fromShortcut = savedInstanceState.getBoolean("fromShortcut");
            account = savedInstanceState.getString("account");
            toAccount = savedInstanceState.getString("toAccount");
            serverId = savedInstanceState.getString("serverId");
            productId = savedInstanceState.getString("productId");
            extra = savedInstanceState.getString("extra");
        } else {
            isOpened = getIntent().getBooleanExtra("isOpened", false);
            showBack = getIntent().getBooleanExtra("showBack", false);
            fromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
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

        // Each pass detaches the view from its parent ViewGroup and then removes the stack's top,
        // and the loop stops once BaseMethod.pop() returns null.
        if (isOpened) {
            while (BaseMethod.pop() != null) {
                ViewGroup parent = (ViewGroup) BaseMethod.getParentView(BaseMethod.pop()).getParent();
                parent.removeView(BaseMethod.pop());
                BaseMethod.removeTopFromStack();
            }
        }

        // Called on every creation, so a recreated activity opens the validation screen again with
        // the restored values.
        GameProxy.openValidate(this, showBack, fromShortcut, account,
                toAccount, serverId, productId, extra);

        initListener();
    }

    @Override
    void initListener() {
        // Adds nothing to BaseAct's listener setup.
        super.initListener();
    }
}
