/*
 * Runs the app's real start under Robolectric with native graphics. A config server serves
 * stubs/config and the launcher activity is set up. The main looper then runs until the launcher
 * starts the next activity, which is set up in turn and waited on until its AgentWeb exists. The
 * visible texts of each screen are printed, and its decor view is drawn to a PNG under target. The
 * static helpers launcherIntent, handOver, await and launch are shared with the tests.
 */
package com.norvobex.hapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvobex.hapi.ui.activity.AgentMainActivity;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as its host (README): stubs/config served, the launcher
 * activity started, the main looper run until the main screen has its config. Each screen is
 * printed and drawn to target/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = ConfigServer.serve(new File("stubs/config"));
        // The finally block stops the server even when a launch or the cast throws.
        try {
            Activity splash = launch(launcherIntent()).get();
            show(splash, "");
            AgentMainActivity main = (AgentMainActivity) launch(handOver(splash)).get();
            await(() -> main.mAgentWeb != null); // the web view comes with the config
            // await returns false instead of failing, so the URL part is added only when the web
            // view was really built.
            show(main, main.mAgentWeb == null ? "" : "\nweb view: " + main.mAgentWeb.getWebCreator().getWebView().getUrl());
        } finally {
            server.stop(0);
        }
    }

    /** As Android starts the app: the activity that the manifest names MAIN/LAUNCHER. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Runs the main looper until the activity starts another one, and gives that one's intent. */
    public static Intent handOver(Activity activity) {
        Intent next;
        // There is no limit on passes. Each pass moves the paused main looper's clock on by 100
        // ms, so delayed posts such as a countdown get to fire.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return next;
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 400 passes with a 25 ms sleep make the 10 s limit. The real-time sleep lets work on
        // other threads, such as a network fetch, finish between passes.
        for (int i = 0; i < 400; i++) {
            // The condition is read before idling, so even the pass that succeeds runs the queued
            // work once more before it returns.
            boolean held = condition.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            if (held) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component, so the intent must be explicit.
        // setup runs create, start, postCreate, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void show(Activity activity, String more) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + texts(root) + more);
        // The decor view must already be laid out, because createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File("target", activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String texts(View view) {
        // A shown TextView adds one line and ends that branch, and a hidden one adds nothing.
        // Groups are walked depth first in child order, so the lines follow the layout order.
        if (view instanceof TextView && view.isShown()) {
            return "\ntext: " + ((TextView) view).getText();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
