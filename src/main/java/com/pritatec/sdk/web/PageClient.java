/*
 * Page-load listener for MiliWebView. It keeps the view hidden while a page loads, shows it when
 * loading finishes, and logs each resource URL.
 */
package com.pritatec.sdk.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatec.sdk.Logger;

final class PageClient extends WebViewClient {
    PageClient(final MiliWebView webView) {
        this.webView = webView;
    }

    private MiliWebView webView;

    @Override
    public final void onLoadResource(final WebView view, final String url) {
        super.onLoadResource(view, url);
        Logger.debug("web load res:" + url);
    }

    /**
     * Showing the view only here keeps it from appearing half loaded.
     */
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        this.webView.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }

    /**
     * Any new navigation hides the view again until that navigation finishes, including one
     * started by page script.
     */
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap icon) {
        this.webView.setVisibility(View.GONE);
        super.onPageStarted(view, url, icon);
    }
}
