/*
 * Checks the DfGameAdSdk singleton and the AppSpUtil helpers directly: channel names mapped to SDK
 * types, channel checks against the manifest, saved ad settings applied after the agreement,
 * navigation-bar helpers driven by a global setting, and the main-looper helpers. Most tests
 * launch first only so the app's state exists, then call the facade without going through the ad
 * flow.
 */
package com.zalnetia.gzmfdgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.jaltevio.gameads.AdParam;
import com.jaltevio.gameads.utils.AppSpUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The facade's rules and helpers. */
public class FacadeTest extends AppTestBase {

    @Test
    public void sdkTypeFromString() {
        // Null and unknown names both fall back to ATAD, as "google" shows.
        assertEquals(AppSpUtil.SDKTYPE.ATAD, sdk().getSDKTypeFromString(null));
        assertEquals(AppSpUtil.SDKTYPE.HWAD, sdk().getSDKTypeFromString("huawei"));
        assertEquals(AppSpUtil.SDKTYPE.TXAD, sdk().getSDKTypeFromString("yyb"));
        assertEquals(AppSpUtil.SDKTYPE.TTAD, sdk().getSDKTypeFromString("dfAds"));
        assertEquals(AppSpUtil.SDKTYPE.ATAD, sdk().getSDKTypeFromString("google"));
    }

    @Test
    public void channelChecksReadTheManifest() {
        host.launch();
        // The manifest's default channel is vivo, so every other channel check is false.
        assertTrue(sdk().isVivo());
        assertEquals("vivo", AppSpUtil.getMetaDataString(app, "UMENG_CHANNEL"));
        assertFalse(sdk().isOppo() || sdk().isHuawei() || sdk().isYyb() || sdk().isXiaomi());
        // No relaunch is needed: the check reads the meta-data again on each call.
        setChannel("xiaomi");
        assertTrue(sdk().isXiaomi());
    }

    @Test
    public void savedAdParamSdkTypeAndUserIdAreAppliedOnInit() {
        host.launch();
        // Values are saved before the agreement is tapped, so the init that follows the tap picks
        // them up; the checks show the app id and reward code, the SDK type and the user id taking
        // effect.
        AppSpUtil.saveAdParam(new AdParam("id9", "name9", "key9", "b9", "f9", "i9", "r9", "s9"));
        AppSpUtil.saveSdkType(AppSpUtil.SDKTYPE.XMAD);
        AppSpUtil.saveUserId("u7");
        host.step("tap 同意并继续");
        host.step("wait 1");
        assertEquals("id9", sdk().getAdSdkConfig().getAdParam().getApp_id());
        assertEquals("r9", sdk().getAdSdkConfig().getAdParam().getReward_video_code());
        assertEquals(AppSpUtil.SDKTYPE.XMAD, sdk().getAdSdkConfig().getSDKTYPE());
        assertEquals("u7", AppSpUtil.getUserId());
    }

    @Test
    public void navigationBarHelpersFollowTheGestureSetting() {
        host.launch();
        // AppSpUtil.getDeviceInfo() names the Settings.Global key; 1 means gestures are on, and
        // then the bar height helper gives 0.
        Settings.Global.putInt(app.getContentResolver(), AppSpUtil.getDeviceInfo(), 1);
        assertTrue(AppSpUtil.navigationGestureEnabled(app));
        assertEquals(0, AppSpUtil.getNavigationBarHeightIfRoom(host.front()));
        Settings.Global.putInt(app.getContentResolver(), AppSpUtil.getDeviceInfo(), 0);
        assertFalse(AppSpUtil.navigationGestureEnabled(app));
    }

    @Test
    public void runMainDelaysAndApkLoadListenerHearsOnlyOk() {
        host.launch();
        final List<String> heard = new ArrayList<>();
        sdk().setLoadAssetsApkListener(() -> heard.add("ok before=" + sdk().isApkLoadOk()));
        // The listener hears only the change to true, and "ok before=false" shows it runs before
        // the flag is stored.
        sdk().setApkLoadOk(false);
        sdk().setApkLoadOk(true);
        assertEquals(List.of("ok before=false"), heard);
        assertTrue(sdk().isApkLoadOk());

        // runMain posts with a delay on the main looper: at 499 ms only the earlier entry is
        // there, and at 500 ms "ran" is added as the second entry.
        sdk().runMain(() -> heard.add("ran"), 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, heard.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("ran", heard.get(1));
    }
}
