// Stand-in for the Facebook SDK's GameRequestDialog. show() starts the Facebook game request screen for
// a result: an Intent with action "com.facebook.GAME_REQUEST" (extras "message" and "to"), request code
// 64258. Whoever plays that screen answers with RESULT_OK and an Intent with extra "request_id" (or
// "error": a message), or RESULT_CANCELED. The activity hands the result to the CallbackManager, which
// calls the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    private static final int REQUEST_CODE = 64258;

    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback<Result>(callback) {
            @Override
            protected Result result(Intent data) {
                return new Result(data.getStringExtra("request_id"));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra("message", content.getMessage());
        intent.putExtra("to", content.getTo());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
