package com.pritatec.sdk;

import android.app.Activity;

import com.pritatec.common.callback.Callback;

/**
 * Hands the exit result on; true ends the game by finishing the current Activity.
 */
final class ExitEventCallback extends Callback<Boolean> {
    private SdkDispatcher sdk;
    private Callback<Boolean> callback;

    ExitEventCallback(SdkDispatcher sdk, Callback<Boolean> callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        callback.onResult(result);
        if (result) {
            ((Activity) SdkDispatcher.context).finish();
        }
    }
}
