/*
 * Opens the game through browser-style VIEW links and checks that only a link with a serial
 * parameter hands it to the game, as exactly one JNI_setSerialKey call.
 */
package com.dalbemex.jh;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeepLinkTest extends GameCase {
    @Test
    public void aLinkHandsItsSerialToTheGameAndOneWithoutSendsNothing() throws Exception {
        open("dalbemexjh://open?memberno=42");
        assertEquals(0, serials());
        // Destroys the first activity so the second link starts a new one.
        controller.pause().stop().destroy();

        Intent link = open("dalbemexjh://open?serial=AB12-CD34&memberno=42");
        // The package manager resolves the browsable link to HappyLifeJP_Activity.
        assertEquals(HappyLifeJP_Activity.class.getName(),
                app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The serial reaches the game exactly as written in the link, hyphens included.
        assertTrue(game().contains("JNI_setSerialKey(AB12-CD34)"));
        assertEquals(1, serials());
    }

    /** A browser opens the link: the game starts with the VIEW intent, then as launch() does. */
    private Intent open(String uri) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        launch(link);
        return link;
    }

    private int serials() {
        return logs("game", "JNI_setSerialKey(").size();
    }
}
