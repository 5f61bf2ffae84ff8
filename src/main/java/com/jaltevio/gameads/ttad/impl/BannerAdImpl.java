/*
 * Requests one express banner from the TTAdSdk ad manager and places its rendered view either
 * through a BannerAdCallback or directly into a FrameLayout container. show stores the activity,
 * callback and container, registers a lifecycle watcher, then loads. The load callback keeps the
 * first ad, binds the interaction and dislike listeners and calls render, and the render-success
 * listener does the placement. hide, hideBannerAd, a dislike choice and the activity's destroy
 * event all tear down through the shared mTTAd field, so each acts on whichever ad was loaded
 * last.
 */
package com.jaltevio.gameads.ttad.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.callback.BannerAdCallback;

import java.util.List;
import java.util.Map;

public class BannerAdImpl {
    private Activity mActivity;
    private TTAdNative mTTAdNative;
    private FrameLayout mContainerView;
    /**
     * The banner now loaded: set in the load callback, destroyed and cleared by hideBannerAd or a
     * dislike choice, and the only thing onDestroy checks before releasing references.
     */
    private TTNativeExpressAd mTTAd;
    private BannerAdCallback mBannerAdCallback;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
               // A callback takes precedence: when one is set, the container is left untouched and
               // the rendered view goes to the callback alone.
               if(mBannerAdCallback!=null){
                   mBannerAdCallback.showView(view);
               }else if(mContainerView!=null){
                   mContainerView.removeAllViews();
                   mContainerView.addView(view);
                   if(mBannerAdCallback!=null){
                       mBannerAdCallback.showView(null);
                   }
               }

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
        // Dropping the previous watcher before adding a new one keeps repeated show calls from
        // stacking several watchers on the Application.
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
                // Only the destruction of the activity passed to the latest show tears down the
                // banner; destroy events from other activities are ignored.
                if (mActivity == activity) {
                    onDestroy();
                }
            }
        });
    }


    public void hide() {
        if (mContainerView != null) {
            mContainerView.removeAllViews();
        }
        // Unlike hideBannerAd, this also releases the activity, loader and container references
        // through onDestroy, but it never tells the callback to remove its view.
        onDestroy();
    }

    protected void onDestroy() {
        // With no loaded ad the references stay in place, so a hide before any load has succeeded
        // releases nothing.
        if (mTTAd != null) {
            mTTAd.destroy();
            mActivity = null;
            mTTAdNative = null;
            mContainerView = null;
        }
    }

    public void hideBannerAd(Map<String, Object> info) {

        if (mContainerView != null) {
            mContainerView.removeAllViews();
        }
        if (mBannerAdCallback != null) {
            mBannerAdCallback.removeAllView();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        // Clearing the field after destroy means a later hide or onDestroy finds no ad and skips
        // destroy; the activity and container stay set.
        mTTAd = null;

    }

    public void show(Activity activity, Map<String, Object> info, FrameLayout container,BannerAdCallback callback,int width,int height) {
        mActivity = activity;
        mBannerAdCallback = callback;
        mContainerView = container;

        // Registered before loading, so destroying this activity while the request is still in
        // flight already reaches onDestroy.
        registerActivityLifecycleCallbacks();

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(DfGameAdSdk.getInstance().getAdSdkConfig().getTTAdParam().getBanner_code()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // A failed load only empties the container; the callback receives nothing.
                if (mContainerView != null) {
                    mContainerView.removeAllViews();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching the request count of one; a null or empty
                // list returns early and leaves any earlier banner in place.
                mTTAd = ads.get(0);
                // 30 * 1000 gives a slide interval of 30000 ms.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                bindDislike(mTTAd);
                // Both listeners are bound before render, so the render-success handler that
                // places the view is already in place when render reports back.
                mTTAd.render();
            }




        });
    }

    private void bindDislike(TTNativeExpressAd ad) {

        // The dislike dialog is tied to mActivity as it stands when the ad loads.
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {

                // Picking a dislike reason removes the banner the same way hideBannerAd does, from
                // both the container and the callback, then destroys it.
                if (mContainerView != null) {
                    mContainerView.removeAllViews();
                }
                if (mBannerAdCallback != null) {
                    mBannerAdCallback.removeAllView();
                }
                mTTAd.destroy();
                mTTAd = null;
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
