/*
 * Shows a short toast with the App instance as its context, so callers need no Context of their
 * own.
 */
package com.norvobex.hapi.util;

import android.widget.Toast;

import com.norvobex.hapi.App;

public class ToastUtil {

    public static void showToast(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
