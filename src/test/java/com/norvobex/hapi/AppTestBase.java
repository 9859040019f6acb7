/*
 * Base for the Robolectric tests. Each test writes its own az.json into a temporary folder, serves
 * it through ConfigServer, and starts the app from the launcher intent through the splash to
 * AgentMainActivity. Every launched activity is recorded. After each test, closeApp resets toasts,
 * destroys the activities still alive and stops the server. Tests that start the app several times
 * call closeApp themselves between runs.
 */
package com.norvobex.hapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.norvobex.hapi.ui.activity.AgentMainActivity;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as AppStart does, the config server serving each test's own folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Three comma-separated lines. The first one is the page the main screen loads and the one the
     * line screen marks as selected.
     */
    static final String LINES = "https://one.example/Index/index,https://two.example/a,https://three.example/b";
    @Rule
    public final TemporaryFolder served = new TemporaryFolder();
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    private HttpServer server;

    /**
     * Builds az.json from the given fields; kefuUrl and apkUrl are fixed. versionCode is written
     * as a number and isHide as a string. The tests treat 388 as no newer version and 389 as a
     * newer one.
     */
    static String config(String url, String isHide, int versionCode, String packageName) {
        return String.format("{\"data\":{\"url\":\"%s\",\"kefuUrl\":\"kefu.example,\",\"isHide\":\"%s\",\"versionCode\":%d,"
                + "\"apkUrl\":\"https://config.example:987/hapi.apk\",\"packageName\":\"%s\"}}", url, isHide, versionCode, packageName);
    }

    /** Serves az.json; null serves none (404). */
    void serve(String azJson) throws Exception {
        if (azJson != null) {
            Files.writeString(new File(served.getRoot(), "az.json").toPath(), azJson);
        }
        // The server starts whether or not az.json was written, so the app's request gets a 404
        // rather than no answer.
        server = ConfigServer.serve(served.getRoot());
    }

    AgentMainActivity startWithLines() throws Exception {
        serve(config(LINES, "false", 388, BuildConfig.APPLICATION_ID));
        return startApp();
    }

    /** From the launcher through the splash to the main screen, its config task done. */
    AgentMainActivity startApp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the config task ends before the screen is up
        // The inner launch records the splash. handOver runs the looper until the splash starts
        // the main screen, and the outer launch sets that screen up.
        AgentMainActivity main = (AgentMainActivity) launch(AppStart.handOver(launch(AppStart.launcherIntent())));
        // Runs posted results, such as the config task's finish, before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    Activity launch(Intent intent) throws Exception {
        launched.add(AppStart.launch(intent));
        return launched.get(launched.size() - 1).get();
    }

    static WebView webView(AgentMainActivity main) {
        return main.mAgentWeb.getWebCreator().getWebView();
    }

    static WebResourceRequest request(String url) {
        // Builds a WebResourceRequest from a dynamic proxy: getUrl returns the parsed URL and
        // every other method returns Boolean.TRUE. The code under test should therefore call only
        // getUrl or methods that return a boolean.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(url) : Boolean.TRUE);
    }

    @After
    public void closeApp() {
        ShadowToast.reset();
        for (ActivityController<? extends Activity> controller : launched) {
            // Activities a test has already ended itself are skipped.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        if (server != null) {
            server.stop(0);
        }
    }
}
