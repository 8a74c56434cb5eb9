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
        // open only dismisses the loading dialog. close, undefined and error also hide the action
        // bar and clear the system message.
        switch (event) {
            case open:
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
                sdk.showActionbar(false);
                sdk.showSystemMessage(null);
            default:
                break;
        }
        // Every event is passed on, including ones not listed.
        callback.onResult(event);
    }

}
