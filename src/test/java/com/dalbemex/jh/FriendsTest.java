/*
 * Checks the Kakao-named friend calls from the game: the friend list completes at once, and a
 * message goes out as a Facebook game request. The answer is reported to the game as sent (1) or
 * failed (0), with the third argument, 2, and the friend echoed back, while a cancel reports
 * nothing.
 */
package com.dalbemex.jh;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendsTest extends GameCase {
    @Test
    public void friendListCompletesAtOnce() throws Exception {
        launch();
        KakaoJniMgr.CPP_KakaoGetFrienList();
        awaitGame("JNI_KakaoGetFrienListComplete()");
    }

    @Test
    public void gameRequestTellsTheGameSentOrFailedButNotCancelled() throws Exception {
        launch();
        answerRequest(Activity.RESULT_OK, new Intent().putExtra("request_id", "req-1"));
        awaitGame("JNI_KakaosendMessageComplete(1, 2, fb-friend)");
        // Success shows a message beginning with the expected prefix, while a failure shows the
        // request's error text itself.
        assertTrue(latestMessage().startsWith("\u30e1\u30c3\u30bb\u30fc\u30b8\u306e\u9001\u4fe1\u306b"));

        answerRequest(Activity.RESULT_OK, new Intent().putExtra("error", "Request failed"));
        awaitGame("JNI_KakaosendMessageComplete(0, 2, fb-friend)");
        assertEquals("Request failed", latestMessage());

        answerRequest(Activity.RESULT_CANCELED, null);
        idle();
        // The cancel adds no third completion call, so the count of two comes from the sent and
        // failed answers.
        assertEquals(2, logs("game", "JNI_KakaosendMessageComplete(").size());
    }

    @Test
    public void sendMessageInfoAlertTellsTheInterval() throws Exception {
        launch();
        KakaoJniMgr.CPP_KakaoSendMessageInfoAlert();
        idle();
        assertTrue(latestMessage().startsWith("FB\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1\u9593\u9694"));
    }

    /** The game sends a request to its friend; the Facebook game request screen answers. */
    private void answerRequest(int resultCode, Intent data) {
        KakaoJniMgr.CPP_KakaoSendMessage("fb-friend", "Come and play", 2);
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.GAME_REQUEST", request.intent.getAction());
        // The request is started for a result with code 64258, and the friend id and the text
        // travel as the to and message extras.
        assertEquals(64258, request.requestCode);
        assertEquals(Arrays.asList("fb-friend", "Come and play"),
                Arrays.asList(request.intent.getStringExtra("to"), request.intent.getStringExtra("message")));
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }
}
