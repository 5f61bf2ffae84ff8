/*
 * Launches the app through AppHost and checks the first-launch agreement dialog: its document
 * links, accept and decline. It also checks the channel rule that both documents be opened before
 * accepting, the feedback form reaching the server, and the game's privacy page. Tests mostly
 * check the screen text that host steps return. Where that is not enough, they read private fields
 * with ReflectionHelpers or the Robolectric shadows.
 */
package com.zalnetia.gzmfdgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.jaltevio.gameads.RwAdConstant;
import com.jaltevio.gameads.activity.PolicyDialog;
import com.jaltevio.gameads.adslib.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The agreement dialog, feedback, the privacy page. */
public class AgreementTest extends AppTestBase {

    @Test
    public void firstLaunchShowsAgreementLinksAndAcceptGoesOnToSplash() throws Exception {
        serveShippedConfig();
        assertTrue(host.launch().contains("欢迎使用甜甜方块！"));
        // The dialog is read from PolicyDialog's static field, since screen text alone cannot tell
        // whether its views are drawn in full.
        Dialog dialog = ReflectionHelpers.getStaticField(PolicyDialog.class, "dialog");
        for (int id : new int[] {R.id.zalnetia_policy_content, R.id.zalnetia_policy_no, R.id.zalnetia_policy_ok}) {
            View view = dialog.findViewById(id);
            Rect drawn = new Rect();
            // Each view must be visible in full and taller than 40 px, so a layout that clips or
            // squashes the text or buttons fails here.
            assertTrue(view.getGlobalVisibleRect(drawn) && drawn.height() == view.getHeight() && drawn.height() > 40);
        }
        // A link opens its document. Tapping 同 意 there closes it again, and the dialog's accept
        // button is still shown afterwards.
        assertTrue(host.step("tap 《用户隐私政策》").contains("甜甜方块工作室（以下简称“我们”）重视您的隐私"));
        assertTrue(host.step("tap 用户服务协议").contains("本协议是您与甜甜方块工作室之间关于使用甜甜方块的约定"));
        host.step("tap 同 意");
        assertTrue(host.step("tap 《用户服务协议》").contains("本协议是您与甜甜方块工作室"));
        assertTrue(host.step("tap 同 意").contains("同意并继续"));

        // After accepting, the dialog's accept text must be gone from the screen.
        assertFalse(host.step("tap 同意并继续").contains("同意并继续"));
        assertTrue(host.step("wait 1").contains("开屏广告"));
        assertEquals("SplashActivity", frontName());
        // The agreement is stored under the same name as both the preferences file and the key.
        assertTrue(app.getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE)
                .getBoolean(RwAdConstant.userAgreementResult, false));
        // Accepting also leads to the assets apk being copied into the files folder.
        assertTrue(new File(app.getFilesDir(), RwAdConstant.APK_NAME).isFile());
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        host.launch();
        host.step("tap 同意并继续");
        host.step("wait 1");
        // A second launch in the same test reads the stored agreement, so no dialog shows, and 1 s
        // later the game's main activity is in front.
        assertFalse(host.launch().contains("同意并继续"));
        host.step("wait 1");
        assertEquals("GameMainActivity", frontName());
    }

    @Test
    public void declineShowsToastAndEndsTheApp() {
        host.launch();
        assertTrue(host.step("tap 不同意").contains("toast: 您拒绝了用户协议,APP即将退出"));
        host.step("wait 3");
        // Within 3 s the process must be killed or left with no activity, which is what ended()
        // checks.
        assertTrue(host.ended());
    }

    @Test
    public void huaweiNeedsBothDocumentsOpenedBeforeAccept() {
        setChannel("huawei");
        host.launch();
        // On this channel accept is refused while neither document has been opened, and the toast
        // names both.
        assertTrue(host.step("tap 同意并继续").contains("toast: 请先阅读并同意用户服务协议与用户隐私政策"));
        host.step("tap 《用户隐私政策》");
        host.step("tap 同 意");
        // With only the privacy page opened, the toast names just the service agreement.
        assertTrue(host.step("tap 同意并继续").contains("toast: 请先阅读并同意用户服务协议"));
        host.step("tap 《用户服务协议》");
        host.step("tap 同 意");
        assertFalse(host.step("tap 同意并继续").contains("同意并继续"));
    }

    @Test
    public void feedbackNeedsTextAndReachesTheServer() throws Exception {
        host.launch();
        host.step("tap 反馈意见");
        String screen = host.step("tap 提交");
        // An empty field is refused with a toast, and the form stays open.
        assertTrue(screen.contains("toast: 请输入您的意见后再提交"));
        assertTrue(screen.contains("提交"));
        host.step("type 很好玩 & 100%");
        assertFalse(host.step("tap 提交").contains("提交"));
        // & and % check that the text reaches the server unchanged. The server writes it to
        // serverData with a trailing newline.
        assertEquals("很好玩 & 100%\n", Files.readString(new File(serverData, "10003-feedback.txt").toPath()));
    }

    @Test
    public void privacyPageFromTheGameShowsTheGamesAssetAndReportsTheChoice() throws Exception {
        toMainScreen();
        host.step("tap 隐私政策");
        assertEquals("PrivateActivity", frontName());
        WebView webView = ReflectionHelpers.getField(host.front(), "webView");
        assertEquals("file:///android_asset/10003/privateprivacy.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset proves the file is shipped, not only that its URL was loaded.
        app.getAssets().open("10003/privateprivacy.html").close();
        WebResourceRequest telLink = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("tel:10086");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
        // The WebViewClient must take over a tel: link (return true) and start an activity whose
        // data is the same Uri.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, telLink));
        assertEquals(Uri.parse("tel:10086"), shadowOf(app).getNextStartedActivity().getData());
        // Accept and decline each toast their result and leave the game's main activity in front.
        assertTrue(host.step("tap 同意并继续").contains("toast: accept"));
        assertEquals("GameMainActivity", frontName());
        host.step("tap 隐私政策");
        assertTrue(host.step("tap 不同意").contains("toast: noAccept"));
        assertEquals("GameMainActivity", frontName());
    }
}
