/*
 * Robolectric tests of the editing screen, each starting from a synthetic photo loaded through the
 * home screen's gallery flow (Screens.editor). The helpers drive the editor as a user would:
 * navigate fires a bottom-navigation item and lets the resulting work run, choose taps a row of a
 * hairstyle strip, and hairstyle finds the ClipArtnew on the clip-art layout. The tests cover
 * where the photo sits, how choosing a style puts a single hairstyle view on it and then reuses
 * that view, how strips toggle, the no-face toast, deleting, and the move, scale, rotate, colour
 * and freeze behaviour of the hairstyle's handles.
 */
package com.daltevo.hairstyle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.classes.ClipArtnew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * performIdentifierAction runs the menu's item listener as a tap would. Idling 100 ms then
     * lets work the editor posts or delays by less than that run before the test checks.
     */
    static void navigate(EditingActivity editor, int item) {
        BottomNavigationView navigation = editor.findViewById(R.id.bottom_navigation);
        navigation.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A tap on the style at position p of the open strip. */
    static void choose(EditingActivity editor, int strip, int p) {
        // getChildAt counts only rows that are laid out, so p must be a visible row. The tap goes
        // to the row's centre in the RecyclerView's own coordinates, because getX and getY are
        // relative to it.
        RecyclerView recycler = editor.findViewById(strip);
        View row = recycler.getChildAt(p);
        Screens.tap(recycler, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
    }

    /**
     * Opens the editor on a photo with a face and chooses the first women's style, so exactly one
     * ClipArtnew is on the layout.
     */
    static EditingActivity editorWithAHairstyle() throws Exception {
        EditingActivity editor = Screens.editor(Screens.photo(true));
        navigate(editor, R.id.action_women);
        choose(editor, R.id.women_recycler_view, 0);
        return editor;
    }

    /**
     * Returns the first ClipArtnew child, or null when there is none. The tests treat it as the
     * only hairstyle.
     */
    static ClipArtnew hairstyle(EditingActivity editor) {
        ViewGroup layout = editor.findViewById(R.id.clip_art_lay_out);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ClipArtnew) {
                return (ClipArtnew) layout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Compares pixels, not drawable objects: this holds only while the ImageView's bitmap equals a
     * fresh decode of the resource. A colour filter does not change the bitmap, so a tinted
     * hairstyle still matches.
     */
    static boolean shows(ClipArtnew hairstyle, int drawable) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) hairstyle.findViewById(R.id.clipart)).getDrawable();
        return shown.getBitmap().sameAs(BitmapFactory.decodeResource(hairstyle.getResources(), drawable));
    }

    /**
     * MotionEvent.obtain gives events with no location offset, so getRawX and getRawY equal x and
     * y. Handlers that read raw positions therefore see these values as screen positions.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void thePhotoIsAScreenWideSquareUnderTheEditToolbar() throws Exception {
        EditingActivity editor = Screens.editor(Screens.photo(true));
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = editor.findViewById(R.id.main_toolbar);
        assertEquals("Edit", toolbar.getTitle().toString());
        // 320 is the screen width under Robolectric's default device, and the face view is as tall
        // as it is wide.
        assertEquals(320, editor.faceView.getWidth());
        assertEquals(320, editor.faceView.getHeight());
        int[] photo = new int[2], bar = new int[2];
        editor.faceView.getLocationOnScreen(photo);
        toolbar.getLocationOnScreen(bar);
        // In screen coordinates, the photo's top edge sits right at the toolbar's bottom edge.
        assertEquals(bar[1] + toolbar.getHeight(), photo[1]);
        // Point 160,160 of the 320-pixel view maps to 100,100 of the 200-pixel photo. That point
        // is inside the skin oval, so the colour must be skin within near's tolerance.
        assertTrue(SaveTest.near(Screens.draw(editor.faceView).getPixel(160, 160), 224, 172, 144));
    }

    @Test
    public void choosingAHairstylePutsItOnThePhoto() throws Exception {
        EditingActivity editor = Screens.editor(Screens.photo(true));
        navigate(editor, R.id.action_women);
        choose(editor, R.id.women_recycler_view, 2);
        ClipArtnew hairstyle = hairstyle(editor);
        assertNotNull(hairstyle);
        assertTrue(shows(hairstyle, R.drawable.womenhair3));

        choose(editor, R.id.women_recycler_view, 4);
        assertTrue(shows(hairstyle, R.drawable.womenhair5));
        navigate(editor, R.id.action_men);
        choose(editor, R.id.men_recycler_view, 4);
        assertTrue(shows(hairstyle, R.drawable.man5));
        // Choosing twice, even from the men's strip, re-images the same view instead of adding
        // another.
        assertEquals(hairstyle, hairstyle(editor));
    }

    @Test
    public void stripsOpenOnlyOnAFaceAndOneAtATime() throws Exception {
        EditingActivity editor = Screens.editor(Screens.photo(true));
        View strip = editor.findViewById(R.id.bottom_recyle_lay_out);
        View women = editor.findViewById(R.id.women_recycler_view);
        View men = editor.findViewById(R.id.men_recycler_view);
        BottomNavigationView navigation = editor.findViewById(R.id.bottom_navigation);

        // The women's item toggles: the first press opens its strip and a second press on the same
        // item closes it.
        navigate(editor, R.id.action_women);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, women.getVisibility());
        assertTrue(navigation.getMenu().findItem(R.id.action_women).isChecked());
        navigate(editor, R.id.action_women);
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(View.GONE, women.getVisibility());

        // Pressing the other item shows its strip and hides the one that was open, so at most one
        // strip is visible.
        navigate(editor, R.id.action_men);
        assertEquals(View.VISIBLE, men.getVisibility());
        assertTrue(navigation.getMenu().findItem(R.id.action_men).isChecked());
        navigate(editor, R.id.action_women);
        assertEquals(View.VISIBLE, women.getVisibility());
        assertEquals(View.GONE, men.getVisibility());

        // This photo has no face oval, so both items give the toast and the strip stays closed.
        editor = Screens.editor(Screens.photo(false));
        strip = editor.findViewById(R.id.bottom_recyle_lay_out);
        for (int item : new int[] {R.id.action_women, R.id.action_men}) {
            // Reset so each pass reads the toast from its own item, not one left by the previous
            // pass.
            ShadowToast.reset();
            navigate(editor, item);
            assertEquals("No Face detected in the picture", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, strip.getVisibility());
        }
    }

    @Test
    public void afterADeleteTheNextStyleAddsANewHairstyle() throws Exception {
        EditingActivity editor = editorWithAHairstyle();
        ClipArtnew first = hairstyle(editor);
        // The delete handle removes the view, which leaves the editor with no ClipArtnew to
        // re-image.
        first.findViewById(R.id.del).performClick();
        assertEquals(null, hairstyle(editor));

        choose(editor, R.id.women_recycler_view, 1);
        ClipArtnew second = hairstyle(editor);
        assertNotNull(second);
        // A new object is created, not the deleted one brought back.
        assertNotSame(first, second);
        assertTrue(shows(second, R.drawable.womenhair2));
    }

    @Test
    public void aHairstyleMovesSizesTurnsAndFreezes() throws Exception {
        EditingActivity editor = editorWithAHairstyle();
        ClipArtnew hairstyle = hairstyle(editor);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hairstyle.getLayoutParams();

        touch(hairstyle, MotionEvent.ACTION_DOWN, 50, 50);
        touch(hairstyle, MotionEvent.ACTION_MOVE, 80, 70);
        touch(hairstyle, MotionEvent.ACTION_UP, 80, 70);
        // A drag from 50,50 to 80,70 leaves the margins at that offset, 30 and 20.
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int width = hairstyle.getWidth();
        int height = hairstyle.getHeight();
        View scale = hairstyle.findViewById(R.id.sacle);
        touch(scale, MotionEvent.ACTION_DOWN, 100, 100);
        touch(scale, MotionEvent.ACTION_MOVE, 140, 100);
        touch(scale, MotionEvent.ACTION_UP, 140, 100);
        // A drag of 40 pixels to the right on the scale handle adds 80 to the width and moves the
        // left margin 40 left, from 30 to -10. The hairstyle grows by 40 on each side around a
        // fixed centre.
        assertEquals(width + 80, params.width);
        assertEquals(30 - 40, params.leftMargin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // From straight above the centre to straight right of it: a quarter turn clockwise.
        int[] parent = new int[2];
        ((View) hairstyle.getParent()).getLocationOnScreen(parent);
        // The centre in screen coordinates is the parent's screen position plus the margins plus
        // half the size. These match the raw positions that touch events report.
        float centerX = parent[0] + params.leftMargin + hairstyle.getWidth() / 2f;
        float centerY = parent[1] + params.topMargin + hairstyle.getHeight() / 2f;
        View rotate = hairstyle.findViewById(R.id.rotate);
        // The finger goes down 50 above the centre and moves to 50 right of it. That sweeps 90
        // degrees around the centre, checked to within 1.
        touch(rotate, MotionEvent.ACTION_DOWN, centerX, centerY - 50);
        touch(rotate, MotionEvent.ACTION_MOVE, centerX + 50, centerY);
        touch(rotate, MotionEvent.ACTION_UP, centerX + 50, centerY);
        assertEquals(90f, hairstyle.getRotation(), 1f);
        // Turned a quarter, a drag to the left runs along the hairstyle's own height.
        touch(scale, MotionEvent.ACTION_DOWN, 100, 100);
        touch(scale, MotionEvent.ACTION_MOVE, 60, 100);
        touch(scale, MotionEvent.ACTION_UP, 60, 100);
        // Moving x from 100 to 60 is a 40-pixel drag. At a quarter turn it lands on the height
        // axis, which gains 80, while the width keeps its earlier +80.
        assertEquals(height + 80, params.height);
        assertEquals(width + 80, params.width);

        // An UP on its own leaves the handles shown. Only a touch on the face view hides the scale
        // and delete handles.
        touch(hairstyle, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(View.VISIBLE, scale.getVisibility());
        touch(editor.faceView, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.INVISIBLE, scale.getVisibility());
        assertEquals(View.INVISIBLE, hairstyle.findViewById(R.id.del).getVisibility());

        // A newer hairstyle on the layout keeps its own colour.
        ClipArtnew newer = new ClipArtnew(editor, 1);
        ((ViewGroup) hairstyle.getParent()).addView(newer);
        int brown = Color.rgb(90, 50, 20);
        hairstyle.setColor(brown);
        ImageView image = hairstyle.findViewById(R.id.clipart);
        // setColor stores the colour as the image's tag and puts a colour filter on its drawable.
        // A ClipArtnew that was never coloured has a tag of 0.
        assertEquals(brown, image.getTag());
        assertNotNull(image.getDrawable().getColorFilter());
        assertEquals(0, newer.findViewById(R.id.clipart).getTag());

        hairstyle.setFreeze(true);
        touch(hairstyle, MotionEvent.ACTION_DOWN, 50, 50);
        touch(hairstyle, MotionEvent.ACTION_MOVE, 90, 90);
        // When frozen, a drag of 40,40 leaves the left margin at the -10 set by the scale step.
        assertEquals(-10, params.leftMargin);
    }
}
