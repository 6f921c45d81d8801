/*
 * Robolectric tests of the editor's save, gallery and exit items. The save test drives the whole
 * path: an editor with a hairstyle saves a square JPEG under Hairstyle on external storage,
 * registers it with MediaStore, shows a toast and opens FinalScreenActivity. A second save with
 * loading set removes frame.jpg. near() compares colours channel by channel, with room for JPEG
 * loss and scaling.
 */
package com.daltevo.hairstyle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.classes.ClipArtnew;
import com.daltevo.hairstyle.state.HairstyleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Each channel must differ by less than 20, so skin at 224,172,144 matches while the 60,60,70
     * grey does not.
     */
    static boolean near(int pixel, int red, int green, int blue) {
        return Math.abs(Color.red(pixel) - red) < 20 && Math.abs(Color.green(pixel) - green) < 20
                && Math.abs(Color.blue(pixel) - blue) < 20;
    }

    @Test
    public void saveWritesTheSquareAndTheFinalScreenShowsIt() throws Exception {
        File frame = new File(Environment.getExternalStorageDirectory(), "frame.jpg");
        // frame.jpg exists before saving so the test can see that a gallery-loaded photo keeps it.
        frame.createNewFile();
        EditingActivity editor = EditorTest.editorWithAHairstyle();
        EditorTest.navigate(editor, R.id.action_save);

        File folder = new File(Environment.getExternalStorageDirectory(), "Hairstyle");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // One save writes exactly one file, named Image- followed by six digits, an underscore and
        // nine digits.
        assertTrue(saved[0].getName().matches("Image-\\d{6}_\\d{9}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Both sides equal the editor's screenWidth, the size of the square face view.
        assertEquals(EditingActivity.screenWidth, picture.getWidth());
        assertEquals(EditingActivity.screenWidth, picture.getHeight());
        // 80,69 lies inside the hairstyle that editorWithAHairstyle placed. 8,8 must show the
        // photo's grey, so the delete handle is not in the saved picture.
        assertTrue("the hairstyle", near(picture.getPixel(80, 69), 130, 25, 148));
        assertTrue("no delete handle", near(picture.getPixel(8, 8), 60, 60, 70));
        // 160,200 on the 320 square maps to 100,125 of the photo, inside the skin oval.
        assertTrue("the face", near(picture.getPixel(160, 200), 224, 172, 144));
        // The first insert into the resolver carries the saved file's path in the DATA column.
        assertEquals(saved[0].getPath(), shadowOf(editor.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
        // loading is false after a gallery pick, so the save keeps frame.jpg.
        assertTrue("a gallery photo leaves frame.jpg", frame.exists());

        FinalScreenActivity finalScreen = Screens.next(editor, FinalScreenActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) finalScreen.findViewById(R.id.final_image))
                .getDrawable()).getBitmap();
        // The final screen shows the same pixels as a fresh decode of the saved file.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(saved[0].getPath())));

        // A camera photo, saved again at once: its capture file goes and the first picture stays.
        HairstyleState.loading = true;
        EditorTest.navigate(editor, R.id.action_save);
        assertFalse(frame.exists());
        // There are two files and the first still exists, so each save gets its own name.
        assertEquals(2, folder.listFiles().length);
        assertTrue(saved[0].exists());
    }

    @Test
    public void theGalleryItemReplacesThePhoto() throws Exception {
        EditingActivity editor = Screens.editor(Screens.photo(true));
        // The gallery item starts a pick from the editor itself. Screens.pick answers it with the
        // picture without a face.
        EditorTest.navigate(editor, R.id.action_gallery);
        assertEquals(Intent.ACTION_PICK, shadowOf(editor).peekNextStartedActivityForResult().intent.getAction());
        Bitmap other = Screens.photo(false);
        Screens.pick(editor, other);
        MainActivityTest.assertSamePicture(other, editor.faceView.sourceBitmap);
    }

    @Test
    public void exitAsksFirstAndCancelKeepsTheEditor() throws Exception {
        EditingActivity editor = EditorTest.editorWithAHairstyle();
        // Back opens the confirm dialog instead of finishing the editor.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        Toolbar toolbar = editor.findViewById(R.id.main_toolbar);
        // Clicks every ImageButton in the toolbar, which includes its navigation button. That
        // click must raise the exit dialog again.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());
        // Exiting leaves the static ClipArtnew.clipArtView null.
        assertNull(ClipArtnew.clipArtView);
    }
}
