/*
 * Defines the ad and lifecycle hooks that an ad backend can override, each defaulting to a no-op
 * or to an immediate success callback. Ad calls take an Activity, a parameter map and a listener.
 * Init-style calls report back through DFInitCallback. The splash call hands control straight back
 * through SplashCallback.gotoMain, so the caller's flow keeps moving even when nothing is
 * overridden.
 */
package com.jaltevio.gameads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.jaltevio.gameads.callback.BannerAdCallback;
import com.jaltevio.gameads.callback.CommonAdListener;
import com.jaltevio.gameads.callback.DFInitCallback;
import com.jaltevio.gameads.callback.SplashCallback;
import com.jaltevio.gameads.callback.UserAgreeCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class IAdSdk {
    /**
     * Preloads by reusing showRewardAd with an empty map, preload set to true and a listener that
     * ignores every event. In this base class the call does nothing unless showRewardAd is
     * overridden.
     */
    public void preloadVideo(Activity activity){
        showRewardAd(activity, new HashMap<String, Object>(), true, new CommonAdListener() {});
    }

    public void prepareAllAd(Context activity,  Map<String, Object> mParams){}

    public void showSplashAd(Activity activity,  Map<String, Object> mParams, FrameLayout parent,SplashCallback splashCallback){
        // With no splash to show, the caller is sent on at once; a null callback is skipped.
        if (splashCallback!=null)splashCallback.gotoMain();
    }

    public void showRewardAd(Activity activity,  Map<String, Object> mParams, boolean preload, CommonAdListener listener){
    }

    public void showInsertAd(Activity activity,  Map<String, Object> mParams, boolean preload, CommonAdListener listener){

    }

    public void showFullVideoAd(Activity activity,  Map<String, Object> mParams, boolean preload, CommonAdListener listener){
    }

    public void showBannerAd(Activity activity,  Map<String, Object> mParams, FrameLayout parent, BannerAdCallback bannerAdCallback, int deviceWidthDp, int deviceHeightDp){

    }
    public void hideBannerAd( Map<String, Object> mParams){
    }

    /**
     * Reports success at once and never calls onInitFail. The callback must be non-null, because
     * it is used without a check, as in mustFirstInit and loginSDK.
     */
    public void init(Context application,  Map<String, Object> mParams, DFInitCallback dfInitCallback){
        dfInitCallback.onInitCompleted();
    }

    public void mustFirstInit(Context application,  DFInitCallback initCallback){
        initCallback.onInitCompleted();
    }

    public void loginSDK(Activity activity,DFInitCallback dfInitCallback){
        dfInitCallback.onInitCompleted();
    }

    public void onUserAgreed(Activity activity){

    }
    public void requestPermissionIfNecessary(Context activity){

    }

    public void registerUserAgreedCallBack(UserAgreeCallback userAgreeCallback){

    }

    public void onExit(Activity activity) {

    }
    public void onTerminate(Context activity) {

    }
    public void onRestart(Activity activity) {

    }
    public void onNewIntent(Activity activity,Intent intent) {

    }
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

    }


}
