/*
 * Ends the splash flow: it marks navigation as pending and navigates now unless the activity is
 * paused, in which case onResume does it.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;

final class LoadCallback extends Callback{
    
    private SplashActivity activity;

    LoadCallback(SplashActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResult(Object result) {
        proceedToNext();
    }

    private void proceedToNext() {
        activity.pendingNavigation = true;
        if(!activity.paused)
            activity.navigateNext();
    }
    
}
