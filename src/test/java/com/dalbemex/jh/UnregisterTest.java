/*
 * Checks that CPP_KakaoUnregister, called with a Facebook access token set, reports completion to
 * the game. It also checks what the unregister alert reports for each button, counting
 * JNI_KakaoUnregisterComplete entries in the game's call log.
 */
package com.dalbemex.jh;

import android.content.DialogInterface;

import com.facebook.AccessToken;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class UnregisterTest extends GameCase {
    @Test
    public void unregisterAndItsConfirmedAlertEachTellTheGame() throws Exception {
        launch();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        KakaoJniMgr.CPP_KakaoUnregister();
        awaitGame("JNI_KakaoUnregisterComplete()");

        KakaoJniMgr.CPP_KakaoUnregisterAlert();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Still one, from the direct unregister, so declining the alert tells the game nothing.
        assertEquals(1, unregisters());

        KakaoJniMgr.CPP_KakaoUnregisterAlert();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only confirming the alert adds a second completion.
        assertEquals(2, unregisters());
    }

    private int unregisters() {
        return Collections.frequency(game(), "JNI_KakaoUnregisterComplete()");
    }
}
