package com.jaltevio.gameads.manager;

import android.app.Activity;
import android.os.SystemClock;

import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.activity.SplashActivity;

/**
 * Splash ad on return: when the game's main activity comes back after at least the config's
 * splash-again time away, the exit-mode SplashActivity shows a splash ad and returns.
 */
public class StartAdShowController {
    private static boolean canShowStartAd = false;
    private static long leaveAppTime = 0;

    public static void recoredLeaveAppTime() {
        leaveAppTime = SystemClock.elapsedRealtime();
    }

    public static void setCanShowStartAd(boolean canShow) {
        canShowStartAd = canShow;
    }

    /**
     * Each call clears the flag and the leave time, whatever it decides.
     */
    public static void showStartAd(Activity activity) {
        DfGameAdSdk sdk = DfGameAdSdk.getInstance();
        boolean longAway = leaveAppTime > 0
                && SystemClock.elapsedRealtime() - leaveAppTime >= sdk.getAdSdkConfig().getSplashAdAgainTime() * 1000L;
        if (canShowStartAd && longAway && activity.getClass().getName().equals(sdk.getMainActivityName())
                && sdk.getIsCanShowAds2() && sdk.getAdSdkConfig().isShowAd()) {
            SplashActivity.start(activity);
        }
        canShowStartAd = false;
        leaveAppTime = 0;
    }
}
