/*
 * Exercises logging out through the confirm prompt, through the direct CPP_KakaoLogOut call and
 * across repeated Google sessions. Each test counts JNI_KakaoLogoutComplete() in the engine's call
 * log and then checks Profile and the Facebook AccessToken. Logins go through the landing screen,
 * with READ_PHONE_STATE granted before it opens.
 */
package com.dalbemex.jh;

import android.Manifest;
import android.content.DialogInterface;

import com.facebook.AccessToken;
import com.prirarel.lib.provision.Profile;

import org.junit.Test;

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
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, logouts());

        facebookLogin();
        KakaoJniMgr.CPP_KakaoLogOutAlert();
        // Cancelling keeps the count at 1 and the player logged in.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, logouts());
        assertTrue(Profile.getInstance().isLogedin());

        KakaoJniMgr.CPP_KakaoLogOutAlert();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, logouts());
        assertFalse(Profile.getInstance().isLogedin());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void logOutDropsTheFacebookTokenAndTellsTheGameOnlyWhenAsked() throws Exception {
        launch();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        // With false the token is still dropped, but the engine hears nothing.
        KakaoJniMgr.CPP_KakaoLogOut(false);
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(0, logouts());

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        KakaoJniMgr.CPP_KakaoLogOut(true);
        // With true the report comes later, so the test waits for it.
        awaitGame("JNI_KakaoLogoutComplete()");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void everyGoogleLogoutEndsTheSessionSoTheNextLoginOpensTheLanding() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        for (final String id : new String[] {"g-logout-1", "g-logout-2"}) {
            googleLogin(openLanding(), id);
            // Logout runs only once the Google login has reached Profile.
            assertTrue(Host.waitFor(new Host.Condition() {
                public boolean holds() {
                    return Profile.getInstance().isGoogleUser();
                }
            }));
            logout();
            assertFalse(Profile.getInstance().isLogedin());
        }
        // After the second logout the landing opens and stays open, and exactly two sessions, one
        // per login, reached the game.
        assertFalse(openLanding().isFinishing());
        assertEquals(2, sessions().size());
    }

    /** Logs in on the SDK landing with Facebook, the Facebook login screen answering. */
    private void facebookLogin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        facebookLogin(openLanding(), "fb-user");
        // Waits until the engine has been handed its first session.
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return !sessions().isEmpty();
            }
        }));
        assertTrue(Profile.getInstance().isFacebookUser());
    }

    private int logouts() {
        return Collections.frequency(game(), "JNI_KakaoLogoutComplete()");
    }
}
