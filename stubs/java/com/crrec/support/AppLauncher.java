/*
 * Plain stand-in for the launcher-analytics SDK com.crrec.support (not served here): startSession
 * records that a session started in this process, and nothing else.
 */
package com.crrec.support;

import android.content.Context;

public class AppLauncher {

    private static int sessionCount;

    public static synchronized void startSession(Context context) {
        sessionCount++;
    }
}
