/*
 * Gathers optional ad event hooks as empty methods in a class rather than an interface, so callers
 * override only the events they need. The anonymous listener in preloadVideo overrides none.
 */
package com.jaltevio.gameads.callback;

public class CommonAdListener {
    public void onAdLoaded(){

    }
    public void onAdFailedToLoad(int errorCode,String errorMsg){

    }
    public void onAdClosed(){

    }
    public void onAdOpened(){

    }
    public void onAdClicked(){

    }
    public void onAdLeftApplication(){

    }
    public void onSkiped(){

    }
    public void onAdImpression(){

    }
    public void onRewardedCompleted(){

    }
    public void onRewardVerify(){

    }
}
