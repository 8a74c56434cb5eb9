/*
 * Receives the control-config fetch result as a Boolean and posts a PermissionRetry to the UI
 * thread, which starts SDK initialization.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;

final class DialogCallback  extends Callback{
    final SplashActivity activity;

    DialogCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        handleResult((Boolean)result);
    }

    private void handleResult(Boolean agreed){
        activity.runOnUiThread(new PermissionRetry(this, agreed));
    }

}
