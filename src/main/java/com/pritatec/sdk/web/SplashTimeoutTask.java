/*
 * Runs 5000 ms after a successful splash load. It sends complete and then dismisses the splash
 * view, and that dismiss sends close.
 */
package com.pritatec.sdk.web;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;

final class SplashTimeoutTask implements Runnable {
    SplashTimeoutTask(final AdManager manager, final Callback<AdEvent> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    private AdManager manager;
    private Callback<AdEvent> callback;

    @Override
    public final void run() {
        this.callback.onResult(AdEvent.complete);
        this.manager.splashView.dismiss();
    }
}
