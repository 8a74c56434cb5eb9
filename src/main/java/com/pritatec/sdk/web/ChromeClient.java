/*
 * Default WebChromeClient installed on each MiliWebView, holding a reference to that view.
 */
package com.pritatec.sdk.web;

import android.webkit.WebChromeClient;

final class ChromeClient extends WebChromeClient {
    ChromeClient(final MiliWebView webView) {
        this.webView = webView;
    }

    private MiliWebView webView;
}
