/*
 * Checks the ad listener's event order for reward, interstitial, full-video and banner calls
 * through the SDK facade, from the hosted app's main screen. Each test first reaches the main
 * screen with toMainScreen. The host, app, listener and shared events list come from AppTestBase.
 * run() settles the app and hands back, then clears, the events gathered since the previous run().
 */
package com.zalnetia.gzmfdgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltevio.gameads.AdParam;
import com.jaltevio.gameads.callback.BannerAdCallback;
import com.jaltevio.gameads.ttad.impl.BannerAdImpl;
import com.jaltevio.gameads.ttad.impl.InteractionExpressAdImpl;
import com.jaltevio.gameads.ttad.impl.SplashAdImpl;
import com.jaltevio.gameads.utils.AppSpUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Reward, interstitial and banner ads through the facade on the main screen. */
public class AdsTest extends AppTestBase {

    /**
     * Copy then clear, so each assertion sees only the events caused by the calls since the last
     * run().
     */
    private List<String> run() {
        // A zero wait runs no timed slice but still settles the app, so posted callbacks and
        // worker threads finish before events are read.
        host.step("wait 0");
        List<String> seen = new ArrayList<>(events);
        events.clear();
        return seen;
    }

    @Test
    public void rewardAdPreloadsThenShowsAndAFreshLoadShowsOnce() throws Exception {
        toMainScreen();
        Activity main = host.front();
        sdk().showRewardAd(main, null, true, listener);
        // A preload reports only loaded and opens nothing.
        assertEquals(List.of("loaded"), run());
        sdk().showRewardAd(main, null, false, listener);
        // The show uses the preloaded ad, so no second loaded appears.
        assertEquals(List.of("opened", "completed", "verify", "closed"), run());
        sdk().showRewardAd(main, null, false, listener);
        // With nothing preloaded left, the show loads first, then plays through.
        assertEquals(List.of("loaded", "opened", "completed", "verify", "closed"), run());
    }

    @Test
    public void equalRewardAndInteractionCodesShowAnInterstitial() throws Exception {
        toMainScreen();
        AdParam adParam = sdk().getAdSdkConfig().getAdParam();
        // Giving the reward slot the interaction code routes the reward show to the interstitial
        // path. The interstitial counter rising by exactly one is what shows it.
        adParam.setReward_video_code(adParam.getInteraction_code());
        int shown = sdk().getAdSdkConfig().getInterstitialAdTime();
        sdk().showRewardAd(host.front(), null, false, listener);
        assertEquals(List.of("opened", "completed", "verify", "closed"), run());
        assertEquals(shown + 1, sdk().getAdSdkConfig().getInterstitialAdTime());
    }

    @Test
    public void interstitialShowsOnceIn10sAndFullVideoTooGoesThere() throws Exception {
        toMainScreen();
        sdk().showFullVideoAd(host.front(), null, false, listener);
        // The full-video call is served as an interstitial; the toast shows it.
        assertTrue(host.screen().contains("toast: 全屏视频广告"));
        assertEquals(List.of("opened", "completed", "verify", "closed"), run());
        host.step("wait 9.9");
        sdk().showInsertAd(host.front(), null, false, listener);
        // Only 9.9 s after the full-video show counted as an interstitial, so this one is refused
        // and reports nothing.
        assertEquals(List.of(), run());
        host.step("wait 0.1");
        sdk().showInsertAd(host.front(), null, false, listener);
        // At 10.0 s in total the gap has passed and the interstitial plays.
        assertEquals(List.of("opened", "completed", "verify", "closed"), run());
    }

    @Test
    public void theFourthOfEveryFiveInterstitialsUsesTheFullVideoCode() throws Exception {
        toMainScreen();
        // An empty full-video code makes any load that picks it fail, so the outcome shows which
        // code each counter value uses.
        sdk().getAdSdkConfig().getAdParam().setFull_video_code("");
        sdk().getAdSdkConfig().setInterstitialAdTime(3);
        sdk().showInsertAd(host.front(), null, true, listener);
        assertEquals(List.of("loaded"), run());
        sdk().getAdSdkConfig().setInterstitialAdTime(4);
        sdk().showInsertAd(host.front(), null, true, listener);
        // Counter 4 picks the empty full-video code and fails; counter 3 loaded with the
        // interstitial code.
        assertEquals(List.of("failed"), run());
    }

