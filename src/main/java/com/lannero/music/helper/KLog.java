/*
 * Logs at error level; String.valueOf writes a null message as "null".
 */
package com.lannero.music.helper;

import android.util.Log;

public class KLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
