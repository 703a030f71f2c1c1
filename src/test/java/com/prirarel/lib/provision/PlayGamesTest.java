/*
 * Exercises the GameProxy wrapper for Google Play Games against the activity that launch() opens.
 * The first test follows the connected path: login, the achievements and leaderboard screens
 * started for a result, three score and achievement calls plus sign-out recorded in order under
 * the "games" log tag, and then one call after logout. The second test checks that, without a
 * login, each of five calls raises its own fresh alert with NOT_CONNECTED and neither starts a
 * screen nor logs a games call.
 */
package com.prirarel.lib.provision;

import android.app.AlertDialog;

import com.dalbemex.jh.GameCase;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayGamesTest extends GameCase {
    /**
     * Exact alert text GameProxy must show when no Play Games session exists; both tests compare
     * dialog messages with it.
     */
    private static final String NOT_CONNECTED = "尚未登入Google play games";

    @Test
    public void playGamesLogsInShowsItsScreensSendsScoresAndLogsOut() throws Exception {
        launch();
        GameProxy.loginGooglePlayGames(activity);
        // Login completes on the main looper, so awaitLog idles it until the debug line appears
        // instead of asserting at once.
        awaitLog("debug", "login success");

        GameProxy.openAchievements(activity);
        // Reading the next started activity consumes it, so the read below sees only the
        // leaderboard screen.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        assertEquals(1002, shown.requestCode);
        GameProxy.openLeaderboard(activity, "board1");
        shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, shown.intent.getAction());
        assertEquals("board1", shown.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        assertEquals(1001, shown.requestCode);

        GameProxy.submitScore(activity, "board1", 4200L);
        GameProxy.incrementAchievement(activity, "ach1", 2);
        GameProxy.unlockAchievement(activity, "ach2");
        GameProxy.logoutGooglePlayGames(activity);
        // All four calls must reach the games client in the order they were made, with sign-out
        // last.
        assertEquals(Arrays.asList("submitScore(board1, 4200)", "increment(ach1, 2)", "unlock(ach2)", "signOut()"), logs("games", ""));
        awaitLog("debug", "loout success");
        // The whole connected sequence must not have raised any alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After logout the same call must show the error and start nothing, which shows that
        // logout dropped the connection.
        GameProxy.openAchievements(activity);
        assertEquals(NOT_CONNECTED, latestMessage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutAConnectionEveryPlayGamesCallShowsTheErrorAndSendsNothing() throws Exception {
        launch();
        // One runnable for each call that needs a connection; running them by index lets a failure
        // name the call.
        Runnable[] calls = {
            new Runnable() { public void run() { GameProxy.openAchievements(activity); } },
            new Runnable() { public void run() { GameProxy.openLeaderboard(activity, "board1"); } },
            new Runnable() { public void run() { GameProxy.submitScore(activity, "board1", 1L); } },
            new Runnable() { public void run() { GameProxy.incrementAchievement(activity, "ach1", 1); } },
            new Runnable() { public void run() { GameProxy.unlockAchievement(activity, "ach2"); } },
        };
        // Keeps the last round's dialog so each call is shown to raise a new alert, not leave an
        // older one as the latest.
        AlertDialog previous = null;
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame("call " + i, previous, dialog);
            assertEquals("call " + i, NOT_CONNECTED, shadowOf(dialog).getMessage().toString());
            previous = dialog;
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Calls refused for lack of a connection must log nothing under the games tag.
        assertTrue(logs("games", "").isEmpty());
    }

    /**
     * Fails with the awaited line as its message if the line is not logged within Host.waitFor's
     * ten seconds.
     */
    private static void awaitLog(final String tag, final String line) throws Exception {
        assertTrue(line, Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return logs(tag, "").contains(line);
            }
        }));
    }
}
