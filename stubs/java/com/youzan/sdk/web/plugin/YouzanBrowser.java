/*
 * Plain stand-in for the Youzan shop SDK (not served here): the shop's browser, a WebView that
 * loads its pages and goes back through them; shop events are only kept.
 */
package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.web.event.ShareDataEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {

    private final List<ShareDataEvent> subscribers = new ArrayList<ShareDataEvent>();

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void subscribe(ShareDataEvent event) {
        subscribers.add(event);
    }

    /** Goes back a page; false when there is none to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Whether a file chosen for the page came back here; this browser asks for none. */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        return false;
    }
}
