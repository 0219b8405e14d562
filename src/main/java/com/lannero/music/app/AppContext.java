package com.lannero.music.app;

import android.app.Application;

/**
 * The running application; classes without a context of their own reach it through getMyContext.
 */
public class AppContext extends Application {

    private static AppContext instance;

    @Override
    public void onCreate() {
        // Set first, so getMyContext returns this from here on; before onCreate it returns null.
        instance = this;
        super.onCreate();
    }

    public static AppContext getMyContext() {
        return instance;
    }
}
