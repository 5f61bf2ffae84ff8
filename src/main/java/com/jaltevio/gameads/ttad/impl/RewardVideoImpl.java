/*
 * Loads and shows reward video ads from the TTAdSdk, reporting open, close, completion, reward
 * verification, skip and playback errors to a CommonAdListener. show chooses between showing a
 * cached ad through showAd and starting a new load. The load callbacks bind the interaction and
 * download listeners, show at once for a visible request, and on caching either show a request
 * still pending or report onAdLoaded. The flags mIsLoadOK and mIsShowAD carry state between these
 * calls and are both cleared when the ad closes.
 */
package com.jaltevio.gameads.ttad.impl;

import android.app.Activity;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.callback.CommonAdListener;
import com.jaltevio.gameads.utils.AppSpUtil;

import java.util.Map;

/**
 * Reward video. A preload only loads. A show request shows, right away if an ad is ready,
 * otherwise after loading.
 */
public class RewardVideoImpl {
   private Activity mActivity;
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    /**
     * Set only when the video is cached; cleared before each new load and on close.
     */
    private boolean mIsLoadOK=false;
    /**
     * Marks a visible request not yet served; while it is set and no ad is cached, new show calls
     * are ignored.
     */
    private boolean mIsShowAD=false;
    private CommonAdListener mCommonAdListener;


    private void showAd() {
        // The ad is captured in a local so the posted runnable shows this ad even if a later load
        // replaces the field.
        TTRewardVideoAd ttAd = mttRewardVideoAd;
        // When no listener was ever supplied, nothing is shown.
        if (mCommonAdListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //step6:在获取到广告后展示
                    ttAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                }
            });
            mTTAdNative = null;
        }
    }

    public void show(Activity activity, Map<String, Object> adInfo, boolean preload, CommonAdListener commonAdListener) {

        // Example: a visible request still loading leaves mIsShowAD true and mIsLoadOK false, so
        // any second call, preload or not, returns here.
        if(mIsShowAD&&!mIsLoadOK){
            return;
        }

        mActivity=activity;
        // A null listener keeps the one from an earlier call instead of clearing it.
        if (commonAdListener != null) {
            mCommonAdListener = commonAdListener;
        }

        // A preload clears the flag, so the cached callback of its load reports onAdLoaded instead
        // of showing.
        mIsShowAD=!preload;
        if (!preload&&mIsLoadOK) {
            showAd();
        } else {
            //step3:创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
            // "1" stays as the user id when reading the stored id throws NumberFormatException.
            String userId = "1";
            try {
                userId = AppSpUtil.getUserId();
            }catch (NumberFormatException nfe){
                nfe.printStackTrace();
            }
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(DfGameAdSdk.getInstance().getAdSdkConfig().getTTAdParam().getReward_video_code())//广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(1080, 1920)
                    .setUserID(userId)//用户id
                    .setOrientation( !ScreenUtils.isLandscape() ? 1 : 2)//设置横竖屏：竖屏1，横屏2
                    .build();
            //step5:请求广告
            mIsLoadOK=false;
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    mIsShowAD=false;
                    if (mCommonAdListener != null) mCommonAdListener.onAdFailedToLoad(code, message);
                }

                //视频广告素材加载到
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            if (mCommonAdListener != null) mCommonAdListener.onAdOpened();
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose()
                         {
                            mIsLoadOK=false;
                            mIsShowAD=false;
                            if (mCommonAdListener != null) mCommonAdListener.onAdClosed();
                        }

                        //视频播放完成回调
                        @Override
                        public void onVideoComplete() {
                            if (mCommonAdListener != null) mCommonAdListener.onRewardedCompleted();
                        }

                        @Override
                        public void onVideoError() {
                            // Playback errors reach the listener through the load-failure callback
                            // with code 500.
                            if (mCommonAdListener != null)
                                mCommonAdListener.onAdFailedToLoad(500, "onVideoError");
                        }

                        //奖励验证回调
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            // The reward is passed on only when verification succeeds; the amount
                            // and name are not forwarded.
                            if (rewardVerify && mCommonAdListener != null) mCommonAdListener.onRewardVerify();
                        }

                        @Override
                        public void onSkippedVideo() {
                            if (mCommonAdListener != null) mCommonAdListener.onSkiped();
                        }
                    });
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
                    // The preload flag of this show call is captured, so a visible request is
                    // shown as soon as the ad object arrives, before the video is cached.
                    if(!preload&&mttRewardVideoAd!=null) {
                        //step6:在获取到广告后展示
                        mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        mTTAdNative=null;
                        // The pending visible request is consumed here, so caching does not show
                        // this ad again.
                        mIsShowAD=false;
                    }
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    // Marking the ad ready lets the next visible show call go straight to showAd.
                    mIsLoadOK=true;
                    // showAd runs here only when a visible request is still marked pending;
                    // otherwise the listener is told the ad is loaded.
                    if(mIsShowAD) {
                        mIsShowAD=false;
                        showAd();
                    } else {
                        if (mCommonAdListener != null) mCommonAdListener.onAdLoaded();
                    }
                }

            });


        }
    }

}
