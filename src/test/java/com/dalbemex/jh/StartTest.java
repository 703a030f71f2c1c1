/*
 * Checks a cold launch. The game layout and its GL surface view are shown, and the GCM
 * registration id reaches the native side. JNI_init is recorded only once, even across a pause and
 * resume, and BaseMethod ends up with Host's advertising id.
 */
package com.dalbemex.jh;

import com.google.android.gcm.GCMRegistrar;
import com.prirarel.lib.BaseMethod;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

import java.util.Collections;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameCase {
    @Test
    public void launcherOpensTheGameInitsItOnceAndHandsItThePushToken() throws Exception {
        launch();
        assertTrue(activity.findViewById(R.id.gameLayout).isShown());
        assertTrue(activity.findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
        String token = GCMRegistrar.getRegistrationId(activity);
        // An empty token would mean registration did not complete before the token is handed to
        // the game.
        assertTrue(token.length() > 0);
        awaitGame("JNI_sendPushToken(" + token + ")");
        // A pause followed by a resume must not run the native init a second time.
        controller.pause().resume();
        assertEquals(1, Collections.frequency(game(), "JNI_init()"));
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Host.advertisingId.equals(BaseMethod.advertisingId);
            }
        }));
    }
}
