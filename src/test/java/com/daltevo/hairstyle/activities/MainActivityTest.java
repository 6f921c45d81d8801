/*
 * Checks MainActivity's result paths end to end under Robolectric: a gallery pick served by the
 * shadow ContentResolver, a camera capture written through the FileProvider URI, and a cancelled
 * pick. Each path is judged by the editor's face-view source bitmap and by HairstyleState.loading.
 * The test presets loading so each path must visibly set it.
 */
package com.daltevo.hairstyle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.state.HairstyleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void galleryAndCameraOpenTheEditorWithTheirPhotoAndCancelOpensNothing() throws Exception {
        Bitmap photo = Screens.photo(true);
        MainActivity home = Screens.home();

        home.findViewById(R.id.btn_gallery).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(home).peekNextStartedActivityForResult().intent.getAction());
        // Preset to true so the check after the pick proves the gallery path clears it.
        HairstyleState.loading = true;
        Screens.pick(home, photo);
        EditingActivity editor = Screens.next(home, EditingActivity.class);
        assertFalse(HairstyleState.loading);
        assertSamePicture(photo, editor.faceView.sourceBitmap);

        home.findViewById(R.id.btn_camera).performClick();
        // Unlike the peek above, this consumes the capture request, so the later pick is the next
        // one found.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its picture through the handed URI.
        Bitmap shot = Screens.photo(false);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(Screens.jpeg(shot));
        }
        // The FileProvider URI resolves to frameFile(), the file onActivityResult decodes for a
        // capture.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "frame.jpg").exists());
        // The data intent is null, because the capture branch reads only frameFile().
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        editor = Screens.next(home, EditingActivity.class);
        assertTrue(HairstyleState.loading);
        assertSamePicture(shot, editor.faceView.sourceBitmap);

        Bitmap before = HairstyleState.thumbnail;
        home.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Clears the queue so the null check below sees only what the cancelled result would
        // start.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Cancelling changes neither thumbnail nor loading, which is still true from the camera.
        assertEquals(before, HairstyleState.thumbnail);
        assertTrue(HairstyleState.loading);
        assertFalse(home.isFinishing());
    }

    /** Same size, and the middle and a corner alike within JPEG's loss. */
    static void assertSamePicture(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        // 100,100 is the middle of a 200-pixel Screens.photo, inside the oval when there is one,
        // and 5,5 is in the grey margin. Blue is not compared, and a difference of 12 or more
        // fails.
        for (int[] p : new int[][] {{100, 100}, {5, 5}}) {
            int e = expected.getPixel(p[0], p[1]), a = actual.getPixel(p[0], p[1]);
            assertTrue(Math.abs(android.graphics.Color.red(e) - android.graphics.Color.red(a)) < 12);
            assertTrue(Math.abs(android.graphics.Color.green(e) - android.graphics.Color.green(a)) < 12);
        }
    }
}
