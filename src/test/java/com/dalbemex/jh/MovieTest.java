/*
 * Plays the popup movie through showPopupMovieJNI and checks the VideoView added to the content
 * view and its raw resource URI. Completion restarts it, and stopPopupMovieJNI removes it, stops
 * it and clears activity._videoView.
 */
package com.dalbemex.jh;

import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MovieTest extends GameCase {
    @Test
    public void thePopupMoviePlaysItsRawResourceOverTheGameLoopsAndStops() throws Exception {
        launch();
        JNIHspMgr.showPopupMovieJNI("wedding");
        idle();
        VideoView video = activity._videoView;
        ShadowVideoView player = shadowOf(video);
        assertSame(activity.findViewById(android.R.id.content), video.getParent());
        assertTrue(video.isShown());
        assertEquals("android.resource://com.dalbemex.jh/raw/wedding", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        video.pause(); // the movie reached its end and stopped playing
        // After the completion listener runs, the state is START again: the movie loops.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        JNIHspMgr.stopPopupMovieJNI();
        idle();
        assertNull(video.getParent());
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertNull(activity._videoView);
    }
}
