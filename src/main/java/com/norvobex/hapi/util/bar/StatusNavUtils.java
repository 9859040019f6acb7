/*
 * Static helpers that colour an Activity's status and navigation bars, and that switch dark
 * status-bar icons on or off through the decor view's system UI flags.
 */
package com.norvobex.hapi.util.bar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏颜色
 */
public class StatusNavUtils {

    public static void setStatusNavBarColor(Activity activity, int statusBarColor, int navigationBarColor) {
        setStatusBarColor(activity, statusBarColor);
        activity.getWindow().setNavigationBarColor(navigationBarColor);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window has to draw the system bar backgrounds, or setStatusBarColor has no visible
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** light: dark icons on a light status bar */
    public static void setLightStatusBar(Window window, boolean light) {
        View decorView = window.getDecorView();
        // Reads the current flags and changes only the light-status-bar bit, so other system UI
        // flags set elsewhere are kept.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
