/*
 * Keeps the context it was built with and asks ConnectionDetector, through it, whether a connected
 * network is available.
 */
package com.lannero.music.util;

import android.content.Context;

public class NetworkUtils {

    private final Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return ConnectionDetector.isNetworkAvailable(context);
    }
}
