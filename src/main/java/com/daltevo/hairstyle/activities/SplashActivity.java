/*
 * Splash screen that measures the display into static fields and then moves on to MainActivity.
 * When online, it loads an interstitial ad and polls it every 500 ms through a Timer whose task
 * posts each check to the main-thread handler. A loaded ad is shown and MainActivity opens once
 * the ad is closed; if the ad never loads, MainActivity opens after about 7 seconds of polling.
 * When offline, it opens after a fixed 2-second delay, and back presses are ignored throughout.
 */
package com.daltevo.hairstyle.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.data.ConnectionDetector;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by dpToPx, so dpToPx works only after a splash has been created.
     */
    static Context appContext;
    public static int screenWidth, screenHeight;
    ConnectionDetector connectionDetector;
    boolean isOnline;
    public static InterstitialAd interstitialAd;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Incremented on the timer thread and read in the posted check; the 15th tick gives up on the
     * ad.
     */
    int tickCount = 0;


    private void requestAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Scales by the horizontal physical dpi over the 160 dpi baseline and rounds: 10 dp at an xdpi
     * of 320 gives 20 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Empty, so back cannot leave the splash before it hands over.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_spalsh);
            appContext = this;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            connectionDetector = new ConnectionDetector(this);
            isOnline = connectionDetector.isConnectingToInternet();
            if (isOnline) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));
                requestAd();
                startTimer();
                // Once the ad has been shown, this close callback is the only way forward, because
                // the poll stops when it shows the ad.
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        interstitialAd = null;
                        openMainActivity();
                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            } else {
                // Offline there is no ad to wait for, so MainActivity opens after 2000 ms on the
                // main thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The ad polling and the offline wait stop with the screen, so a torn-down splash opens
     * MainActivity no more.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer to run immediately and then every 500ms
        timer.schedule(timerTask, 0, 500);

    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {

                tickCount++;
                //use a handler to check the ad on the main thread
                handler.post(new Runnable() {
                    public void run() {

                        // Showing the ad stops the poll, and MainActivity then opens from
                        // onAdClosed. Ticks run at 0, 500, 1000 ms and so on, so tickCount first
                        // exceeds 14 on the tick at 7000 ms, and the screen gives up on the ad and
                        // opens MainActivity.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        }else if (tickCount > 14) {
                            Log.e("splash", "hello world else if" + tickCount);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                            openMainActivity();
                        }else {
                            Log.e("splash", "hello world else else" + tickCount);
                        }
                    }
                });
            }
        };
    }


}
