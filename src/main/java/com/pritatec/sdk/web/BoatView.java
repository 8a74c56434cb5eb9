/*
 * WebView for a boat ad that reports clicks and a single close. The manager keeps no reference to
 * it, so a flag array shared with AdManager.refresh records whether it is still open.
 */
package com.pritatec.sdk.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.SdkDispatcher;

final class BoatView extends MiliWebView {
    BoatView(final AdManager manager, final Context context, final Boolean[] active, final Callback<AdEvent> callback) {
        super(context);
        this.manager = manager;
        this.active = active;
        this.callback = callback;
    }

    private AdManager manager;
    private Boolean[] active;
    final Callback<AdEvent> callback;

    /**
     * Bridge call from page script: the link opens in another app, and then click is reported.
     */
    @Override
    @JavascriptInterface
    public final void openUri(final String url) {
        super.openUri(url);
        this.callback.onResult(AdEvent.click);
    }

    /**
     * The flag makes close fire only once, even if dismiss is called again. runOnUiThread is
     * needed because bridge calls arrive on a background thread.
     */
    @Override
    @JavascriptInterface
    public final void dismiss() {
        super.dismiss();

        if (this.active[0]) {
            this.active[0] = false;

            final Activity activity = (Activity) SdkDispatcher.context;
            activity.runOnUiThread(new BoatCloseTask(this));
        }
    }
}
