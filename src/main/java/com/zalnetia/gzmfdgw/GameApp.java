/*
 * Builds an AdParam from the RwAdConstant codes and the app's name, company and mail strings. It
 * stores it on the SDK config under the type the config holds, in onCreate, so it is set before
 * any activity starts.
 */
package com.zalnetia.gzmfdgw;

import android.app.Application;

import com.jaltevio.gameads.AdParam;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.RwAdConstant;
import com.jaltevio.gameads.adslib.R;
import com.jaltevio.gameads.config.AdSdkConfig;

/**
 * The app's Application: puts the app's own AdParam on the SDK config before any screen opens.
 */
public class GameApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdParam adParam = new AdParam(RwAdConstant.AD_APP_ID, getString(R.string.app_name), "",
                RwAdConstant.BANNER_CODE, RwAdConstant.FULL_VIDEO_CODE, RwAdConstant.INTERACTION_CODE,
                RwAdConstant.REWARD_VIDEO_CODE, RwAdConstant.SPLASH_CODE);
        adParam.setApp_company(getString(R.string.app_company));
        adParam.setApp_mail(getString(R.string.app_mail));
        AdSdkConfig config = DfGameAdSdk.getInstance().getAdSdkConfig();
        // Keyed by getSDKTYPE() as it stands at this moment.
        config.setAdParam(config.getSDKTYPE(), adParam);
    }
}
