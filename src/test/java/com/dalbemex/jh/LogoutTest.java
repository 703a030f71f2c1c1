package com.dalbemex.jh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.AccessToken;
import com.prirarel.lib.provision.LandingAct;
import com.prirarel.lib.provision.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends GameCase {
    @Test
    public void logoutAlertLogsThePlayerOutOnConfirmOnly() throws Exception {
        launch();
        // Nobody logged in yet: the game is still told.
        KakaoJniMgr.CPP_KakaoLogOutAlert();
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, logouts());

        facebookLogin();
        KakaoJniMgr.CPP_KakaoLogOutAlert();
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, logouts());
        assertTrue(Profile.getInstance().isLogedin());

        KakaoJniMgr.CPP_KakaoLogOutAlert();
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, logouts());
        assertFalse(Profile.getInstance().isLogedin());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void logOutDropsTheFacebookTokenAndTellsTheGameOnlyWhenAsked() throws Exception {
        launch();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        KakaoJniMgr.CPP_KakaoLogOut(false);
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(0, logouts());

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        KakaoJniMgr.CPP_KakaoLogOut(true);
        awaitGame("JNI_KakaoLogoutComplete()");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /** Logs in on the SDK landing with Facebook, the Facebook login screen answering. */
    private void facebookLogin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        KakaoJniMgr.CPP_KakaoLogIn();
        idle();
        LandingAct landing = Robolectric.buildActivity(LandingAct.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        landing.findViewById(R.id.login_f).performClick();
        ShadowActivity.IntentForResult login = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals("com.facebook.LOGIN", login.intent.getAction());
        shadowOf(landing).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-user").putExtra("access_token", "fb-token"));
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return game().toString().contains("JNI_KakaoGetLocalUserComplete(");
            }
        }));
        assertTrue(Profile.getInstance().isFacebookUser());
    }

    private void answerAlert(int button) {
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    private int logouts() {
        return Collections.frequency(game(), "JNI_KakaoLogoutComplete()");
    }
}
