package com.lannero.music.app;

import android.content.Context;

/**
 * The application class named in the manifest.
 */
public class BaseApplication extends AppContext {

    public static Context context() {
        return getMyContext();
    }
}
