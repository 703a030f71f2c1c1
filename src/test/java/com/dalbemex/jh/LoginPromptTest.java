package com.dalbemex.jh;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LoginPromptTest extends GameCase {
    @Test
    public void guestLoginPromptAnswersTheGameOnConfirmOnly() throws Exception {
        launch();
        KakaoJniMgr.kakaoGuestLoginAlert();
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        KakaoJniMgr.kakaoGuestLoginAlert();
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("JNI_KakaoGuestLoginComplete()"), prompts());
    }

    @Test
    public void loginPromptAnswersTheGameOnConfirmAndOnCancel() throws Exception {
        launch();
        KakaoJniMgr.kakaoLoginAlert();
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        KakaoJniMgr.kakaoLoginAlert();
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("JNI_LoginAlertConfirm()", "JNI_LoginAlertCancel()"), prompts());
    }

    private void answerAlert(int button) {
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    private List<String> prompts() {
        List<String> prompts = new ArrayList<String>();
        for (String call : game()) {
            if (call.startsWith("JNI_KakaoGuestLogin") || call.startsWith("JNI_LoginAlert")) {
                prompts.add(call);
            }
        }
        return prompts;
    }
}
