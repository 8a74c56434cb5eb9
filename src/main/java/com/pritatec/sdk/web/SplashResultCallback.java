/*
 * Turns the Boolean outcome of the splash view's checkUrl into AdEvents and, on success, starts
 * the splash timeout that later completes and closes the ad.
 */
package com.pritatec.sdk.web;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.Logger;

final class SplashResultCallback extends Callback {
    SplashResultCallback(final AdManager manager, final Callback<AdEvent> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private AdManager manager;
    private Callback<AdEvent> callback;

    private void onSplashResult(final Boolean success) {
        if (success) {
            Logger.debug("miliweb-splash-open");
            this.callback.onResult(AdEvent.loaded);
            this.callback.onResult(AdEvent.open);

            this.manager.splashView.postDelayed(manager.dismissTask, 5000);
        } else {
            Logger.debug("miliweb-splash-error");
            this.callback.onResult(AdEvent.error);
        }
    }

    /**
     * Success sends loaded and open but not complete. Complete comes from SplashTimeoutTask when
     * the dismissTask that prepare created runs 5000 ms later. Failure sends only error and
     * schedules nothing.
     */
    @Override
    public final void onResult(final Object result) {
        final Boolean success = (Boolean) result;
        if (success) {
            Logger.debug("miliweb-splash-open");
            this.callback.onResult(AdEvent.loaded);
            this.callback.onResult(AdEvent.open);

            this.manager.splashView.postDelayed(manager.dismissTask, 5000);
        } else {
            Logger.debug("miliweb-splash-error");
            this.callback.onResult(AdEvent.error);
        }
    }
}
