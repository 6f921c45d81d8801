/*
 * Shared helpers that reach each screen the way the app does instead of building activities
 * directly. home() goes through the splash while offline, editor() picks a photo from home's
 * gallery, and next() builds whatever activity the previous one started, from its recorded intent.
 * photo() and jpeg() make the synthetic pictures the tests compare against. tap() and draw() act
 * as a finger and a display.
 */
package com.daltevo.hairstyle.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltevo.hairstyle.classes.ClipArtnew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Walks the app's screens as a user would, for the tests. */
final class Screens {

    /** The home screen, opened by the splash (offline, so it comes after 2 s). */
    static MainActivity home() throws Exception {
        offline();
        SplashActivity splash = LaunchTest.launch().get();
        // Idling exactly 2 s runs the splash's delayed start. LaunchTest shows that 1999 ms is not
        // enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash, MainActivity.class);
    }

    /** No active network. */
    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity is built once.
        // setup() runs it from create through resume.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A grey picture with a skin-toned oval in its middle when withFace is set. */
    static Bitmap photo(boolean withFace) {
        // At 200 by 200, the oval spans x 60 to 140 and y 40 to 160 and contains the middle point
        // 100,100, which the tests sample.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(60, 60, 70));
        if (withFace) {
            Paint skin = new Paint();
            skin.setColor(Color.rgb(224, 172, 144));
            canvas.drawOval(60, 40, 140, 160, skin);
        }
        return photo;
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // At quality 95 the decoded colours still differ slightly from the bitmap, which is why
        // the tests compare with tolerances.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Answers a started pick with an image that the ContentResolver serves. */
    static void pick(Activity activity, Bitmap image) {
        // The uptime suffix gives each pick its own URI, provided the clock has moved since the
        // last pick.
        Uri uri = Uri.parse("content://media/external/images/media/" + SystemClock.uptimeMillis());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(image)));
        // Consumes the pending request and answers it with that same intent, so the activity gets
        // its own request code back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The editor opened from the home screen's gallery, its face view drawn as a device does. */
    static EditingActivity editor(Bitmap photo) throws Exception {
        // The editor that an earlier test left open is gone, as its onDestroy would leave it.
        ClipArtnew.clipArtView = null;
        MainActivity home = home();
        home.findViewById(com.daltevo.hairstyle.R.id.btn_gallery).performClick();
        pick(home, photo);
        EditingActivity editor = next(home, EditingActivity.class);
        draw(editor.faceView);
        return editor;
    }

    static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger down and up at (x, y) of the view, then the time a user takes to the next one. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP follows the DOWN by 50 ms, like a quick tap. Idling a second afterwards lets the
        // work the tap posts run before the next touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
