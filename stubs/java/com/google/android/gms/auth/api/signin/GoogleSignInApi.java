// Stand-in for Google Play services' GoogleSignInApi. The sign-in screen is played by the host:
// getSignInIntent gives an Intent with ACTION_SIGN_IN, the app starts it for result (request
// code 9001), and the host delivers a result Intent carrying EXTRA_ID and EXTRA_ID_TOKEN.
// signOut and revokeAccess answer a success Status later on the main looper.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra of the result Intent: the Google account id. Sign-in succeeded when it is present. */
    public static final String EXTRA_ID = "com.google.android.gms.auth.EXTRA_ID";
    /** Extra of the result Intent: the account's id token. */
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.EXTRA_ID_TOKEN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // A cancelled sign-in screen gives no data.
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status());
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<Status>(new Status());
    }
}
