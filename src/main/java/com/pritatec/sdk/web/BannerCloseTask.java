/*
 * Runnable that BannerView.dismiss posts to the UI thread; it logs and sends AdEvent.close to the
 * banner's callback.
 */
package com.pritatec.sdk.web;

import com.pritatec.sdk.AdEvent;
import com.pritatec.sdk.Logger;

final class BannerCloseTask implements Runnable {
    BannerCloseTask(final BannerView bannerView) {
        this.bannerView = bannerView;
    }

    private BannerView bannerView;

    @Override
    public final void run() {
        Logger.debug("miliweb-banner-close");
        this.bannerView.callback.onResult(AdEvent.close);
    }
}
