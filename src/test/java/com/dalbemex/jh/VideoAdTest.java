/*
 * Shows two video ads in a row, each once HappyLifeJP_Activity.placement is set. It checks that
 * the ads add exactly two JNI_callADview entries to the game's call log, one per ad.
 */
package com.dalbemex.jh;

import org.junit.Test;

import java.util.Collections;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoAdTest extends GameCase {
    @Test
    public void eachClosedVideoAdRewardsTheGameOnce() throws Exception {
        launch();
        showAdWhenReady();
        awaitGame("JNI_callADview()");
        // The next video comes from the placement loaded while the first one showed.
        showAdWhenReady();
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return rewards() == 2;
            }
        }));
        idle();
        // After idling the count must still be two, so no late callback adds an extra reward.
        assertEquals(2, rewards());
    }

    private void showAdWhenReady() throws Exception {
        // ShowVideoAD is called only once a placement has been loaded, which happens again while
        // the first ad is showing.
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return HappyLifeJP_Activity.placement != null;
            }
        }));
        KakaoJniMgr.ShowVideoAD();
    }

    private int rewards() {
        return Collections.frequency(game(), "JNI_callADview()");
    }
}
