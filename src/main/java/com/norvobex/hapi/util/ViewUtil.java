/*
 * Finds a view by id in an Activity and casts it, unchecked, to the type the caller expects.
 */
package com.norvobex.hapi.util;

import android.app.Activity;
import android.view.View;

public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
