/*
 * Turns the Boolean outcome of a banner's checkUrl into AdEvents for the caller's callback.
 * ResultPoster calls it on the view's handler thread, after the fetched page has been loaded or
 * the fetch has failed.
 */
package com.pritatec.sdk.web;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.Logger;

final class BannerResultCallback extends Callback {
    BannerResultCallback(final AdManager manager, final Callback<AdEvent> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private AdManager manager;
    private Callback<AdEvent> callback;

    private void onBannerResult(final Boolean success) {
        if (success) {
            Logger.debug("miliweb-banner-open");
            this.callback.onResult(AdEvent.loaded);
            this.callback.onResult(AdEvent.open);
            this.callback.onResult(AdEvent.complete);
        } else {
            Logger.logStackTrace("miliweb-banner-error");
            this.callback.onResult(AdEvent.error);
        }
    }

    /**
     * On success three events go out in order: loaded, open, complete. A banner has no timed
     * phase, so it completes at once. On failure a stack trace is logged and only error is sent. A
     * null result throws when unboxed.
     */
    @Override
    public final void onResult(final Object result) {
        final Boolean success = (Boolean) result;
        if (success) {
            Logger.debug("miliweb-banner-open");
            this.callback.onResult(AdEvent.loaded);
            this.callback.onResult(AdEvent.open);
            this.callback.onResult(AdEvent.complete);
        } else {
            Logger.logStackTrace("miliweb-banner-error");
            this.callback.onResult(AdEvent.error);
        }
    }
}
