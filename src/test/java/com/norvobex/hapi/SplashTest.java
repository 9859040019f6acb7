/*
 * Tests of the splash screen reached from the launcher intent: its countdown text, the single
 * start of AgentMainActivity by timer or by tapping skip, the background chosen by screen width,
 * and screen orientation following the system auto-rotate setting. Time only moves when the paused
 * main looper is idled for a given span.
 */
package com.norvobex.hapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvobex.hapi.ui.activity.AgentMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The splash, and the rotation setting that every screen follows. */
public class SplashTest extends AppTestBase {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsDownThenOpensTheMainScreenOnce() throws Exception {
        // Launched through AppStart rather than the base's launch, so this test owns the
        // controller and ends it itself.
        ActivityController<?> controller = AppStart.launch(AppStart.launcherIntent());
        TextView skip = controller.get().findViewById(R.id.daojishi_text);
        assertEquals("跳过 3", skip.getText().toString());
        // One second in, the count has dropped by one and nothing has started. At two seconds
        // AgentMainActivity starts.
        idleFor(1000);
        assertEquals("跳过 2", skip.getText().toString());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        idleFor(1000);
        assertEquals(AgentMainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroying the splash and idling 5 s checks that no timer left behind starts the main
        // screen a second time.
        controller.pause().stop().destroy(); // as Android ends a finished activity
        idleFor(5000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void skipTapOpensTheMainScreenAtOnceAndOnlyOnce() throws Exception {
        android.app.Activity splash = launch(AppStart.launcherIntent());
        // The tap starts the main screen at once; idling 5 s afterwards shows the countdown does
        // not start it again.
        splash.findViewById(R.id.daojishi_text).performClick();
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ImageView background = splash.findViewById(R.id.img_background);
        // Under the default qualifiers the background is a drawable other than img_splash1. The
        // next test gets img_splash1 on a screen 1080dp wide.
        assertNotEquals(R.drawable.img_splash1, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void wideScreenShowsImgSplash1() throws Exception {
        ImageView background = launch(AppStart.launcherIntent()).findViewById(R.id.img_background);
        assertEquals(R.drawable.img_splash1, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void screensFollowTheAutoRotateSetting() throws Exception {
        android.app.Activity splash = launch(AppStart.launcherIntent());
        // Each round writes the setting, notifies observers of its URI and idles so the observer
        // runs: 1 gives SENSOR and 0 gives NOSENSOR. Starting at 1 makes the second round a real
        // change.
        for (int rotate : new int[]{1, 0}) {
            Settings.System.putInt(splash.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotate);
            splash.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rotate == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR,
                    splash.getRequestedOrientation());
        }
    }
}
