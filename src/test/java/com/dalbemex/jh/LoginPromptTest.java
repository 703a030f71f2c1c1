/*
 * Checks that the two login prompts the game raises through KakaoJniMgr report to the engine: the
 * guest prompt on confirm only, the plain prompt on both confirm and cancel.
 */
package com.dalbemex.jh;

import android.content.DialogInterface;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LoginPromptTest extends GameCase {
    @Test
    public void guestLoginPromptAnswersTheGameOnConfirmOnly() throws Exception {
        launch();
        KakaoJniMgr.kakaoGuestLoginAlert();
        answer(DialogInterface.BUTTON_NEGATIVE);
        KakaoJniMgr.kakaoGuestLoginAlert();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("JNI_KakaoGuestLoginComplete()"), prompts());
    }

    @Test
    public void loginPromptAnswersTheGameOnConfirmAndOnCancel() throws Exception {
        launch();
        KakaoJniMgr.kakaoLoginAlert();
        answer(DialogInterface.BUTTON_POSITIVE);
        KakaoJniMgr.kakaoLoginAlert();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("JNI_LoginAlertConfirm()", "JNI_LoginAlertCancel()"), prompts());
    }

    private List<String> prompts() {
        // Only lines under the "game" tag that start with one of these prefixes count, so other
        // engine calls stay out of the list.
        return logs("game", "JNI_KakaoGuestLogin", "JNI_LoginAlert");
    }
}
