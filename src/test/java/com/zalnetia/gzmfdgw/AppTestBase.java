/*
 * Sets up every test on a Robolectric application: a fresh temporary folder feeds a local
 * GameServer, the system property dfgameurl points the app at that server, and a new AppHost
 * drives the app. Subclasses choose the reply by writing 10003.json into that folder before
 * launching, then steer the app with host steps and check the front activity's class name. The
 * shared listener records each ad callback in the events list, in the order the callbacks arrive.
 */
package com.zalnetia.gzmfdgw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.RwAdConstant;
import com.jaltevio.gameads.callback.CommonAdListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/** Each test: the game server's stand-in on 127.0.0.1 and the app's start, as the README runs them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The application Robolectric builds for each test, used for preferences, package manager and
     * settings.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected AppHost host;
    protected File serverData;
    private HttpServer server;
    /**
     * Filled by the listener below in callback order, so a test can compare whole sequences.
     */
    protected final List<String> events = new ArrayList<>();
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    protected final CommonAdListener listener = new CommonAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode, String errorMsg) {
            events.add("failed");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onRewardedCompleted() {
            events.add("completed");
        }

        @Override
        public void onRewardVerify() {
            events.add("verify");
        }
    };

    @Before
    public void startServer() throws IOException {
        // A new folder per test, so a config written by one test is never served to the next; the
        // rule has already run by this point.
        serverData = temp.newFolder();
        server = GameServer.start(0, serverData);
        // The URL uses the port the server actually bound, read back from its address, and is set
        // before AppHost exists so every launch in the test reaches this server.
        System.setProperty("dfgameurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/app");
        host = new AppHost();
    }

    @After
    public void stopServer() {
        // Stops without delay and drops the property, so the next test's setup starts with
        // neither.
        server.stop(0);
        System.clearProperty("dfgameurl");
    }

    protected DfGameAdSdk sdk() {
        return DfGameAdSdk.getInstance();
    }

    protected void serveConfig(String json) throws IOException {
        // Files.writeString truncates an existing file, so a test may serve several configs one
        // after another.
        Files.writeString(new File(serverData, "10003.json").toPath(), json);
    }

    /** The config that the stand-in ships for game 10003. */
    protected void serveShippedConfig() throws IOException {
        // The relative path resolves against the working directory, so tests must run from the
        // project root; Files.copy throws if 10003.json already exists, so call this at most once
        // per test and before serveConfig.
        Files.copy(Paths.get("stubs/gameserver/data/10003.json"), new File(serverData, "10003.json").toPath());
    }

    protected void setChannel(String channel) {
        // Rewrites the UMENG_CHANNEL meta-data in the shadowed package info; later channel checks
        // read the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    protected void agreeBeforehand() {
        // Both the preferences file and the key are named by userAgreementResult; commit writes
        // synchronously, so the agreement is stored before launch.
        app.getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE).edit()
                .putBoolean(RwAdConstant.userAgreementResult, true).commit();
    }

    protected String frontName() {
        return host.front().getClass().getSimpleName();
    }

    /** A launch with the agreement stored and the shipped config, through the splash ad. */
    protected void toMainScreen() throws IOException {
        serveShippedConfig();
        agreeBeforehand();
        host.launch();
        host.step("wait 4");
        assertEquals("GameMainActivity", frontName());
    }
}
