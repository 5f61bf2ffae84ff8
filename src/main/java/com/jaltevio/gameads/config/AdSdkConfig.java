/*
 * Holds mutable ad settings with built-in defaults: timing values, the show-ad switch, a game id,
 * a debug flag, the backend type and one AdParam. Values change only through setters. The backend
 * type is written both by setSDKTYPE and by setAdParam, so whichever runs last wins.
 */
package com.jaltevio.gameads.config;

import com.jaltevio.gameads.AdParam;
import com.jaltevio.gameads.utils.AppSpUtil;

public class AdSdkConfig {

    private int adLoopTime = 100;
    private int fullVideoAdTime = 180;
    private boolean googleInsertAd2RewardAd = true;
    private int insertAdTime = 100;
    private boolean showAd = true;
    private int splashAdAgainTime = 20;
    private String dfgameid = "10003";
    private boolean isDebug = false ;
    private AppSpUtil.SDKTYPE sdktype = AppSpUtil.SDKTYPE.ATAD;
    private int InterstitialAdTimes=1;

    public int getAdLoopTime() {
        return adLoopTime;
    }

    public int getFullVideoAdTime() {
        return fullVideoAdTime;
    }

    public int getInsertAdTime() {
        return insertAdTime;
    }

    /**
     * Updates adLoopTime and insertAdTime together, and only for positive input. An input of 0 or
     * -5 leaves both as they were, while setAdLoopTime and setInsertAdTime below accept any value.
     */
    public void setAdTime(int time) {
        if (time>0){
            this.adLoopTime = time;
            this.insertAdTime = time;
        }
    }

    public int getInterstitialAdTime() {
        return InterstitialAdTimes;
    }

    /**
     * Takes any value as given, with no lower bound, unlike setAdTime.
     */
    public void setInterstitialAdTime(int time) {
        this.InterstitialAdTimes = time;
    }

    public String getDfgameid() {
        return dfgameid;
    }

    public void setDfgameid(String dfgameid) {
        this.dfgameid = dfgameid;
    }

    public boolean getDebug() {
        return isDebug;
    }

    public void setDebug(boolean mDebug) {
        this.isDebug = mDebug;
    }


    public AppSpUtil.SDKTYPE getSDKTYPE() {
        return sdktype;
    }

    public void setSDKTYPE(AppSpUtil.SDKTYPE mSDKTYPE) {
        this.sdktype = mSDKTYPE;
    }



    /**
     * The TT, TX and AT getters all return the same stored AdParam whatever the backend type, and
     * that value is null until setAdParam has run.
     */
    public AdParam getTTAdParam() {
        return getAdParam();
    }

    public AdParam getTXAdParam() {
        return getAdParam();
    }

    public AdParam getATAdParam() {
        return getAdParam();
    }

    private AdParam adParam;

    public AdParam getAdParam() {
        return adParam;
    }

    /**
     * Stores the type and parameters as a pair, overwriting any type set earlier through
     * setSDKTYPE.
     */
    public void setAdParam(AppSpUtil.SDKTYPE sdktype, AdParam adParam) {
        this.sdktype=sdktype;
        this.adParam = adParam;
    }




    public int getSplashAdAgainTime() {
        return splashAdAgainTime;
    }

    public boolean isGoogleInsertAd2RewardAd() {
        return googleInsertAd2RewardAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setAdLoopTime(int adLoopTime) {
        this.adLoopTime = adLoopTime;
    }

    public void setFullVideoAdTime(int fullVideoAdTime) {
        this.fullVideoAdTime = fullVideoAdTime;
    }

    public void setGoogleInsertAd2RewardAd(boolean googleInsertAd2RewardAd) {
        this.googleInsertAd2RewardAd = googleInsertAd2RewardAd;
    }

    public void setInsertAdTime(int insertAdTime) {
        this.insertAdTime = insertAdTime;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setSplashAdAgainTime(int splashAdAgainTime) {
        this.splashAdAgainTime = splashAdAgainTime;
    }
}
