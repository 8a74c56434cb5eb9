/*
 * Runnable that SplashView.dismiss posts to the UI thread; it logs and sends AdEvent.close to the
 * splash callback.
 */
package com.pritatec.sdk.web;

import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.Logger;

final class SplashCloseTask implements Runnable {
    SplashCloseTask(final SplashView splashView) {
        this.splashView = splashView;
    }

    private SplashView splashView;

    @Override
    public final void run() {
        Logger.debug("miliweb-splash-close");
        this.splashView.callback.onResult(AdEvent.close);
    }
}
