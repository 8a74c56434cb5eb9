/*
 * Starts the dispatcher from a plain Activity with a config whose events mostly trace to the log,
 * then drives UnityGameActivity and checks what it fires, which shows up as log lines under the
 * tag umeng or Unity. The tests cover the ad events fired on create, lifecycle forwarding to a
 * registered listener, the once-a-second heartbeat with its stored install time, back-key handling
 * and the Unity bridge. Without the startWith step the game Activity ends at once, as the second
 * test shows.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.pritatec.sdk.ad.OptionListener;
import com.pritatec.sdk.open.LogEventMap;
import com.pritatec.sdk.open.control.OptionChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnityGameActivityTest extends SdkTestCase {

    /**
     * The tests expect each trace option to log its value followed by a colon and any payload,
     * with the event id in its place when value is absent. refused uses daily_max_check with value
     * none, which the tests expect to make the event disabled.
     */
    private static final String EVENTS = "{events:["
            + "{id:'banner',options:[{type:'trace',value:'banner_fired'}]},"
            + "{id:'mili_ad_position_timer_insert',options:[{type:'trace',value:'insert_fired'}]},"
            + "{id:'launchertask_2',visible:true,options:[{type:'trace',value:'launch_2'}]},"
            + "{id:'installtask_3',visible:true,options:[{type:'trace',value:'install_3'}]},"
            + "{id:'installtask_4',visible:true,options:[{type:'trace',value:'install_4'}]},"
            + "{id:'reward',visible:true,options:[{type:'trace',value:'rewarded'}]},"
            + "{id:'refused',options:[{type:'daily_max_check',value:'none'}]},"
            + "{id:'log',options:[{type:'trace'}]}]}";

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void createFiresTheTimerInsertAndBannerOnAFreshAdQueue() throws Exception {
        Activity earlier = startWith(Activity.class, EVENTS);
        SdkDispatcher sdk = SdkDispatcher.getInstance(earlier);
        // eventAdBusy is forced true so that the assertion after creating the game can show that
        // onCreate resets it, giving a fresh ad queue.
        sdk.eventAdBusy = true;

        UnityGameActivity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        assertFalse(game.isFinishing());
        assertFalse(sdk.eventAdBusy);
        shadowOf(Looper.getMainLooper()).idle();
        // The timer insert is expected before the banner.
        assertEquals(Arrays.asList("insert_fired:", "banner_fired:"), logs("umeng"));
    }

    @Test
    public void activityEndsAtOnceWhenTheDispatcherWasNeverStarted() {
        // startWith is not called, so the dispatcher was never started.
        UnityGameActivity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleAndResultsReachEveryHandler() throws Exception {
        Activity earlier = startWith(Activity.class, EVENTS);
        final List<String> calls = new ArrayList<>();
        OptionListener recorder = (OptionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OptionListener.class}, (proxy, method, args) -> {
                    // equals is answered by identity, so the dispatcher can compare the proxy with
                    // the listeners it holds.
                    if (method.getName().equals("equals"))
                        return proxy == args[0];
                    calls.add(method.getName());
                    // Methods returning String[] get an empty array, and every other call gets
                    // null.
                    return method.getReturnType() == String[].class ? new String[0] : null;
                });
        SdkDispatcher.getInstance(earlier).register(recorder, OptionChannel.milimsg);

        ActivityController<UnityGameActivity> controller = Robolectric.buildActivity(UnityGameActivity.class).setup();
        controller.pause().stop();
        shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        controller.get().onRequestPermissionsResult(2, new String[0], new int[0]);
        // Calls to toString and to any onEvent method are dropped, so only the lifecycle and
        // result forwarding is compared in order.
        calls.removeIf(name -> name.equals("toString") || name.startsWith("onEvent"));
        assertEquals(Arrays.asList("onCreate", "resume", "pause", "stop", "onActivityResult", "onPermissionResult"), calls);
    }

    @Test
    public void heartbeatFiresLaunchAndInstallTasksWhileInFront() throws Exception {
        Activity earlier = startWith(Activity.class, EVENTS);
        // The stored install time starts at 1 before the game launches.
        SdkUtils.putLong(earlier, "mili_time_from_install", 1L);

        // The first tick comes at once, then one a second.
        ActivityController<UnityGameActivity> controller = Robolectric.buildActivity(UnityGameActivity.class).setup();
        idleFor(1);
        // The first two umeng lines come from the insert and banner fired on create. The immediate
        // tick and the tick one second later take the stored value from 1 to 3, and the test
        // expects installtask_3; there is no installtask_2 event.
        assertEquals(Arrays.asList("launch_2:", "install_3:"), logs("umeng").subList(2, 4));

        // Paused, it stops ticking and keeps the install time.
        controller.pause();
        idleFor(5);
        assertEquals(4, logs("umeng").size());
        // The value kept after the pause is 3, so the five paused seconds added nothing.
        assertEquals(3L, SdkUtils.getLong(earlier, "mili_time_from_install", 0L));

        // A new launch goes on from the kept install time.
        Robolectric.buildActivity(UnityGameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The new launch's immediate tick takes the value from 3 to 4, which fires installtask_4.
        assertEquals("install_4:", logs("umeng").get(logs("umeng").size() - 1));
    }

    @Test
    public void backEndsTheActivityOnRelease() throws Exception {
        startWith(Activity.class, EVENTS);
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A key press alone does nothing; BaseActivity finishes only on the release.
        base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(base.isFinishing());
        base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(base.isFinishing());

        // The game asks first: the second release within three seconds ends it.
        UnityGameActivity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(game.isFinishing());
        assertEquals("再次点击退出游戏", ShadowToast.getTextOfLatestToast());
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }

    @Test
    public void unityBridgeSendsResultsAndLogsEvents() throws Exception {
        startWith(Activity.class, EVENTS);
        UnityGameActivity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each call is expected to log on the tag Unity as the object and method, with the result
        // in parentheses: Success for a visible trace event and empty for refused.
        game.SendEvent("AndroidManager", "reward");
        game.SendEvent("AndroidManager", "refused");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("AndroidManager.AdsCallBack(Success)", "AndroidManager.AdsCallBack()"), logs("Unity"));

        assertTrue(game.unityIsEnabledAd("reward"));
        assertFalse(game.unityIsEnabledAd("refused"));

        LogEventMap map = game.unityLogEventMap();
        map.put("level", "5");
        // A LogEventMap payload is logged in map form, as {level=5}, and a String payload is
        // logged as it is.
        game.unityLogEvent("log", map);
        shadowOf(Looper.getMainLooper()).idle();
        game.unityLogEvent("log", "won");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> umeng = logs("umeng");
        assertEquals(Arrays.asList("log:{level=5}", "log:won"), umeng.subList(umeng.size() - 2, umeng.size()));
    }
}
