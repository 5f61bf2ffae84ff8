/*
 * Adapts the TTAdSdk library to the IAdSdk facade as a lazily created singleton. Both start paths
 * read the app id and name from the SDK config's TT AdParam, and the debug flag from the config
 * itself. init reports the library's result through the DFInitCallback. onUserAgreed starts the
 * library without a callback and declares the session ready at once. Full-video requests go to the
 * interstitial impl, and prepareAllAd preloads both video and interstitial.
 */
package com.jaltevio.gameads.ttad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaltevio.gameads.AdParam;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.base.IAdSdk;
import com.jaltevio.gameads.callback.BannerAdCallback;
import com.jaltevio.gameads.callback.CommonAdListener;
import com.jaltevio.gameads.callback.DFInitCallback;
import com.jaltevio.gameads.callback.SplashCallback;
import com.jaltevio.gameads.callback.UserAgreeCallback;
import com.jaltevio.gameads.ttad.impl.BannerAdImpl;
import com.jaltevio.gameads.ttad.impl.InteractionExpressAdImpl;
import com.jaltevio.gameads.ttad.impl.RewardVideoImpl;
import com.jaltevio.gameads.ttad.impl.SplashAdImpl;

import java.util.Map;

/**
 * The TT ad network behind the facade. Banner, interstitial and reward ads keep one impl each,
 * since preload and show share their state; each splash gets a new SplashAdImpl.
 */
public class TTAdManagerHolder extends IAdSdk {
    /**
     * Public and non-final so a host can set it to null; the next getInstance call then builds a
     * fresh holder with new impls.
     */
    public static TTAdManagerHolder instance = null;

    private final BannerAdImpl bannerAd = new BannerAdImpl();
    private final InteractionExpressAdImpl insertAd = new InteractionExpressAdImpl();
    private final RewardVideoImpl rewardAd = new RewardVideoImpl();
    private UserAgreeCallback userAgreeCallback;

    public static TTAdManagerHolder getInstance() {
        // Not synchronized; the first caller creates the instance.
        if (instance == null) {
            instance = new TTAdManagerHolder();
        }
        return instance;
    }

    /**
     * onUserAgreed and init both come through here, so the library is started with the same app
     * id, name and debug flag on either path.
     */
    private static void startSdk(Context context, TTAdSdk.InitCallback callback) {
        AdParam adParam = DfGameAdSdk.getInstance().getAdSdkConfig().getTTAdParam();
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(adParam.getApp_id())
                .appName(adParam.getApp_name())
                .debug(DfGameAdSdk.getInstance().getAdSdkConfig().getDebug())
                .build(), callback);
    }

    @Override
    public void registerUserAgreedCallBack(UserAgreeCallback callback) {
        userAgreeCallback = callback;
    }

    /**
     * The agreement, not the ad network, decides that the session goes on.
     */
    @Override
    public void onUserAgreed(Activity activity) {
        // The null callback means the outcome of this start is reported nowhere; the session-ready
        // call below does not wait for it.
        startSdk(activity.getApplicationContext(), null);
        if (userAgreeCallback != null) {
            userAgreeCallback.onSessionReady();
        }
    }

    @Override
    public void init(Context context, Map<String, Object> params, final DFInitCallback callback) {
        startSdk(context, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // callback must not be null. Success and failure from the library are passed
                // straight on.
                callback.onInitCompleted();
            }

            @Override
            public void fail(int code, String message) {
                // Only the message is passed on; the numeric failure code is dropped.
                callback.onInitFail(message);
            }
        });
    }

    @Override
    public void prepareAllAd(Context activity, Map<String, Object> params) {
        // The context is cast to Activity, so a non-activity context throws ClassCastException
        // here.
        preloadVideo((Activity) activity);
        // The interstitial preload gets a new CommonAdListener, not one from a caller, so its
        // result reaches no caller.
        insertAd.show((Activity) activity, params, true, new CommonAdListener());
    }

    @Override
    public void showSplashAd(Activity activity, Map<String, Object> params, FrameLayout parent, SplashCallback splashCallback) {
        new SplashAdImpl().show(activity, params, parent, splashCallback);
    }

    @Override
    public void showRewardAd(Activity activity, Map<String, Object> params, boolean preload, CommonAdListener listener) {
        rewardAd.show(activity, params, preload, listener);
    }

    @Override
    public void showInsertAd(Activity activity, Map<String, Object> params, boolean preload, CommonAdListener listener) {
        insertAd.show(activity, params, preload, listener);
    }

    /**
     * The interstitial is itself a full-screen video ad, so both share its impl and its 10 s rule.
     */
    @Override
    public void showFullVideoAd(Activity activity, Map<String, Object> params, boolean preload, CommonAdListener listener) {
        insertAd.show(activity, params, preload, listener);
    }

    @Override
    public void showBannerAd(Activity activity, Map<String, Object> params, FrameLayout parent, BannerAdCallback callback, int width, int height) {
        bannerAd.show(activity, params, parent, callback, width, height);
    }

    @Override
    public void hideBannerAd(Map<String, Object> params) {
        // No parent is passed, so the banner impl itself must know which view to clear.
        bannerAd.hideBannerAd(params);
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }
}
