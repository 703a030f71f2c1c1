// Stand-in for the Facebook SDK's CallbackManager implementation: one result handler per request code,
// registered by LoginManager and GameRequestDialog.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    /** A screen's result: cancelled, an error (no data, or an "error" extra), or what result() makes of it. */
    public abstract static class Callback<R> {
        private final FacebookCallback<R> callback;

        public Callback(FacebookCallback<R> callback) {
            this.callback = callback;
        }

        protected abstract R result(Intent data);

        void onActivityResult(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data == null || data.hasExtra("error")) {
                callback.onError(new FacebookException(data == null ? "No result" : data.getStringExtra("error")));
            } else {
                callback.onSuccess(result(data));
            }
        }
    }

    private final Map<Integer, Callback<?>> callbacks = new HashMap<Integer, Callback<?>>();

    public void registerCallback(int requestCode, Callback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
