/*
 * Receives the result of the remote config fetch and installs the downloaded ControlConfig when
 * the request succeeded. It then passes TRUE to the caller's callback whether the fetch succeeded
 * or failed.
 */
package com.pritatec.sdk.ad;

import com.pritatec.common.callback.BaseCallback;
import com.pritatec.common.callback.Callback;

final class ConfigCallback extends BaseCallback<Boolean, ControlConfig> {
    private Callback callback;

    ConfigCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Boolean success, ControlConfig result) {
        applyResult(success, result);
    }

    private void applyResult(Boolean success, ControlConfig config) {
        // On failure the previously installed config stays in place.
        if (success) {
            ControlConfig.applyConfig(config, true);
        }
        if (this.callback != null) {
            this.callback.call(Boolean.TRUE);
        }
    }
}
