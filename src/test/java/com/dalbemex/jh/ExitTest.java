/*
 * Checks the Back-key quit question: No keeps the game running without a save, while Yes has the
 * game save its play time, then finishes the activity and kills the process.
 */
package com.dalbemex.jh;

import android.app.AlertDialog;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends GameCase {
    @Test
    public void backAsksToQuitNoKeepsPlayingYesSavesTheGameTimeAndCloses() throws Exception {
        launch();
        back().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game().contains("JNI_saveGameTime()"));
        // idle() above lets queued work run first, so a save posted late would still show up here.
        assertFalse(activity.isFinishing());

        back().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitGame("JNI_saveGameTime()");
        assertTrue(activity.isFinishing());
        // Robolectric's Process only records the kill of our own process; the test JVM lives on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The player presses and releases Back: the quit question titled with the app's name. */
    private AlertDialog back() {
        // Both the press and the release are sent, and the dialog is read after idle(); taking the
        // latest dialog means each call checks a newly shown one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
        return dialog;
    }
}
