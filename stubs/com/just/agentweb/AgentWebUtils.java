package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;

/** Stand-in (AgentWeb): the helpers that the app's file compression calls. */
public class AgentWebUtils {

    /** The files' paths, from file: URIs and from content: URIs that name their data; else null. */
    public static String[] uriToPath(Activity activity, Uri[] uris) {
        String[] paths = new String[uris.length];
        for (int i = 0; i < uris.length; i++) {
            if ("file".equals(uris[i].getScheme())) {
                paths[i] = uris[i].getPath();
            } else {
                try (Cursor cursor = activity.getContentResolver().query(uris[i],
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        paths[i] = cursor.getString(0);
                    }
                }
            }
            if (paths[i] == null) {
                return null;
            }
        }
        return paths;
    }

    /**
     * Always a file: URI in this stub; on Android 7 and later AgentWeb gives a content: URI from
     * its FileProvider.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** A folder in the app's cache for AgentWeb's files. */
    public static String getAgentWebFilePath(Context context) {
        File dir = new File(context.getCacheDir(), "agentweb-cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void runInUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
