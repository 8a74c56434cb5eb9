/*
 * Tears down a MiliWebView on its handler thread: it unregisters the layout listener, detaches the
 * view from its parent if it has one, and then destroys it.
 */
package com.pritatec.sdk.web;

import android.view.ViewGroup;

final class DismissTask implements Runnable {
    DismissTask(final MiliWebView webView) {
        this.webView = webView;
    }

    private MiliWebView webView;

    @Override
    public final void run() {
        this.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this.webView.layoutListener);
        final ViewGroup parent = (ViewGroup) this.webView.getParent();
        // A view that was never attached, or was already removed, has no parent; it is only
        // destroyed.
        if (parent != null) {
            parent.removeView(this.webView);
        }

        this.webView.destroy();
    }
}
