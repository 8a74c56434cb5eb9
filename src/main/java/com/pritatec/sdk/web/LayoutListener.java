/*
 * Applies a MiliWebView's fractional margins as pixel margins on each global layout. Because it
 * scales by the parent's current size, the margins follow any change in the parent's size.
 */
package com.pritatec.sdk.web;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    LayoutListener(final MiliWebView webView) {
        this.webView = webView;
    }

    private MiliWebView webView;

    @Override
    public final void onGlobalLayout() {
        // Before the view is attached there is no parent, and nothing is changed.
        final View parent = (View) this.webView.getParent();
        if (parent != null) {
            // Horizontal margins scale with the parent's width and vertical ones with its height.
            // For example, a parent 1080 px wide with left at 0.1 gives a 108 px left margin.
            final int left = Math.round(parent.getWidth() * this.webView.left);
            final int right = Math.round(parent.getWidth() * this.webView.right);
            final int top = Math.round(parent.getHeight() * this.webView.top);
            final int bottom = Math.round(parent.getHeight() * this.webView.bottom);

            ((ViewGroup.MarginLayoutParams) this.webView.getLayoutParams()).setMargins(left, top, right, bottom);
        }
    }
}
