/*
 * Runs in-app purchases end to end: a login on the landing screen, the game's
 * buyCashItemInGoogleStore call, the store's buy result, the consume and the server's verify, and
 * the result the engine is sent. Store sells only once paid is set and answers code 7 while an
 * item is owned. It lists the owned item in the inventory and can fail a chosen number of
 * consumes. Server.paid decides the verify.
 */
package com.dalbemex.jh;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.BindingAct;
import com.prirarel.lib.provision.LandingAct;
import com.prirarel.lib.provision.Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.PlayStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends GameCase {
    private static final String SKU = "jh_cash_100";
    /**
     * The first argument is the result code the tests wait for: 0 paid, 1 cancelled, 2 failed,
     * with the other fields empty.
     */
    private static final String PAID = "JNI_purchaseResult(0, , , , , )";
    private static final String CANCELLED = "JNI_purchaseResult(1, , , , , )";
    private static final String FAILED = "JNI_purchaseResult(2, , , , , )";

    /** The device's store: unpaid until a test sets paid; it then sells, keeps what is bought until consumed. */
    static class Store extends PlayStore {
        /**
         * Fields are volatile: the tests write them while the store's synchronized calls read
         * them.
         */
        volatile boolean paid;
        /**
         * failingConsumes is how many consumes fail before one succeeds; consumes counts each
         * consume made while an item is owned.
         */
        volatile int failingConsumes, consumes;
        /**
         * The purchase data of the item bought and not yet consumed; null when nothing is owned.
         */
        volatile String owned;

        @Override
        protected synchronized Instrumentation.ActivityResult buyResult(String sku, String payload) {
            // Unpaid: the default store answer, which the game reports as CANCELLED.
            if (!paid) return super.buyResult(sku, payload);
            owned = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"developerPayload\":\"" + payload + "\"}";
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", owned).putExtra("INAPP_DATA_SIGNATURE", "signature"));
        }

        @Override
        public synchronized Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
            Bundle reply = super.getBuyIntent(api, pkg, sku, type, payload);
            // 7 is the store's already-owned code, which the third test relies on.
            if (owned != null) reply.putInt("RESPONSE_CODE", 7);
            return reply;
        }

        @Override
        public synchronized Bundle getPurchases(int api, String pkg, String type, String token) {
            Bundle reply = super.getPurchases(api, pkg, type, token);
            if (owned != null) {
                // Adds the owned item to both inventory lists so the app finds it there.
                reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(owned);
                reply.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("signature");
            }
            return reply;
        }

        @Override
        public synchronized int consumePurchase(int api, String pkg, String token) {
            if (owned == null) return super.consumePurchase(api, pkg, token);
            // With failingConsumes 2, the first two calls return 6 and the third clears owned and
            // returns 0, so consumes ends at 3.
            if (++consumes <= failingConsumes) return 6;
            owned = null;
            return 0;
        }
    }

    private final Store store = new Store();

    @Override
    protected PlayStore store() {
        return store;
    }

    @Test
    public void unpaidPurchaseIsCancelledPaidOneIsConsumedVerifiedAndReported() throws Exception {
        launch();
        String session = login(false);
        buy(session);
        awaitGame(CANCELLED);

        // Both must be paid: the store to sell and the server to verify.
        store.paid = true;
        Server.paid = true;
        buy(session);
        awaitGame(PAID);
        // The bought item was consumed once and is no longer owned.
        assertEquals(null, store.owned);
        assertEquals(1, store.consumes);
    }

    @Test
    public void refusedVerifyFailsAndFailedConsumesAreRetriedTwice() throws Exception {
        launch();
        String session = login(false);
        store.paid = true;
        // The store sells but the server refuses the verify, so a dialog shows before FAILED
        // reaches the engine.
        buy(session);
        answer("付款未完成", DialogInterface.BUTTON_POSITIVE);
        awaitGame(FAILED);

        // consumes failing twice: the second retry goes through to verify
        Server.paid = true;
        // The buy above already consumed once; starting at 0 lets the count below cover only this
        // purchase.
        store.consumes = 0;
        store.failingConsumes = 2;
        buy(session);
        awaitGame(PAID);
        // Two failed consumes and one that succeeds.
        assertEquals(3, store.consumes);

        // failing three times: the last retry fires consume_failed_3times
        final String[] failed = new String[1];
        // Records the action of the local broadcast the app sends after three failed consumes.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                failed[0] = intent.getAction();
            }
        }, new IntentFilter(WecanNotification.consume_failed_3times.getValue()));
        store.consumes = 0;
        store.failingConsumes = 3;
        buy(session);
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return failed[0] != null;
            }
        }));
        // Three consumes, all failed, and no fourth try.
        assertEquals(3, store.consumes);
    }

    /** Store code 7: the owned purchase is taken from the inventory, consumed once (however often the player logged in) and verified. */
    @Test
    public void alreadyOwnedItemIsConsumedOnceAndVerifiedAfterLoggingInAgain() throws Exception {
        launch();
        // Logging in, out and in again gives two sessions before the buy.
        login(false);
        logout();
        String session = login(false);
        store.paid = true;
        Server.paid = true;
        // Owned before the buy, so getBuyIntent answers 7.
        store.owned = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"earlier\"}";
        JNIHspMgr.buyCashItemInGoogleStore(SKU, "payload", session, "1");
        awaitGame(PAID);
        // Consumed once despite two logins, and no dialog is left showing.
        assertEquals(1, store.consumes);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void guestIsOfferedBindingAndLeavingItCancels() throws Exception {
        launch();
        // A guest must bind an account before buying.
        String session = login(true);
        JNIHspMgr.buyCashItemInGoogleStore(SKU, "payload", session, "1");
        answer("請先進行驗證", DialogInterface.BUTTON_POSITIVE);
        BindingAct binding = started(BindingAct.class, activity);
        // The binding screen carries the product being bought.
        assertEquals(SKU, binding.getIntent().getStringExtra("productId"));
        // Back leaves binding, and the engine is told the purchase was cancelled.
        binding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitGame(CANCELLED);
    }

    /** Logs in through the landing screen the game opens, as a guest or with Facebook; answers the game's session. */
    private String login(boolean guest) throws Exception {
        // Taken first so the wait below needs a new session.
        final int before = sessions().size();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LandingAct landing = openLanding();
        if (guest) {
            guestLogin(landing);
        } else {
            facebookLogin(landing, "fb-1");
        }
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                // Also waits until Profile has its SKU ids, so a buy after login finds them.
                return sessions().size() > before && Profile.getInstance().getSkuIds().size() > 0;
            }
        }));
        return sessions().get(sessions().size() - 1);
    }

    /** The game buys SKU; the store's buy screen answers once it is open. */
    private void buy(String session) throws Exception {
        // The buy screen's request is noticed when this last request changes; the two are compared
        // by reference.
        final Object before = shadowOf(activity).getLastIntentSenderRequest();
        JNIHspMgr.buyCashItemInGoogleStore(SKU, "payload", session, "1");
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return shadowOf(activity).getLastIntentSenderRequest() != before;
            }
        }));
        // The store answers the activity that BaseMethod holds as its context.
        store.deliverBuyResult((Activity) BaseMethod.getContext());
    }
}