    @Test
    public void adsOffGrantsTheRewardWithoutAnAdOnTheListedChannelsOnly() throws Exception {
        toMainScreen();
        sdk().setIsCanShowAds(false);
        // On this listed channel, with ads off, a reward show grants the reward without opening an
        // ad: a toast, then completed, verify and closed.
        setChannel("oppo");
        sdk().showRewardAd(host.front(), null, false, listener);
        assertTrue(host.screen().contains("toast: 已获得奖励"));
        assertEquals(List.of("completed", "verify", "closed"), run());
        sdk().showRewardAd(host.front(), null, true, listener);
        // A preload still loads normally with ads off.
        assertEquals(List.of("loaded"), run());
        setChannel("xiaomi");
        sdk().showRewardAd(host.front(), null, false, listener);
        // On a channel outside the list, a show with ads off reports nothing at all.
        assertEquals(List.of(), run());
    }

    @Test
    public void emptyCodeLoadErrorReachesTheListener() throws Exception {
        toMainScreen();
        // An empty reward code makes the load fail, and that failure must reach the caller's
        // listener as failed.
        sdk().getAdSdkConfig().getAdParam().setReward_video_code("");
        sdk().showRewardAd(host.front(), null, true, listener);
        assertEquals(List.of("failed"), run());
    }

    @Test
    public void eachAdKeepsOneLifecycleHookAndTheSplashsEndsWithItsScreen() throws Exception {
        toMainScreen();
        // Two rounds of banner and interstitial calls must not register a second lifecycle
        // callback for either impl.
        for (int i = 0; i < 2; i++) {
            sdk().showBannerAd(host.front(), null, new FrameLayout(app), null, 320, 50);
            sdk().showInsertAd(host.front(), null, true, listener);
        }
        run();
        // Grouping strips everything from the first $, so anonymous and inner classes count under
        // their outer class.
        Map<String, Long> hooks = ReflectionHelpers.<List<Object>>getField(app, "mActivityLifecycleCallbacks").stream()
                .collect(Collectors.groupingBy(hook -> hook.getClass().getName().replaceAll("\\$.*", ""), Collectors.counting()));
        assertEquals(Long.valueOf(1), hooks.get(BannerAdImpl.class.getName()));
        assertEquals(Long.valueOf(1), hooks.get(InteractionExpressAdImpl.class.getName()));
        // No SplashAdImpl hook may be left registered.
        assertFalse(hooks.containsKey(SplashAdImpl.class.getName()));
    }

    @Test
    public void bannerTripledForAtadGoesToContainerOrCallbackAndHideClearsIt() throws Exception {
        toMainScreen();
        // With the ATAD type, a 320x50 request must give a 960x150 view, three times each side.
        sdk().getAdSdkConfig().setSDKTYPE(AppSpUtil.SDKTYPE.ATAD);
        FrameLayout container = new FrameLayout(app);
        sdk().showBannerAd(host.front(), null, container, null, 320, 50);
        run();
        assertEquals(1, container.getChildCount());
        assertEquals(960, container.getChildAt(0).getLayoutParams().width);
        assertEquals(150, container.getChildAt(0).getLayoutParams().height);
        sdk().hideBannerAd(null);
        // hideBannerAd must empty the container it filled.
        assertEquals(0, container.getChildCount());

        final List<View> shown = new ArrayList<>();
        FrameLayout unused = new FrameLayout(app);
        // When a callback is given, the view goes to showView and the container stays empty; hide
        // reaches the callback through removeAllView.
        sdk().showBannerAd(host.front(), null, unused, new BannerAdCallback() {
            @Override
            public void removeAllView() {
                shown.clear();
            }

            @Override
            public void showView(View view) {
                shown.add(view);
            }
        }, 320, 50);
        run();
        assertEquals(0, unused.getChildCount());
        assertEquals(1, shown.size());
        sdk().hideBannerAd(null);
        assertEquals(0, shown.size());
    }
}
