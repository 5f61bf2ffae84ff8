/*
 * Runs SplashActivity against configs served by the local GameServer and checks what the reply
 * changes: the saved ad parameters, the SDK type, loop time and flags, the splash, and the
 * hand-off to the game's main screen. Configs are written into the server folder before each
 * launch; with none written the reply is empty. Channel-specific steps are reached by changing
 * UMENG_CHANNEL before launch.
 */
package com.zalnetia.gzmfdgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltevio.gameads.AdParam;
import com.jaltevio.gameads.utils.AppSpUtil;

import org.junit.Test;

/** The remote config read by SplashActivity, then the splash and the game's main screen. */
public class RemoteConfigTest extends AppTestBase {

    @Test
    public void servedConfigSetsFlagsCodesAndPrefsThenSplashThenMain() throws Exception {
        // The expected codes, SDK type and loop time below all come from the shipped 10003.json.
        serveShippedConfig();
        agreeBeforehand();
        host.launch();
        assertTrue(host.step("wait 1").contains("开屏广告"));
        assertEquals("SplashActivity", frontName());
        AdParam saved = AppSpUtil.getAdParam();
        assertEquals("5001234", saved.getApp_id());
        assertEquals("k5001234", saved.getApp_key());
        assertEquals("945000001", saved.getBanner_code());
        assertEquals("945000002", saved.getFull_video_code());
        assertEquals("945000003", saved.getInteraction_code());
        assertEquals("945000004", saved.getReward_video_code());
        // The splash code is checked on the live config, not on the saved AdParam.
        assertEquals("887000005", sdk().getAdSdkConfig().getAdParam().getSplash_code());
        assertEquals(AppSpUtil.SDKTYPE.TTAD, AppSpUtil.getSdkType());
        assertEquals(60, sdk().getAdSdkConfig().getAdLoopTime());
        assertTrue(sdk().isCanShowRewardAds);
        assertTrue(sdk().isIsGetWebInfo());
        // One second of the earlier wait plus three here brings the main screen after the splash.
        host.step("wait 3");
        assertEquals("GameMainActivity", frontName());
    }

    @Test
    public void nullReplyGoesOnToMainWithAdsAsTheyWere() {
        agreeBeforehand();
        host.launch();
        host.step("wait 1");
        assertEquals("GameMainActivity", frontName());
        assertNull(AppSpUtil.getAdParam());
        assertEquals("", sdk().getAdSdkConfig().getAdParam().getSplash_code());
        assertTrue(sdk().getIsCanShowAds2());
        assertFalse(sdk().isIsGetWebInfo());
    }

    @Test
    public void yybShowsHealthTipsForThreeSecondsFirst() throws Exception {
        // On yyb the health-tips screen follows the four-second splash and stays three seconds
        // before the main screen.
        setChannel("yyb");
        serveShippedConfig();
        agreeBeforehand();
        host.launch();
        host.step("wait 4");
        assertEquals("JiankangActivity", frontName());
        host.step("wait 3");
        assertEquals("GameMainActivity", frontName());
    }

    @Test
    public void channelOverridesShowadsVersionNoadsOverridesBothShortAdsparamOrUnknownAdstypeIsLeftAlone() throws Exception {
        agreeBeforehand();
        serveConfig("{\"canGame\":1,\"showads\":0,\"vivo\":1,\"adstype\":0,\"adsparam\":\"a,b,c,d,e,f\"}");
        host.launch();
        host.step("wait 0");
        assertTrue(sdk().getIsCanShowAds2());
        assertEquals("", sdk().getAdSdkConfig().getAdParam().getBanner_code());
        assertNull(AppSpUtil.getSdkType());

        serveConfig("{\"canGame\":1,\"showads\":1,\"vivo\":1,\"versionNoads\":1}");
        host.launch();
        host.step("wait 0");
        assertFalse(sdk().getIsCanShowAds2());
        assertEquals("GameMainActivity", frontName());

        serveConfig("{\"canGame\":1,\"showads\":0,\"adstype\":8,\"adsparam\":\"a,b,c,d,e,f,g\"}");
        host.launch();
        host.step("wait 0");
        assertEquals("GameMainActivity", frontName());
        assertNull(AppSpUtil.getSdkType());
    }
}
