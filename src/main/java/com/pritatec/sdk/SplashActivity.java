/*
 * Splash screen that requests the SDK's permissions, fetches control config, initializes the SDK,
 * fires the splash event and then opens the next activity. The steps are chained through callbacks
 * in this order: DialogCallback, PermissionRetry on the UI thread, InitCallback, then
 * LoadCallback. LoadCallback shares paused and pendingNavigation with this class, so navigation
 * waits for onResume if the splash ends while the activity is paused.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pritatec.sdk.ad.ControlConfig;

public class SplashActivity extends Activity {

    private static String splashKey = "splash";
    /**
     * Request code matched in onRequestPermissionsResult to resume the flow after the permission
     * prompt.
     */
    private static int permissionRequestCode = 99;
    /**
     * Guards navigateNext, which both LoadCallback and onResume can call, so the next activity is
     * started only once.
     */
    private boolean navigated = false;

    boolean paused = false;
    boolean pendingNavigation = false;
    

    private void showPermissionDialog() {
        ControlConfig.fetch(this, new DialogCallback(this));
    }

    final void navigateNext() {
        if (navigated)
            return;
        navigated = true;

        Class<? extends Activity> next = getNextActivity();
        if (next != null) {
            Intent intent = new Intent(this, next);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Subclasses return the activity to open after the splash; when it is null the splash only
     * finishes.
     */
    protected Class<? extends Activity> getNextActivity() {
        return null;
    }

    protected final void initSdk() {
        SdkDispatcher dispatcher = SdkDispatcher.getInstance(this);
        dispatcher.init(new InitCallback(this));
    }

    protected final void loadSplash() {
        SdkDispatcher dispatcher = SdkDispatcher.getInstance(this);
        dispatcher.fireEvent(splashKey, new LoadCallback(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                // Returning false without calling super keeps Back from closing the splash.
                return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.pritatec.sdk.base.R.layout.mili_layout_splash_root);

        SdkDispatcher dispatcher = SdkDispatcher.getInstance(this);
        String[] permissions = dispatcher.getNeedPermissions();
        // When requestPermissions returns false the flow goes on at once; otherwise
        // onRequestPermissionsResult continues it.
        if (!SdkUtils.requestPermissions(this, permissionRequestCode, permissions))
            showPermissionDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkDispatcher dispatcher = SdkDispatcher.getInstance(this);
        dispatcher.onPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            showPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Picks up a navigation that LoadCallback deferred while the activity was paused.
        if(pendingNavigation){
            navigateNext();
        }
    }

}
