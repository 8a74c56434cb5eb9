/*
 * Receives the result of SdkUtils.get for checkUrl, as a success flag plus the page content, and
 * passes both to a ResultPoster on the view's handler.
 */
package com.pritatec.sdk.web;

import com.pritatec.common.callback.BaseCallback;
import com.pritatec.common.callback.Callback;

final class ScriptCallback extends BaseCallback<Boolean, String> {
    ScriptCallback(final MiliWebView webView, final String url, final Callback<Boolean> callback) {
        this.webView = webView;
        this.url = url;
        this.callback = callback;
    }

    final MiliWebView webView;
    final String url;
    final Callback<Boolean> callback;

    /**
     * Posting means that loading and the caller's callback run on the thread the view was built
     * on, whatever thread delivers the fetch result.
     */
    @Override
    public final void onResult(final Boolean result, final String content) {
        this.webView.handler.post(new ResultPoster(this, result, content));
    }

    private void postResult(final Boolean ret, final String html) {
        this.webView.handler.post(new ResultPoster(this, ret, html));
    }
}
