/*
 * Ends initialisation: it dismisses the progress dialog, marks the SDK as started and passes the
 * Boolean outcome on to the caller's callback.
 */
package com.pritatec.sdk;

import android.app.ProgressDialog;

import com.pritatec.common.callback.Callback;

final class InitDoneHandler extends Callback {
    private SdkDispatcher sdk;
    private ProgressDialog dialog;
    private Callback callback;

    InitDoneHandler(SdkDispatcher sdk, ProgressDialog dialog, Callback callback) {
        this.sdk = sdk;
        this.dialog = dialog;
        this.callback = callback;
    }

    private void onInitDone(Boolean success) {
        Logger.debug(">>handler init done.");
        dialog.dismiss();
        sdk.started = true;
        callback.onResult(success);
    }

    @Override
    public void onResult(Object data) {
        Boolean success = (Boolean) data;
        Logger.debug(">>handler init done.");
        dialog.dismiss();
        // started is set whether success is true or false; only the callback learns the outcome.
        sdk.started = true;
        callback.onResult(success);
    }
}
