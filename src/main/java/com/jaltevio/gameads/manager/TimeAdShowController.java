package com.jaltevio.gameads.manager;

import android.os.Handler;
import android.os.Looper;

import com.jaltevio.gameads.DfGameAdSdk;

/**
 * Timed interstitials while the game's main activity is in front: one every
 * getAdLoopTime() seconds, on the main looper.
 */
public class TimeAdShowController {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable timedAd = new Runnable() {
        @Override
        public void run() {
            DfGameAdSdk sdk = DfGameAdSdk.getInstance();
            if (sdk.isCanShowTimeAds) {
                sdk.showInsertAd(sdk.getMainActivity(), null, false, null);
            }
            schedule();
        }
    };

    private static void schedule() {
        handler.postDelayed(timedAd, DfGameAdSdk.getInstance().getAdSdkConfig().getAdLoopTime() * 1000L);
    }

    /**
     * A second start replaces the pending one, so the schedule is never doubled.
     */
    public static void start() {
        stop();
        schedule();
    }

    public static void stop() {
        handler.removeCallbacks(timedAd);
    }
}
