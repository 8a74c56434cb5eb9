/*
 * Walks a host's start under Robolectric and prints each stage. It starts the ControlServer,
 * builds the manifest's launcher Activity as a SplashActivity, grants what it asked for and waits
 * for SdkDispatcher.started. It then steps the main clock until the splash finishes and opens the
 * Intent it started as a UnityGameActivity. The run helper alternates real sleeps with looper
 * idling, so background requests can post their results back.
 */
package com.pritatec.sdk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pritatec.sdk.ad.ControlConfig;
import com.pritatec.sdk.ad.ControlOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import controlserver.ControlServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a host runs it: the control server stand-in, the app from its manifest, the user
 * granting the permissions, the splash, and the game. Run with: mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The SDK's own log lines (tag gg: Logger, Unity: the bridge) as they happen.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // ShadowLog lines read level/tag: message, so this pattern keeps the gg, Unity and
                // umeng tags and drops every other line.
                if (line.matches("./(gg|Unity|umeng): .*"))
                    super.println("  sdk " + line);
            }
        };
        ControlServer server = new ControlServer(ControlServer.FOLDER);
        try {
            Application app = RuntimeEnvironment.getApplication();
            say("application: " + app.getClass().getName());

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException unless the launcher class extends
            // SplashActivity; setup() runs create through resume, so a permission request made
            // there can be read next.
            SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(SplashActivity.class), launch).setup().get();
            say("launched: " + splash.getClass().getName());

            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            if (asked != null) {
                say("permissions asked: " + String.join(", ", asked.requestedPermissions) + " - the user grants them");
                // Granting on the shadow application does not call the Activity back, so the
                // result is delivered by hand with the same request code and every entry
                // PERMISSION_GRANTED.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }

            SdkDispatcher sdk = SdkDispatcher.getInstance(splash);
            // Waits for started, but run gives up quietly after 500 rounds, so a start that never
            // finishes falls through to the next step.
            run(() -> sdk.started);
            ControlOption option = ControlConfig.getInstance(splash).getOptions("splash")[0];
            say("config: splash runs " + option.type + " on " + option.channel + " ("
                    + (option.type.name().equals("trace") ? "the local asset" : "fetched from the control server") + ")");
            say("init done: dispatcher started");

            // The splash ad closes itself after five seconds; then the splash result comes.
            for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
                run(() -> true);
                // Each round advances one simulated second after real time for background work;
                // the splash's five-second close lands in about five rounds, and 100 rounds cap
                // the wait.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            say("splash result came; next Activity: " + (next == null ? "none" : next.getComponent().getClassName()));
            if (next == null)
                return;

            UnityGameActivity game = Robolectric.buildActivity(UnityGameActivity.class, next).setup().get();
            run(() -> true);
            say("game Activity running: " + !game.isFinishing());
            // Sends the banner event the way the game would, addressed to AndroidManager.
            game.SendEvent("AndroidManager", "banner");
            run(() -> true);
        } finally {
            server.stop();
        }
    }

    private static void say(String line) {
        System.out.println("start: " + line);
    }

    /** Runs the main looper, while background requests finish, until the condition holds. */
    private static void run(BooleanSupplier condition) throws InterruptedException {
        // The condition counts only from round 21, so even run(() -> true) takes 22 rounds, about
        // 220 ms; after 500 rounds it returns without failing.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() && i > 20)
                return;
        }
    }
}
