/*
 * Runnable that BoatView.dismiss posts to the UI thread; it logs and sends AdEvent.close to the
 * boat's callback.
 */
package com.pritatec.sdk.web;

import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.Logger;

final class BoatCloseTask implements Runnable {
    BoatCloseTask(final BoatView boatView) {
        this.boatView = boatView;
    }

    private BoatView boatView;

    @Override
    public final void run() {
        Logger.debug("miliweb-boat-close");
        this.boatView.callback.onResult(AdEvent.close);
    }
}
