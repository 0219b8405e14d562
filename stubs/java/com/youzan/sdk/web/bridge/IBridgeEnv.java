/*
 * Plain stand-in for the Youzan shop SDK (not served here): the page a bridge event came from.
 */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
