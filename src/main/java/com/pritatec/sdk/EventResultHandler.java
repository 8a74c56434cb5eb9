/*
 * Turns ad events into one Boolean result. A complete event marks success in the shared
 * one-element results array, and an open, undefined or error event reports that flag to the
 * callback.
 */
package com.pritatec.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.ad.ControlOption;

final class EventResultHandler extends Callback {
    private SdkDispatcher sdk;
    private Boolean[] results;
    private ControlOption option;
    private Callback callback;

    EventResultHandler(SdkDispatcher sdk, Boolean[] results, ControlOption option, Callback callback) {
        this.sdk = sdk;
        this.results = results;
        this.option = option;
        this.callback = callback;
    }

    @Override
    public void onResult(Object data) {
        AdEvent event = (AdEvent) data;
        switch (event) {
            case complete:
                results[0] = true;
                break;
            // Error shows the option's error text as a toast when it is non-empty, then falls
            // through to report the flag the same way open does.
            case error:
                if (!TextUtils.isEmpty(option.getError())) {
                    Toast.makeText(SdkDispatcher.context, option.getError(), Toast.LENGTH_SHORT).show();
                }
            case undefined:
            case open:
                // Because the report happens on open, success is only reported as true if complete
                // arrived before open.
                callback.onResult(results[0]);
                break;
            default:
                break;
        }

    }
}
