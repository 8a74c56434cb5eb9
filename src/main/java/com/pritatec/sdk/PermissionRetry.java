/*
 * Runnable that DialogCallback posts to the UI thread; it starts SDK initialization for the
 * owner's activity, and the flow continues in InitCallback.
 */
package com.pritatec.sdk;

final class PermissionRetry implements Runnable{
    private DialogCallback owner;
    private Boolean agreed;

    PermissionRetry(DialogCallback owner, Boolean agreed){
        this.owner = owner;
        this.agreed = agreed;
    }

    @Override
    public void run() {                   
        SplashActivity activity = owner.activity;
        SdkDispatcher dispatcher = SdkDispatcher.getInstance(activity);
        dispatcher.init(new InitCallback(activity));
    }
}
