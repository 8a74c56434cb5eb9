package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;

/**
 * Used where a caller gave no callback: only logs the event's result.
 */
final class DefaultEventCallback extends Callback<Boolean> {
    private SdkDispatcher sdk;

    DefaultEventCallback(SdkDispatcher sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onResult(Boolean result) {
        Logger.debugFormat(">>event result:%s", result);
    }
}
