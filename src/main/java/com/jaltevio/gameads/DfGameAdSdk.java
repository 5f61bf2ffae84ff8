/*
 * Acts as the app-wide ad facade: a lazily created singleton that loads saved ad parameters,
 * starts Umeng analytics and then drives ads from Activity lifecycle events. Most ad calls first
 * check the isCanShowAds gate and then forward to the backend returned by getIAdSdk. That backend
 * is TTAdManagerHolder when the config allows ads and DefaultAdSdk otherwise. The lifecycle
 * callbacks registered in init match activities by their fully qualified class name. They record
 * the main activity, preload ads when it is created, and start and stop timed ads as it resumes
 * and pauses. Channel checks, toasts and the exit path read through that recorded activity, so
 * init and the creation of a matching activity must come first.
 */
package com.jaltevio.gameads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.jaltevio.gameads.activity.AdsexitDialog;
import com.jaltevio.gameads.activity.SplashActivity;
import com.jaltevio.gameads.base.DefaultAdSdk;
import com.jaltevio.gameads.base.IAdSdk;
import com.jaltevio.gameads.callback.BannerAdCallback;
import com.jaltevio.gameads.callback.CommonAdListener;
import com.jaltevio.gameads.callback.DFInitCallback;
import com.jaltevio.gameads.callback.LoadAssetsApkListener;
import com.jaltevio.gameads.callback.SplashCallback;
import com.jaltevio.gameads.callback.UserAgreeCallback;
import com.jaltevio.gameads.config.AdSdkConfig;
import com.jaltevio.gameads.floating.FloatingView;
import com.jaltevio.gameads.manager.StartAdShowController;
import com.jaltevio.gameads.manager.TimeAdShowController;
import com.jaltevio.gameads.ttad.TTAdManagerHolder;
import com.jaltevio.gameads.utils.AppSpUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class DfGameAdSdk extends IAdSdk {
    IAdSdk iAdSdk;
    private AdSdkConfig adSdkConfig = new AdSdkConfig();
    /**
     * Shared instance, created by the first getInstance call and returned unchanged after that.
     */
    public static DfGameAdSdk instance;

    /**
     * Set when the main or logo activity is created, or by setMainActivity. Channel checks,
     * showTips and showExitDialog dereference it, so they throw a null pointer while it is still
     * unset.
     */
    private Activity mainActivity;

    /**
     * Bound to the main looper, so every task given to runMain executes on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the main activity's resume until its stop, as tracked by the lifecycle callbacks.
     */
    private boolean mainActivityVisible = false;
    private boolean mIsShowAdsExit = false;

    public String dfgameurl="http://games.example:88/app";

    public boolean bNeedLogoRequestPermission=true;


    public boolean versionNoads=false;

    /**
     * Master gate for the show methods. When false, banner and full video return at once, insert
     * and reward follow their own fallbacks, and splash opens the exit path.
     */
    private boolean isCanShowAds = true;
    //激励视频广告是否还能开启
    public boolean isCanShowRewardAds = false;
    //是否执行定时广告的逻辑
    public boolean isCanShowTimeAds = true;
    //是否一定需要广告
    public boolean isMustNeedShowAds = false;

    //是否闪屏后请求授权
    public boolean isAfterSplashRequestPermission=false;

    private boolean mIsGetWebInfo=false;

    private Context application;

    public static DfGameAdSdk getInstance() {

        if (instance == null) {
            instance = new DfGameAdSdk();
        }
        return instance;
    }

    public void setIsCanShowAds(boolean isCanShowAds) {
        this.isCanShowAds = isCanShowAds;
    }

    public boolean getIsCanShowAds() {
        // True whenever the flag is set or the channel is vivo, oppo, huawei or yyb, so on those
        // channels it stays true even with the flag cleared. getIsCanShowAds2 returns the raw flag
        // instead.
        return isCanShowAds||isVivo()||isOppo()||isHuawei()||isYyb();
    }

    public boolean getIsCanShowAds2() {
        return isCanShowAds;
    }
    public boolean isOppo() {
       // Reads the UMENG_CHANNEL meta-data of the application behind mainActivity. A missing key
       // makes getMetaDataString return null, and equals on that null throws, so the manifest must
       // define the key for every channel check.
       return getInstance().getMetaDataString(mainActivity.getApplication(),"UMENG_CHANNEL").equals("oppo");
    }

    public boolean isVivo() {
        return getInstance().getMetaDataString(mainActivity.getApplication(),"UMENG_CHANNEL").equals("vivo");
    }

    public boolean isYyb() {
        return getInstance().getMetaDataString(mainActivity.getApplication(),"UMENG_CHANNEL").equals("yyb");
    }

    public boolean isHuawei() {
        return getInstance().getMetaDataString(mainActivity.getApplication(),"UMENG_CHANNEL").equals("huawei");
    }
    public boolean isXiaomi() {
        return getMetaDataString(mainActivity.getApplication(),"UMENG_CHANNEL").equals("xiaomi");
    }

    public void setIsGetWebInfo(boolean info) {
        mIsGetWebInfo=info;
    }

    public boolean isIsGetWebInfo() {
        return mIsGetWebInfo;
    }

    public AdSdkConfig getAdSdkConfig() {
        return adSdkConfig;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public String getMainActivityName(){
        return gameMainActivityName;
    }
    public String getsplashActivityName(){return splashActivityName;}
    public String getLogoActivityName(){return logoActivityName;}

    public void setGameMainActivityName(String name){
        gameMainActivityName=name;
    }
    public void setSplashActivityName(String name){
        splashActivityName=name;
    }
    public void setLogoActivityName(String name){
        logoActivityName=name;
    }

    @Override
    public void hideBannerAd(final Map<String, Object> params) {
        // Forwarded without checking isCanShowAds, so a banner can be hidden even while showing is
        // turned off.
        getIAdSdk(getAdSdkConfig().getSDKTYPE()).hideBannerAd(params);

    }

    public boolean getIsShowAdsExit() {
        return mIsShowAdsExit;
    }

    public void setIsShowAdsExit(boolean isShow) {
        mIsShowAdsExit = isShow;
    }

    /**
     * The sdktype argument is overwritten with the configured type. With ads enabled in the
     * config, both branches pick TTAdManagerHolder. An exception while obtaining it falls back to
     * DefaultAdSdk, as does a config with ads disabled.
     */
    private IAdSdk getIAdSdk(AppSpUtil.SDKTYPE sdktype) {
        IAdSdk iAdSdk;
        if (adSdkConfig.isShowAd()) {
            try {
                sdktype = getAdSdkConfig().getSDKTYPE();
                if (sdktype == AppSpUtil.SDKTYPE.TTAD) {
                    iAdSdk = TTAdManagerHolder.getInstance();
                }
                else {
                    iAdSdk = TTAdManagerHolder.getInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
                iAdSdk = DefaultAdSdk.getInstance();
            }
        } else {
            iAdSdk = DefaultAdSdk.getInstance();
        }
        return iAdSdk;
    }

    public void init2(final Context activity, final Map<String, Object> params, final DFInitCallback callback) {
        // Only forwards to the chosen backend's init. The setup done in init below (saved params,
        // Umeng, lifecycle callbacks) does not happen here.
        getIAdSdk(getAdSdkConfig().getSDKTYPE()).init(activity, params,  callback);
    }

    public void initUM(final Context activity) {
        UMConfigure.init(activity, UMConfigure.DEVICE_TYPE_PHONE, "");
        //统计数据分页模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(getAdSdkConfig().getDebug()); //按调试开关设置日志
    }


    @Override
    public void init(final Context activity, final Map<String, Object> params, final DFInitCallback callback) {
        // Stores the application context and initializes the utility library with it. The cast
        // requires getApplicationContext to return the Application object.
        Utils.init((Application) (application = activity.getApplicationContext()));

        // A previously saved AdParam replaces the config's params. The saved SDK type wins when
        // present; otherwise the configured type is used.
        AdParam adParam = AppSpUtil.getAdParam();
        if(adParam != null) {
            AppSpUtil.SDKTYPE sdktype = AppSpUtil.getSdkType();
            if (sdktype == null) {
                sdktype = getAdSdkConfig().getSDKTYPE();
            }
            DfGameAdSdk.getInstance().getAdSdkConfig().setAdParam(sdktype, adParam);
        }
        Utils.init((Application) application);
        LogUtils.getConfig().setGlobalTag("gameads");

        initUM(activity);

        // Runs synchronously, whether or not saved params were found, and before the lifecycle
        // callbacks below are registered.
        if(callback != null){
            callback.onInitCompleted();
        }

        ((Application) application).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The main activity triggers a preload of every ad type and becomes mainActivity.
                // The logo activity only becomes mainActivity.
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    // 主界面创建时预加载全部广告
                    getIAdSdk(getAdSdkConfig().getSDKTYPE()).prepareAllAd(activity, null);
                    mainActivity= activity;
                } else if(activity.getClass().getName().equals(logoActivityName)) {
                    mainActivity= activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Any activity start, not only the main one, re-enables the start ad.
                StartAdShowController.setCanShowStartAd(true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Called on every activity's resume; StartAdShowController decides whether an ad
                // actually appears.
                StartAdShowController.showStartAd(activity);
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    mainActivityVisible = true;
                    // Timed ads and the floating view run only while the main activity is in
                    // front; the pause callback stops the timer again.
                    TimeAdShowController.start();
                    FloatingView.get().attach();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    TimeAdShowController.stop();
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stopping the main activity records the time the app was left and clears the
                // visible flag, pairing with the resume branch above.
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    StartAdShowController.recoredLeaveAppTime();
                }
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    mainActivityVisible = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    // Balances the attach done on each resume of the main activity.
                    FloatingView.get().detach();
                }
            }
        });
    }

    /**
     * Maps a channel name to an SDK type, for example "yyb" to TXAD and "dfAds" to TTAD. Null and
     * any name not listed give ATAD.
     */
    public AppSpUtil.SDKTYPE getSDKTypeFromString(String type) {
        if (type == null) {
            return AppSpUtil.SDKTYPE.ATAD;
        }
        switch (type) {
            case "huawei": {
                return AppSpUtil.SDKTYPE.HWAD;
            }
            case "vivo": {
                return AppSpUtil.SDKTYPE.VIVOAD;
            }
            case "xiaomi":
                return AppSpUtil.SDKTYPE.XMAD;
            case "oppo":
                return AppSpUtil.SDKTYPE.OPPOAD;
            case "yyb":
                return AppSpUtil.SDKTYPE.TXAD;
            case "dfAds":
                return AppSpUtil.SDKTYPE.TTAD;
            case "ssjj":
                return AppSpUtil.SDKTYPE.SSJJAD;
        }
        return AppSpUtil.SDKTYPE.ATAD;
    }


    /**
     * Returns null when the meta-data lacks the key. Returns "" when the lookup throws, for
     * example when the package has no meta-data bundle and getString is called on null.
     */
    public   String getMetaDataString(Application context, String key) {
        String value = "" ;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 生命周期管理
     *
     * @param activity
     */
    @Override
    public void onTerminate(Context activity) {
        getIAdSdk(getAdSdkConfig().getSDKTYPE()).onTerminate(activity);
    }

    @Override
    public void onUserAgreed(Activity activity) {
        getIAdSdk(getAdSdkConfig().getSDKTYPE()).onUserAgreed(activity);
    }

    @Override
    public void registerUserAgreedCallBack(UserAgreeCallback callback) {
        getIAdSdk(getAdSdkConfig().getSDKTYPE()).registerUserAgreedCallBack(callback);
    }

    /**
     * 生命周期管理
     *
     * @param activity
     * @param intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * 生命周期管理
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {

    }

    // 离开app时间
    public void recoredLeaveAppTime() {
    }

    public boolean isMainActivityVisible() {
        return mainActivityVisible;
    }

    /**
     * Default names compared against getClass().getName() in the lifecycle callbacks. The setters
     * above replace them, and a change affects only later events.
     */
    private String gameMainActivityName = "com.jaltevio.gameads.activity.GameMainActivity";
    private String splashActivityName="com.jaltevio.gameads.activity.SplashActivity";
    private String logoActivityName="com.jaltevio.gameads.activity.LogoActivity";

    /**
     * 生命周期管理
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onBackPress(final Activity activity) {
        // The exit dialog is posted 500 ms later. When both the flag and the config allow ads, the
        // exit-ad activity starts at once, so it opens before the dialog.
        runMain(new Runnable() {
            @Override
            public void run() {
                DfGameAdSdk.getInstance().showExitDialog();
            }
        }, 500);
        if(isCanShowAds&&adSdkConfig.isShowAd()){
            SplashActivity.startForExitAd(activity);
        }

    }

    @Override
    public void requestPermissionIfNecessary(Context context) {
        getIAdSdk(getAdSdkConfig().getSDKTYPE()).requestPermissionIfNecessary(context);
    }

    /**
     * A zero or negative delay still posts the task to the queue rather than running it inline, so
     * it never runs inside the caller.
     */
    public void runMain(Runnable task, int delayMillis) {
        if (delayMillis <= 0) {
            mHandler.post(task);
        } else {
            mHandler.postDelayed(task, delayMillis);
        }
    }

    public void setAdSdkConfig(AdSdkConfig adSdkConfig) {
        this.adSdkConfig = adSdkConfig;
    }

    public void setMainActivityVisible(boolean mainActivityVisible) {
        this.mainActivityVisible = mainActivityVisible;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Banner广告
     *
     * @param activity
     * @param extras
     * @param bannerContainer
     * @param listener
     * @param width
     * @param height
     */
    @Override
    public void showBannerAd(final Activity activity, final Map<String, Object> extras, final FrameLayout bannerContainer, final BannerAdCallback listener, int width, int height) {
        if (!isCanShowAds)
            return;

        int bannerwidth = width;
        int bannerheight = height;
        // The ATAD backend gets three times the requested size, for example 320 by 50 becomes 960
        // by 150. Other backends get the values unchanged.
        if (getAdSdkConfig().getSDKTYPE() == AppSpUtil.SDKTYPE.ATAD)
            bannerwidth = (int) (width * 3.0);

        if (getAdSdkConfig().getSDKTYPE() == AppSpUtil.SDKTYPE.ATAD)
            bannerheight = (int) (height * 3.0);

        getIAdSdk(getAdSdkConfig().getSDKTYPE()).showBannerAd(activity, extras, bannerContainer, listener, bannerwidth, bannerheight);
    }

    public   void showExitDialog() {
        // With ads allowed, the flag is set and the exit dialog is shown. Otherwise the main
        // activity is finished and System.exit(0) ends the process, so nothing after this call
        // runs.
        if (isCanShowAds) {
            mIsShowAdsExit = true;
            AdsexitDialog.show();
        } else {
            getMainActivity().finish();
            System.exit(0);
        }
    }

    /**
     * 全屏视频广告
     *
     * @param activity
     * @param extras
     * @param preload 是否只预加载
     * @param listener
     */
    @Override
    public void showFullVideoAd(Activity activity, Map<String, Object> extras, boolean preload, CommonAdListener listener) {
        if (!isCanShowAds)
            return;
        getIAdSdk(getAdSdkConfig().getSDKTYPE()).showFullVideoAd(activity, extras, preload, listener);
    }

    /**
     * 插屏广告
     *
     * @param activity
     * @param extras
     * @param preload 是否只预加载
     * @param listener
     */
    @Override
    public void showInsertAd(Activity activity, Map<String, Object> extras, boolean preload, CommonAdListener listener) {
        {
            // With ads turned off, the request still goes through only when isMustNeedShowAds is
            // set and a listener is given. Otherwise it returns without any callback.
            if (!isCanShowAds) {
                if (!isMustNeedShowAds) {
                    return;
                }
                else {
                    if (listener == null) {
                        return;
                    }
                }
            }

            getIAdSdk(getAdSdkConfig().getSDKTYPE()).showInsertAd(activity, extras, preload, listener);
        }
    }

    /**
     * 激励广告
     *
     * @param activity
     * @param extras
     * @param preload 是否只预加载
     * @param listener
     */
    @Override
    public void showRewardAd(final Activity activity, final Map<String, Object> extras, final boolean preload, final CommonAdListener listener) {
        {
            // With ads off on the listed channels, a show request grants the reward through the
            // listener without showing an ad. A preload only reports onAdLoaded. Every other
            // channel returns with no callback at all.
            if (!isCanShowAds&&!isVivo()) {
                // The outer test already excludes vivo, so only oppo, yyb and huawei reach this
                // branch. vivo with ads off continues to the ad request below.
                if (isOppo()||isVivo()||isYyb()||isHuawei()) {
                    if (!preload) {
                        DfGameAdSdk.showTips("已获得奖励");
                        if (listener != null) {
                            listener.onRewardedCompleted();
                            listener.onRewardVerify();
                            listener.onAdClosed();
                        }
                    } else if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
                return;
            }
            // When the reward slot code equals the interaction code, for example both "123", an
            // interstitial is shown with the same listener instead of a reward video. getAdParam
            // must not be null here.
            if(getAdSdkConfig().getAdParam().getReward_video_code().equals(getAdSdkConfig().getAdParam().getInteraction_code()))
            {
                getIAdSdk(getAdSdkConfig().getSDKTYPE()).showInsertAd(activity,extras,preload,listener);
            }
            else {
                getIAdSdk(getAdSdkConfig().getSDKTYPE()).showRewardAd(activity, extras, preload, listener);
            }
        }
    }

    /**
     * 闪屏广告
     *
     * @param activity
     * @param extras
     * @param bannerContainer
     * @param listener
     */
    @Override
    public void showSplashAd(final Activity activity, final Map<String, Object> extras, final FrameLayout bannerContainer, final SplashCallback listener) {
        {
            // With ads off, showExitDialog takes its else branch because isCanShowAds is false, so
            // the main activity is finished and the process exits instead of an ad appearing.
            if (!isCanShowAds) {
                showExitDialog();
                return;
            }
            getIAdSdk(getAdSdkConfig().getSDKTYPE()).showSplashAd(activity, extras, bannerContainer, listener);
        }

    }

    public static void showTips(final String msg) {
        // Uses the recorded main activity as the toast context, so mainActivity must already be
        // set.
        Toast.makeText(getInstance().getMainActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private boolean apkLoadOk = false;

    public void setApkLoadOk(boolean loadOk) {
        // The listener fires before the flag is stored, so isApkLoadOk still returns the old value
        // inside onLoadOk. A false value never notifies, and a listener registered after loading
        // is never told.
        if (loadOk && loadAssetsApkListener != null) {
            loadAssetsApkListener.onLoadOk();
        }
        apkLoadOk = loadOk;
    }

    public void setLoadAssetsApkListener(LoadAssetsApkListener loadAssetsApkListener) {
        this.loadAssetsApkListener = loadAssetsApkListener;
    }

    private LoadAssetsApkListener loadAssetsApkListener;

    public boolean isApkLoadOk() {
        return apkLoadOk;
    }
}
