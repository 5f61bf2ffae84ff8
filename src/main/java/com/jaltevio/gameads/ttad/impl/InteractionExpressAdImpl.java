/*
 * Serves interstitials as full-screen video ads from the TTAdSdk, coordinating show, load and
 * showad through the flags mLoadOk and mIsShowAD and the stored ad. show drops preloads while a
 * visible request is pending and throttles visible requests, then either calls showad on a ready
 * ad or calls load. load picks a slot id from a global show counter and requests an ad; its
 * callbacks bind listeners, mark the ad ready and, once the video is cached, call showad for a
 * pending visible request. Closing or a failed load resets both flags, and each displayed ad bumps
 * the counter that the next load reads.
 */
package com.jaltevio.gameads.ttad.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.callback.CommonAdListener;

import java.util.Map;

/**
 * Interstitial served through full-screen video ads. A preload only loads. A show request
 * shows, right away if an ad is ready, otherwise once the new one is cached.
 */
public class InteractionExpressAdImpl {
    /**
     * True after a load succeeds until the ad is closed or a load fails; it does not by itself
     * mean mttFullVideoAd is still set.
     */
    private boolean mLoadOk = false;
    /**
     * Set by a visible show request and cleared on close or load failure; while set, preload
     * requests return at once and the cached callback shows the ad.
     */
    private boolean mIsShowAD = false;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    private Activity mActivity;
    private CommonAdListener mCommonAdListener;
    /**
     * Time of the last showad call in milliseconds; it starts at 0, so the first visible request
     * is never throttled.
     */
    private long adShowtime=0L;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    public void show(Activity activity, Map<String, Object> adInfo, boolean preload, CommonAdListener listener) {


        if (preload&&mIsShowAD) {
            return;
        }

        // The activity and listener are replaced before the throttle check, so even a throttled
        // request redirects later callbacks to the new listener.
        mActivity = activity;
        mCommonAdListener = listener;

        // Example: an ad shown at time t and a visible request at t+6000 gives 6000 < 10000 and
        // returns; at t+12000 it goes on. Preloads skip this check.
        if (System.currentTimeMillis() - adShowtime < 10000&&!preload) { //10秒内最多显示一次
            return;
        }


        if (preload) {
            load(activity,adInfo);
            return;
        } else {
            mIsShowAD = !preload;
            // mttFullVideoAd is cleared once shown, so a later request loads a new ad even while
            // mLoadOk is still true.
            if (mLoadOk&&mttFullVideoAd!=null) {
                showad();
            } else {
                load(activity,adInfo);
            }
        }
    }

    protected void onDestroy() {
    }

    private void showad() {
        if (mttFullVideoAd != null) {
            adShowtime = System.currentTimeMillis();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //step6:在获取到广告后展示
                    mttFullVideoAd.showFullScreenVideoAd(mActivity);
                    // Dropping the reference makes the next request fall through to load rather
                    // than show this same ad again.
                    mttFullVideoAd = null;
                }
            });
        }
    }

    private void bindAdListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Each displayed ad increments the counter that load uses to choose the next slot
                // id.
                DfGameAdSdk.getInstance().getAdSdkConfig().setInterstitialAdTime(
                        DfGameAdSdk.getInstance().getAdSdkConfig().getInterstitialAdTime() + 1);
                if (mCommonAdListener != null) mCommonAdListener.onAdOpened();
                // Completion and reward verification are reported at display time, right after
                // onAdOpened, not after playback.
                if (mCommonAdListener != null) mCommonAdListener.onRewardedCompleted();
                if (mCommonAdListener != null) mCommonAdListener.onRewardVerify();
            }

            @Override
            public void onAdVideoBarClick() {
                if (mCommonAdListener != null) mCommonAdListener.onAdClicked();
            }

            @Override
            public void onAdClose() {
                mLoadOk = false;
                mIsShowAD = false;
                if (mCommonAdListener != null) mCommonAdListener.onAdClosed();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
                if (mCommonAdListener != null) mCommonAdListener.onSkiped();
            }
        });
        // 仅下载类广告需要下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * 注册声明周期回调
     */
    private void registerActivityLifecycleCallbacks() {
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        mActivity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mActivity == activity) {
                    onDestroy();
                }
            }
        });
    }

    public void load(Context activity, Map<String, Object> adInfo) {

        // Each load replaces the lifecycle listener of the one before. onDestroy is empty here, so
        // the destroy event changes nothing.
        registerActivityLifecycleCallbacks();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // 每5次中的第4次使用全屏视频广告位
        String cid = DfGameAdSdk.getInstance().getAdSdkConfig().getInterstitialAdTime() % 5 == 4 ?
                DfGameAdSdk.getInstance().getAdSdkConfig().getTTAdParam().getFull_video_code() :
                DfGameAdSdk.getInstance().getAdSdkConfig().getTTAdParam().getInteraction_code();

        // Only the width is given; the height passed with it is 0.
        int width = 350;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(cid) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, 0)
                .build();
        //step5:请求广告
        if(!DfGameAdSdk.getInstance().getIsCanShowAds2()){
            // This reads the global flag from the SDK singleton, not the preload flag passed to
            // show.
            adSlot.setDownloadType(1);
        }
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                mLoadOk = false;
                mIsShowAD = false;
                if (mCommonAdListener != null) mCommonAdListener.onAdFailedToLoad(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mLoadOk = true;
                mttFullVideoAd = ad;
                bindAdListener(mttFullVideoAd);
                // onAdLoaded is reported only for loads with no pending visible request; a visible
                // request is answered by showing the ad once cached.
                if (mCommonAdListener != null && !mIsShowAD)
                    mCommonAdListener.onAdLoaded();

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // With a listener, the ad is shown only for a pending visible request; with no
                // listener, any cached ad is shown, preloads included.
                if(mCommonAdListener!=null) {
                    if(mIsShowAD&&mttFullVideoAd!=null) {
                        showad();
                    }
                } else {
                    if(mttFullVideoAd!=null)
                        showad();
                }
            }
        });
    }
}
