/*
 * Shows a splash ad through the bytedance open ad SDK and calls the callback's gotoMain when the
 * splash should end. show resets the per-call state, registers a lifecycle hook that tears this
 * object down when the given activity is destroyed, starts a 3500 ms fallback timer, and then
 * requests the ad. The ending paths are a load error, an SDK timeout, a null ad or view, a skip, a
 * countdown end, and the fallback timer when no view was shown. All of them go through
 * notifySplashFinish, whose isNotifyed flag lets gotoMain run at most once per show.
 */
package com.jaltevio.gameads.ttad.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.callback.SplashCallback;

import java.util.Map;

public class SplashAdImpl {

    /**
     * Used twice: as the fallback timer delay and as the load timeout passed to loadSplashAd.
     */
    private int AD_TIME_OUT = 3500;
    private Activity mActivity;
    /**
     * Becomes true on the first notifySplashFinish call and goes back to false only in show.
     */
    boolean isNotifyed = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the fallback runnable runs on that thread.
     */
    Handler mHandler = new Handler();
    private SplashCallback mSplashCallback;
    private TTAdNative mTTAdNative;
    /**
     * Set only once a splash view has been handed off; while it is true, the fallback timer does
     * nothing.
     */
    private boolean mIsShow = false;
    private FrameLayout mContainerView;

    /**
     * The flag is set even when the callback is null, so later calls stay silent. After onDestroy
     * the callback is null, so SDK events arriving late cannot reach gotoMain.
     */
    private void notifySplashFinish() {
        if (mSplashCallback != null && !isNotifyed) {
            mSplashCallback.gotoMain();
        }
        isNotifyed = true;
    }


    /**
     * Every show call registers a fresh anonymous callback, and each one removes itself only when
     * the activity stored in mActivity at that moment is destroyed.
     */
    private void registerActivityLifecycleCallbacks() {
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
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
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Identity check against the current field value, so the destruction of any other
                // activity is ignored.
                if (mActivity == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    onDestroy();
                }
            }
        });
    }

    /**
     * Removing all handler messages cancels a pending fallback, so gotoMain cannot fire after the
     * activity is gone.
     */
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mActivity = null;
        mSplashCallback = null;
    }


    /**
     * The flags are reset before the timer and the load are started, so state from an earlier show
     * cannot suppress or trigger this call's finish.
     */
    public void show(Activity activity, Map<String, Object> data, FrameLayout container, SplashCallback splashCallback) {
        isNotifyed = false;
        mIsShow = false;
        mActivity = activity;
        mSplashCallback = splashCallback;
        mContainerView = container;
        registerActivityLifecycleCallbacks();
        // Fallback: if no splash view was shown within 3500 ms, leave the splash even if the SDK
        // never reports back. mIsShow is set true only in onSplashAdLoad.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsShow) {
                    notifySplashFinish();
                }
            }
        }, AD_TIME_OUT);
        // A new TTAdNative is created for each show, bound to the given activity.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The slot's code id comes from the SDK-wide config, and the accepted image size is 1080
        // by 1920 pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(DfGameAdSdk.getInstance().getAdSdkConfig().getTTAdParam().getSplash_code()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setSplashButtonType(2)
                .build();


        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // The error code and message are not used; any load error ends the splash.
            @Override
            public void onError(int code, String message) {
                notifySplashFinish();
            }

            @Override
            public void onTimeout() {
                notifySplashFinish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad ends the splash at once, and no listeners are attached.
                if (ad == null) {
                    notifySplashFinish();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // mIsShow is set before the view is placed, which disables the fallback timer for
                // this show.
                if (view != null) {
                    mIsShow = true;
                    // Without a container, the view is passed to the callback to display; with
                    // one, it is added directly.
                    if (mContainerView == null) {
                        if (mSplashCallback != null) {
                            mSplashCallback.showView(view);
                        }
                    } else {
                        mContainerView.addView(view);
                    }

                } else {
                    // A missing view ends the splash, yet the listeners below are still attached
                    // to the ad.
                    notifySplashFinish();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    // A skip or the end of the countdown ends the splash; clicks and impressions
                    // do not.
                    @Override
                    public void onAdSkip() {
                        notifySplashFinish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        notifySplashFinish();
                    }
                });
                // A download listener is attached only when the interaction type equals 4. Its
                // callbacks only flip hasShow on the first active-progress report.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow=false;
                        @Override
                        public void onIdle() {
                            //未开始下载
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            //下载进行中
                            if (!hasShow){
                                hasShow=true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            //下载暂停了
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            //下载完成
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            //下载失败
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            //安装完成
                        }
                    });
                }
            }
        }, AD_TIME_OUT);

    }

}
