/*
 * Picks a photo from the album and checks what the game gets back: a square JPEG in the cache and
 * its path, or an empty path and a toast when the file cannot be read. Media acts as the media
 * store under MediaStore.AUTHORITY: it answers any query with one row holding the file's path and
 * openFile with the file itself. pick registers it, has the game open the album and returns a
 * content URI as the gallery's result.
 */
package com.dalbemex.jh;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends GameCase {
    /** The device's media store as the app reads it: one image row, its file, and the scanner's call. */
    public static class Media extends ContentProvider {
        /**
         * Set by pick before the album opens; query and openFile both read it.
         */
        File image;
        volatile String scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row whatever the query asks, so any lookup resolves to the
            // file's path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {image.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only; a file that does not exist throws FileNotFoundException, the case
            // the second test drives.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            return new Bundle();
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedPhotoIsCentreCroppedToA110JpegWhosePathTheGameGets() throws Exception {
        launch();
        // 300x200: blue, with narrow red bands on the left and right that the centre crop cuts away
        // (Robolectric's decoder keeps the size inSampleSize asks for but not the sampled pixels: narrow bands
        // keep the check true either way)
        BufferedImage picture = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.BLUE);
        // Each red band is 20 pixels wide; a centre crop of 300x200 keeps x 50 to 250, well clear
        // of both bands.
        g.fillRect(20, 0, 260, 200);
        File file = new File(app.getFilesDir(), "IMG_0001.png");
        ImageIO.write(picture, "png", file);
        pick(file);

        File photo = new File(activity.getCacheDir(), "userPhoto/myPic.jpg");
        awaitGame("JNI_retSavePhoto(" + photo.getPath() + ")");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // 0xFF 0xD8 opens every JPEG, so the file is a JPEG whatever its name.
        assertTrue((bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8);
        BufferedImage saved = ImageIO.read(photo);
        assertEquals(110, saved.getWidth());
        assertEquals(110, saved.getHeight());
        // Samples the left edge, centre and right edge of the middle row; any red band left after
        // the crop would fail it.
        for (int x : new int[] {2, 55, 107}) {
            Color c = new Color(saved.getRGB(x, 55));
            // The bounds leave room for JPEG compression changing the colours a little.
            assertTrue(x + ": " + c, c.getBlue() > 200 && c.getRed() < 60);
        }
    }

    @Test
    public void aPickThatCannotBeOpenedHandsAnEmptyPathAndToasts() throws Exception {
        launch();
        // This file is never written, so opening it fails.
        pick(new File(app.getFilesDir(), "deleted.png"));
        awaitGame("JNI_retSavePhoto()");
        assertEquals("사진을 불러 오는데 실패 했습니다!", ShadowToast.getTextOfLatestToast());
    }

    /** The game opens the album; the gallery answers with the media store's row for the file. */
    private void pick(File file) {
        // Creates Media and registers it under the media authority so the app's content resolver
        // reaches it.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        media.image = file;
        JNIHspMgr.OpenPhotoAlbumJNI();
        idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("vnd.android.cursor.dir/image", album.intent.getType());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
    }
}
