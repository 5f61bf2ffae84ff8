package com.zalnetia.gzmfdgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.jaltevio.gameads.floating.FloatingView;
import com.jaltevio.gameads.ttad.TTAdManagerHolder;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8, 9 and 10: the hooks on the game's main screen, the splash on return, back. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void creationPreloadsAndTheFloatingButtonOpensTheAgreementUntilDestroyed() throws Exception {
        toMainScreen();
        TTAdManagerHolder holder = TTAdManagerHolder.getInstance();
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(holder, "rewardAd"), "mIsLoadOK"));
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(holder, "insertAd"), "mLoadOk"));
        assertTrue(host.screen().contains("window: 隐私 协议\n"));
        assertTrue(host.step("tap 隐私 协议").contains("欢迎使用甜甜方块！"));
        View button = FloatingView.get().getView();
        host.front().finish();
        host.step("wait 0");
        assertTrue(host.ended());
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(button));
    }

    @Test
    public void timedInterstitialEveryLoopTimeOnlyWhileInFront() throws Exception {
        toMainScreen();
        int shown = sdk().getAdSdkConfig().getInterstitialAdTime();
        assertTrue(host.step("wait 60").contains("toast: 全屏视频广告"));
        assertEquals(shown + 1, sdk().getAdSdkConfig().getInterstitialAdTime());
        host.step("home");
        host.step("wait 130");
        assertEquals(shown + 1, sdk().getAdSdkConfig().getInterstitialAdTime());
    }

    @Test
    public void splashAdOnReturnAfterTheSplashAgainTimeOnly() throws Exception {
        toMainScreen();
        host.step("home");
        host.step("wait 20");
        assertTrue(host.step("return").contains("开屏广告"));
        assertEquals("SplashActivity", frontName());
        host.step("wait 4");
        assertEquals("GameMainActivity", frontName());
        host.step("home");
        host.step("wait 19");
        host.step("return");
        assertEquals("GameMainActivity", frontName());
    }

    @Test
    public void backShowsTheExitSplashThenTheExitDialogWhoseCancelKeepsTheGame() throws Exception {
        toMainScreen();
        host.step("back");
        assertEquals("SplashActivity", frontName());
        assertTrue(host.step("wait 4").contains("确定要退出游戏吗？"));
        assertEquals("GameMainActivity", frontName());
        assertTrue(sdk().getIsShowAdsExit());
        assertFalse(host.step("tap 取消").contains("确定要退出游戏吗？"));
        assertFalse(sdk().getIsShowAdsExit());
        assertFalse(host.ended());
    }
}
