/*
 * Continues the splash flow once SDK initialization reports back, firing the splash event so that
 * LoadCallback runs when it completes.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;

final class InitCallback extends Callback {
    private SplashActivity activity;

    InitCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // A result that is not a Boolean makes this cast throw ClassCastException.
        loadSplashAfterInit((Boolean)result);
    }

    private void loadSplashAfterInit(Boolean succ) {
        SdkDispatcher dispatcher = SdkDispatcher.getInstance(activity);
        dispatcher.fireEvent("splash", new LoadCallback(activity));
    }

}
