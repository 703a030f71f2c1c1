// Stand-in for the Facebook SDK's AccessToken: a user's token and id. The current token is kept (in
// SharedPreferences once FacebookSdk is initialised, so it outlives a restart as the real one does);
// a change is reported to the tracking AccessTokenTrackers on the main looper.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class AccessToken {
    private static final String PREFS = "com.facebook.stub.AccessToken";

    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken old = current;
        current = accessToken;
        if (FacebookSdk.applicationContext != null) {
            SharedPreferences.Editor editor = FacebookSdk.applicationContext
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.clear();
            } else {
                editor.putString("token", accessToken.token).putString("user_id", accessToken.userId);
            }
            editor.apply();
        }
        if (old == accessToken) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessTokenTracker.notifyChanged(old, accessToken);
            }
        });
    }

    static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        current = token == null ? null : new AccessToken(token, prefs.getString("user_id", null));
    }
}
