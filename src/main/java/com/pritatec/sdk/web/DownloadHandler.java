package com.pritatec.sdk.web;

import android.webkit.DownloadListener;

/**
 * A download link is opened the same way as a link the page opens itself.
 */
final class DownloadHandler implements DownloadListener {
    DownloadHandler(final MiliWebView webView) {
        this.webView = webView;
    }

    private MiliWebView webView;

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                      final String mimetype, final long contentLength) {
        this.webView.openUri(url);
    }
}
