/*
 * Writes debug messages to Android's Log under the fixed tag "music".
 */
package com.lannero.music.util;

import android.util.Log;

public class L {

    private static final String TAG = "music";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
