/*
 * Calls JNIHspMgr's static helpers and checks their effects on Android: app and device values, the
 * clipboard, started URLs, media-scanner broadcasts, a content provider, and the joining of split
 * zip parts. Effects that arrive later are waited for with idle(), awaitGame or Host.waitFor.
 */
package com.dalbemex.jh;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalbemex.jh.kakao.common.C;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceHelpersTest extends GameCase {
    @Test
    public void theGameReadsTheAppAndTheDevice() throws Exception {
        launch();
        assertEquals("1.0", JNIHspMgr.getClientVersion());
        // no telephony device id here: the IMEI falls back to the device's ANDROID_ID
        assertEquals("a1b2c3d4e5f60718", JNIHspMgr.getIMEI());
        // The device ID is the same on every call and is a UUID whose upper 64 bits equal the int
        // hash of the ANDROID_ID, sign-extended by the long comparison.
        String id = JNIHspMgr.getDeviceID();
        assertEquals(id, JNIHspMgr.getDeviceID());
        assertEquals("a1b2c3d4e5f60718".hashCode(), UUID.fromString(id).getMostSignificantBits());
        assertEquals(Build.MODEL, JNIHspMgr.getModel());
        assertEquals(Build.VERSION.RELEASE, JNIHspMgr.getAndroidVersion());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(pictures, "Screenshots").getPath(), JNIHspMgr.getPicUrl());
        // Asking for the picture path also leaves the Screenshots folder created.
        assertTrue(new File(pictures, "Screenshots").isDirectory());
        assertEquals(C.CLIENT_ID, JNIHspMgr.getKakaoPartyId());
        JNIHspMgr.exitPopupNumJNI(2);
        assertEquals(2, activity.exitPopupNumber);
        // The replay call answers true at once, and the game later receives JNI_retTnkReward(0,
        // null).
        assertTrue(JNIHspMgr.tnkRewardReplayJNI());
        awaitGame("JNI_retTnkReward(0, null)");
    }

    @Test
    public void copyOpenAndMediaScansReachAndroid() throws Exception {
        launch();
        JNIHspMgr.CopyString("FRIEND-42");
        // The clipboard is read only after idle() lets queued main-thread work run.
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FRIEND-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(JNIHspMgr.openUrl("https://example.com/notice"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), view.getData());
        // An empty URL still returns true but starts no activity.
        assertTrue(JNIHspMgr.openUrl(""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        File shot = new File(app.getFilesDir(), "shot.png");
        assertTrue(JNIHspMgr.refreshMediaDB(shot.getPath()));
        assertTrue(JNIHspMgr.refreshMediaStorage());
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.toString(), hasBroadcast(sent, Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, "file://" + shot.getPath()));
        assertTrue(sent.toString(), hasBroadcast(sent, Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                "file://" + Environment.getExternalStorageDirectory()));

        // PhotoTest.Media is registered under the MediaStore authority; the scan reaches it
        // asynchronously, so the test waits until it has recorded the canonical form of the file's
        // path.
        final PhotoTest.Media media = Robolectric.setupContentProvider(PhotoTest.Media.class, MediaStore.AUTHORITY);
        final String path = shot.getCanonicalPath();
        assertTrue(JNIHspMgr.singleMediaScanner(shot.getPath()));
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return path.equals(media.scanned);
            }
        }));
    }

    @Test
    public void concatZipFilesJoinsThePartsUpToTheFirstGap() throws Exception {
        // Parts sit next to the given name with suffixes .001, .002 and so on; the out directory
        // for the result is not created here.
        File zip = new File(app.getFilesDir(), "res.zip");
        byte[] one = new byte[5000];
        Arrays.fill(one, (byte) 1);
        Files.write(new File(zip + ".001").toPath(), one);
        Files.write(new File(zip + ".002").toPath(), "two".getBytes("UTF-8"));
        File merged = new File(app.getFilesDir(), "out/res.zip");
        assertTrue(JNIHspMgr.ConcatZipFiles(zip.getPath(), merged.getPath()));
        // Expected output: the 5000 bytes of part 1 followed by the 3 bytes of part 2, 5003 bytes
        // in all.
        byte[] both = Arrays.copyOf(one, 5003);
        System.arraycopy("two".getBytes("UTF-8"), 0, both, 5000, 3);
        assertArrayEquals(both, Files.readAllBytes(merged.toPath()));

        new File(zip + ".002").delete();
        Files.write(new File(zip + ".003").toPath(), "three".getBytes("UTF-8"));
        // With .002 gone, joining stops after .001 and ignores .003; the earlier 5003-byte output
        // is replaced rather than appended to, leaving exactly 5000 bytes.
        assertTrue(JNIHspMgr.ConcatZipFiles(zip.getPath(), merged.getPath()));
        assertArrayEquals(one, Files.readAllBytes(merged.toPath()));
    }

    private static boolean hasBroadcast(List<Intent> sent, String action, String data) {
        for (Intent intent : sent) {
            if (action.equals(intent.getAction()) && Uri.parse(data).equals(intent.getData())) {
                return true;
            }
        }
        return false;
    }
}
