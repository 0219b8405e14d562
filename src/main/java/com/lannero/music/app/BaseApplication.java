/*
 * Initializes DBManager as the process starts, after AppContext has recorded the instance.
 */
package com.lannero.music.app;

import android.content.Context;

import com.lannero.music.helper.DBManager;

/**
 * The application class named in the manifest.
 */
public class BaseApplication extends AppContext {

    @Override
    public void onCreate() {
        // Must run first: it sets the instance that getMyContext returns.
        super.onCreate();
        DBManager.getInstance().initialize(this);
    }

    public static Context context() {
        return getMyContext();
    }
}
