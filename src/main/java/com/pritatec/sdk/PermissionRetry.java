package com.pritatec.sdk;

final class PermissionRetry implements Runnable{
    private DialogCallback owner;
    private Boolean agrreed;

    PermissionRetry(DialogCallback owner, Boolean agrreed){
        this.owner = owner;
        this.agrreed = agrreed;
    }

    @Override
    public void run() {                   
        SplashActivity activity = owner.activity;
        SdkDispatcher dispatcher = SdkDispatcher.getInstance(activity);
        dispatcher.init(new InitCallback(activity));
    }
}
