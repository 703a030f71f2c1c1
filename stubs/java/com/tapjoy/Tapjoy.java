// Stand-in for the Tapjoy SDK's Tapjoy class: connect always succeeds (onConnectSuccess later on
// the main looper); placements come from getPlacement; the virtual currency balance (CURRENCY_NAME)
// grows by TJPlacement.REWARD each time a shown video is closed and is read and spent here, each
// answer later on the main looper.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {

    public static final String CURRENCY_NAME = "Coins";

    static int balance;

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
            }
        });
    }

    public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (amount > balance) {
                    listener.onSpendCurrencyResponseFailure("Balance too low: " + balance + " " + CURRENCY_NAME);
                    return;
                }
                balance -= amount;
                listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
            }
        });
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
