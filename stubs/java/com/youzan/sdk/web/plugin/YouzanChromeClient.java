/*
 * Plain stand-in for the Youzan shop SDK (not served here): the shop browser's chrome client.
 */
package com.youzan.sdk.web.plugin;

import android.webkit.WebChromeClient;

public class YouzanChromeClient extends WebChromeClient {
}
