/*
 * Runnable that ScriptCallback posts to a MiliWebView's handler; it loads the fetched HTML into
 * the view and then reports the outcome.
 */
package com.pritatec.sdk.web;

final class ResultPoster implements Runnable {
    ResultPoster(final ScriptCallback owner, final Boolean success, final String html) {
        this.owner = owner;
        this.success = success;
        this.html = html;
    }

    private String html;
    private Boolean success;
    private ScriptCallback owner;

    @Override
    public final void run() {
        // On failure nothing is loaded, but the caller is still told false. The fetch URL serves
        // as the base, so relative links in the HTML resolve against it.
        if (this.success) {
            this.owner.webView.loadDataWithBaseURL(this.owner.url, this.html, "text/html", "utf-8", null);
        }
        if (this.owner.callback != null) {
            this.owner.callback.onResult(this.success);
        }
    }
}
