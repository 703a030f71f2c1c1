// Stand-in for the Facebook SDK's LoginManager. Login starts the Facebook login screen for a result:
// an Intent with action "com.facebook.LOGIN" (extra "permissions": the asked permissions, a String
// ArrayList), request code 64257. Whoever plays that screen answers with RESULT_OK and an Intent with
// extras "user_id" and "access_token" (or "error": a message), or RESULT_CANCELED. The activity hands
// the result to the CallbackManager, which sets the current token and calls the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64257;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback<LoginResult>(callback) {
            @Override
            protected LoginResult result(Intent data) {
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
