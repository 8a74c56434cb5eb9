package com.pritatec.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pritatec.sdk.ad.ControlConfig;
import com.pritatec.sdk.open.control.OptionType;
import com.pritatec.sdk.web.MiliWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import controlserver.ControlServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends SdkTestCase {

    private static final String[] CHANNEL_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Launches the launcher Activity named by the manifest and grants what it asks for. */
    private static ActivityController<BaseApplication> launchAndGrant() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(BaseApplication.class.getName(), launch.getComponent().getClassName());
        ActivityController<BaseApplication> splash = Robolectric.buildActivity(BaseApplication.class, launch).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        splash.get().onRequestPermissionsResult(99, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    @Test
    public void splashFetchesTheConfigShowsTheSplashAdAndGoesOnIntoTheGame() throws Exception {
        ControlServer server = new ControlServer(ControlServer.FOLDER);
        try {
            BaseApplication splash = launchAndGrant().get();
            SdkDispatcher sdk = SdkDispatcher.getInstance(splash);
            waitUntil(() -> sdk.started);
            // The fetched config replaced the local one: splash is a web splash ad now.
            assertEquals(OptionType.splash, ControlConfig.getInstance(splash).getOptions("splash")[0].type);
            // The splash page is loaded; it closes itself after five seconds.
            MiliWebView page = SdkUtils.findAllViews(MiliWebView.class, splash.getWindow().getDecorView()).get(0);
            waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            assertEquals("http://127.0.0.1:18321/splash.html", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
            assertFalse(splash.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitUntil(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(UnityGameActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
