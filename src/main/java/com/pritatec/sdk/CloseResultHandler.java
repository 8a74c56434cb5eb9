/*
 * Turns ad events into one Boolean result. A complete event marks success in the shared
 * one-element results array, and a close, undefined or error event reports that flag to the
 * callback.
 */
package com.pritatec.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.ad.ControlOption;

final class CloseResultHandler extends Callback {
    private SdkDispatcher sdk;
    private Boolean[] results;
    private ControlOption option;
    private Callback callback;

    CloseResultHandler(SdkDispatcher sdk, Boolean[] results, ControlOption option, Callback callback) {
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
            // through to report the flag the same way close does.
            case error:
                if (!TextUtils.isEmpty(option.getError())) {
                    Toast.makeText(SdkDispatcher.context, option.getError(), Toast.LENGTH_SHORT).show();
                }
            case undefined:
            case close:
                // Reports results[0] as it stands; without an earlier complete it still holds
                // whatever the caller stored.
                callback.onResult(results[0]);
                break;
            default:
                break;
        }

    }
}
