/*
 * Keeps the running Application in a static field for global lookup, and sets up xUtils once when
 * the process starts.
 */
package com.norvobex.hapi;

import android.app.Application;

import org.xutils.x;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils downloads the update APK
        x.Ext.init(this);
    }
}
