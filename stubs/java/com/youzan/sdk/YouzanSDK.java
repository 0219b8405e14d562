/*
 * Plain stand-in for the Youzan shop SDK (a shop with its user sign-in, not served here):
 * registering a user answers on the main thread, from the user it is given.
 */
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {

    /** onSuccess for a user with an id, onFailed with a QueryError otherwise. */
    public static void asyncRegisterUser(final YouzanUser user, final OnRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user.getUserId() != null && user.getUserId().trim().length() > 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(new QueryError("user id is required"));
                }
            }
        });
    }
}
