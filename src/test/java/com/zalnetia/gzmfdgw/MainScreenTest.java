/*
 * Reaches the game's main screen through toMainScreen, then drives host steps and the main looper
 * to check the hooks on that screen: ads preloaded at creation, the floating agreement button and
 * its window, the timed interstitial, the splash shown on return, and the back key's exit splash
 * and dialog. Window checks read WindowManagerGlobal's view list, so a view counts as shown only
 * while it is attached there.
 */
package com.zalnetia.gzmfdgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.blankj.utilcode.util.ScreenUtils;
import com.jaltevio.gameads.floating.FloatingMagnetView;
import com.jaltevio.gameads.floating.FloatingView;
import com.jaltevio.gameads.ttad.TTAdManagerHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The hooks on the game's main screen, the splash on return, back. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void creationPreloadsAndTheFloatingButtonOpensTheAgreementUntilDestroyed() throws Exception {
        toMainScreen();
        TTAdManagerHolder holder = TTAdManagerHolder.getInstance();
        // Field names are read by reflection, so renaming rewardAd, insertAd, mIsLoadOK or mLoadOk
        // in the holder breaks this test.
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(holder, "rewardAd"), "mIsLoadOK"));
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(holder, "insertAd"), "mLoadOk"));
        assertTrue(host.screen().contains("window: 隐私 协议\n"));
        assertTrue(host.step("tap 隐私 协议").contains("欢迎使用甜甜方块！"));
        // Kept before finishing, so the test can prove this exact view leaves the window list once
        // the activity is destroyed.
        View button = FloatingView.get().getView();
        host.front().finish();
        host.step("wait 0");
        assertTrue(host.ended());
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(button));
    }

    @Test
    public void floatingButtonSnapsToTheNearerEdgeAndIsRemovedOrReplacedWhole() throws Exception {
        toMainScreen();
        FloatingView floating = FloatingView.get();
        FloatingMagnetView button = floating.getView();
        WindowManager.LayoutParams params = floating.getLayoutParams();
        // Down at (10,10), then move to (1000,900): the 10-pixel grab offset puts the top at 900 -
        // 10 = 890, which snapping keeps, while x goes to the right edge because the drop point is
        // nearer that side.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1000, 900, 0));
        host.step("wait 0");
        button.moveToEdge();
        // Advancing the clock by 400 ms lets the snap animation finish before the position is
        // read.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        host.step("wait 0");
        assertEquals(ScreenUtils.getScreenWidth() - button.getWidth() - FloatingMagnetView.MARGIN_EDGE, params.x);
        assertEquals(890, params.y);

        floating.remove();
        host.step("wait 0");
        // Attaching after remove builds a new view: the old button is gone and getView returns the
        // one now in the window list.
        floating.attach();
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(button));
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(floating.getView()));
        FloatingMagnetView custom = new FloatingMagnetView(host.front());
        // A custom view passed between detach and attach is the one that ends up in the window
        // list.
        floating.detach().customView(custom).attach();
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(custom));
    }

    @Test
    public void timedInterstitialEveryLoopTimeOnlyWhileInFront() throws Exception {
        toMainScreen();
        int shown = sdk().getAdSdkConfig().getInterstitialAdTime();
        // Sixty seconds matches the loop time of 60 in the shipped config; one full-screen ad
        // shows and the counter rises by one.
        assertTrue(host.step("wait 60").contains("toast: 全屏视频广告"));
        assertEquals(shown + 1, sdk().getAdSdkConfig().getInterstitialAdTime());
        host.step("home");
        // While the app is in the background, 130 seconds add no interstitial, so the timer counts
        // only while the game is in front.
        host.step("wait 130");
        assertEquals(shown + 1, sdk().getAdSdkConfig().getInterstitialAdTime());
    }

    @Test
    public void splashAdOnReturnAfterTheSplashAgainTimeOnly() throws Exception {
        toMainScreen();
        host.step("home");
        // Twenty seconds away brings the splash on return, while 19 seconds later does not, so the
        // threshold lies between 19 and 20 seconds.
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
        // Back first opens the splash; after it the exit dialog sits over the main screen, the
        // exit flag is true while it shows, and cancelling clears it and keeps the game running.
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
