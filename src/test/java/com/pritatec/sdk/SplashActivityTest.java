/*
 * Starts BaseApplication as the launcher Activity and follows it through permission granting, the
 * config fetch, the splash step and navigation into UnityGameActivity. The first test runs it
 * against a local ControlServer. The second runs it with no server, so the local config is kept.
 * The last two cover a muted channel init and navigation while the splash is paused.
 */
package com.pritatec.sdk;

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
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import controlserver.ControlServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends SdkTestCase {

    /** Launches the launcher Activity named by the manifest and grants what it asks for. */
    private static ActivityController<BaseApplication> launchAndGrant() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must name BaseApplication as the launcher; the assertion catches a manifest
        // change.
        assertEquals(BaseApplication.class.getName(), launch.getComponent().getClassName());
        ActivityController<BaseApplication> splash = Robolectric.buildActivity(BaseApplication.class, launch).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        // The splash asks for its permissions with request code 99 while it is being set up.
        assertEquals(99, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The permissions are granted in the shadow before the result is delivered, so that later
        // permission checks pass; the result array always has two GRANTED entries, whatever the
        // number of permissions requested.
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
            // started turns true once the dispatcher has finished starting, and only then are the
            // config and splash page checked.
            waitUntil(() -> sdk.started);
            // The fetched config replaced the local one: splash is a web splash ad now.
            assertEquals(OptionType.splash, ControlConfig.getInstance(splash).getOptions("splash")[0].type);
            // The splash page is loaded; it closes itself after five seconds.
            MiliWebView page = SdkUtils.findAllViews(MiliWebView.class, splash.getWindow().getDecorView()).get(0);
            waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            assertEquals("http://127.0.0.1:18321/splash.html", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
            assertFalse(splash.isFinishing());
            // Advancing the main looper clock by five seconds lets the page's timed close run;
            // waitUntil then covers any work that is still in flight on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitUntil(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(UnityGameActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedFetchKeepsTheLocalConfigAndStillReachesTheGame() throws Exception {
        // No ControlServer is started here, so the config fetch fails.
        BaseApplication splash = launchAndGrant().get();
        waitUntil(splash::isFinishing);
        // The local asset's splash traces "splash_local" instead of showing an ad.
        assertEquals(OptionType.trace, ControlConfig.getInstance(splash).getOptions("splash")[0].type);
        assertEquals("splash_local:", ShadowLog.getLogsForTag("umeng").get(0).msg);
        assertEquals(UnityGameActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mutedChannelInitAsksForNoPermission() throws Exception {
        // The config is applied as a fetched one before the splash is built, so the muted init
        // switch is already in force when setup runs.
        applyConfig("{customs:{guda:{init:{mute:true}}}}");
        BaseApplication splash = Robolectric.buildActivity(BaseApplication.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        waitUntil(splash::isFinishing);
        assertTrue(SdkDispatcher.getInstance(splash).started);
    }

    @Test
    public void navigationWaitsWhileTheSplashIsPaused() throws Exception {
        ActivityController<BaseApplication> controller = launchAndGrant();
        controller.pause();
        // pendingNavigation is set when the splash is ready to move on while it is paused;
        // finishing waits for the resume.
        waitUntil(() -> controller.get().pendingNavigation);
        assertFalse(controller.get().isFinishing());
        controller.resume();
        // The navigation happens during resume itself, with no looper idling before the check.
        assertTrue(controller.get().isFinishing());
        assertEquals(UnityGameActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
