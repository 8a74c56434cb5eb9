/*
 * Watches ad events while a loading dialog may be showing. When an ad ends, it clears the SDK's
 * busy flag and asks the SDK to dispatch the next event ad, and it forwards each event to the
 * wrapped callback.
 */
package com.pritatec.sdk;

import android.app.ProgressDialog;

import com.pritatec.common.callback.Callback;

final class LoadingDialogHandler extends Callback {
    private SdkDispatcher sdk;
    private ProgressDialog dialog;
    private Callback callback;

    LoadingDialogHandler(SdkDispatcher sdk, ProgressDialog dialog, Callback callback) {
        this.sdk = sdk;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onResult(Object data) {
        AdEvent event = (AdEvent) data;
        // open only dismisses the loading dialog. close, undefined and error also free the ad queue
        // and show the next queued ad.
        switch (event) {
            case open:
                // The dialog may be null or already hidden, so both are checked before it is
                // dismissed.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case close:
            case undefined:
            case error:
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The flag is cleared before dispatchEventAd runs, so that call already sees the
                // SDK as free.
                sdk.eventAdBusy = false;
                sdk.dispatchEventAd(null);
            default:
                break;
        }
        // Every event is forwarded unchanged, including ones the switch ignores.
        callback.onResult(event);
    }

}
