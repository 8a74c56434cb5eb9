/*
 * Splash entry point that hands off to UnityGameActivity.
 */
package com.pritatec.sdk;

import android.app.Activity;

/**
 * 游戏应用的默认实现
 */
public class BaseApplication extends SplashActivity {

    @Override
    protected Class<? extends Activity> getNextActivity() {
        return UnityGameActivity.class;
    }
}
