/*
 * WebView for the banner ad. It reports clicks and a single close to the caller, and it clears the
 * manager's banner field when page script or clearBanner dismisses it.
 */
package com.pritatec.sdk.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.SdkDispatcher;

final class BannerView extends MiliWebView {
    BannerView(final AdManager manager, final Context context, final Callback<AdEvent> callback) {
        super(context);
        this.manager = manager;
        this.callback = callback;
    }

    private AdManager manager;
    final Callback<AdEvent> callback;

    /**
     * Called from page script through the milisdk bridge: the link opens in another app first, and
     * then click is reported.
     */
    @Override
    @JavascriptInterface
    public final void openUri(final String url) {
        super.openUri(url);
        this.callback.onResult(AdEvent.click);
    }

    /**
     * The manager field doubles as a guard, so a second dismiss sends no second close. Close goes
     * through runOnUiThread because bridge calls arrive on a background thread.
     */
    @JavascriptInterface
    @Override
    public final void dismiss() {
        super.dismiss();

        if (this.manager.bannerView != null) {
            this.manager.bannerView = null;

            final Activity activity = (Activity) SdkDispatcher.context;
            activity.runOnUiThread(new BannerCloseTask(this));
        }
    }
}
