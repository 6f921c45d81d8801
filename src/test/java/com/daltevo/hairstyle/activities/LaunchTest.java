/*
 * Robolectric tests of app start. launch() follows the manifest's launcher intent, checks that the
 * application is Myapplication and the launcher is SplashActivity, then runs it through setup().
 * Online, the splash's timer and the ad run until the splash goes home. Offline, the hand-off to
 * MainActivity is checked to the millisecond, with Back ignored.
 */
package com.daltevo.hairstyle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.daltevo.hairstyle.application.Myapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the manifest's launcher activity as Android's launcher does. */
    @SuppressWarnings("unchecked")
    static ActivityController<SplashActivity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Myapplication);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        assertEquals(SplashActivity.class, launcher);
        // The cast is unchecked, which the annotation accepts. The assertEquals above has already
        // checked the class.
        return Robolectric.buildActivity((Class<SplashActivity>) launcher, intent).setup();
    }

    @Test
    public void onlineShowsTheAdThenOpensHome() throws Exception {
        SplashActivity splash = launch().get();
        // The timer ticks on its own thread and posts each tick to the main thread.
        for (int i = 0; i < 300 && splash.timer != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A tickCount of 1 and a null interstitialAd show that the splash went home on its first
        // tick. The ad here loads and closes at once.
        assertEquals(1, splash.tickCount);
        assertNull("the shown ad was closed", SplashActivity.interstitialAd);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineOpensHomeAfterTwoSecondsAndBackIsIgnored() throws Exception {
        Screens.offline();
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = launch().get();
        // Back is pressed before the delay ends. The checks below show it neither finishes the
        // splash nor starts home early.
        splash.onBackPressed();
        // Idles until 1 ms short of two seconds after the uptime taken before launch, so the time
        // launch itself used is subtracted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The last millisecond reaches the two-second mark and starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
