/*
 * Runnable that InsertView.dismiss posts to the UI thread; it logs and sends AdEvent.close to the
 * insert view's callback.
 */
package com.pritatec.sdk.web;

import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.Logger;

final class InsertCloseTask implements Runnable {
    InsertCloseTask(final InsertView insertView) {
        this.insertView = insertView;
    }

    private InsertView insertView;

    @Override
    public final void run() {
        Logger.debug("miliweb-insert-close");
        this.insertView.callback.onResult(AdEvent.close);
    }
}
