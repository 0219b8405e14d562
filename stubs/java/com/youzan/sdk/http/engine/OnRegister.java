/*
 * Plain stand-in for the Youzan shop SDK (not served here): the answer to a user registration.
 */
package com.youzan.sdk.http.engine;

public interface OnRegister {

    void onFailed(QueryError error);

    void onSuccess();
}
