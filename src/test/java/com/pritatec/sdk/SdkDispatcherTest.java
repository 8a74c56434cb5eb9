/*
 * Fires events through SdkDispatcher.fireEvent against configs given to startWith, and reads the
 * outcomes from Results lists and from the umeng and gg log tags. The tests cover the option chain
 * rules: depend, enable masks, empty and unknown events, and location switches. They also cover
 * delays and c_event, trace key renaming, redirect, daily limits, account routing, exit, and the
 * full-screen queue with loading dialogs, banner reporting and failures. Only tests that load
 * pages start a ControlServer, so stopServer checks for null.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.pritatec.sdk.web.MiliWebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import controlserver.ControlServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkDispatcherTest extends SdkTestCase {

    /**
     * The insert page on the ControlServer; the failure test fires it with no server running.
     */
    private static final String PAGE = "http://127.0.0.1:18321/insert.html";

    private ControlServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /**
     * fire idles the main looper once after firing, so a result posted there is already in the
     * list; results from background work still need waitUntil.
     */
    private static Results<Boolean> fire(SdkDispatcher sdk, String id, Object value) {
        Results<Boolean> results = new Results<>();
        sdk.fireEvent(id, results, value);
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    /**
     * Moves the main clock, running each delayed task that falls due within the interval.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The web views an Activity shows, newest last. */
    private static List<MiliWebView> pages(Activity activity) {
        return SdkUtils.findAllViews(MiliWebView.class, activity.getWindow().getDecorView());
    }

    private static void waitForPage(Activity activity, int count) throws InterruptedException {
        // Waits for exactly count pages, with the newest one holding its data.
        waitUntil(() -> pages(activity).size() == count
                && shadowOf(pages(activity).get(count - 1)).getLastLoadDataWithBaseURL() != null);
    }

    @Test
    public void chainFollowsDependMaskAndEmptyEvents() throws Exception {
        // dep chains daily_max_check with value none, a trace on yes, a trace on no and an
        // undefined type; mask holds one trace enabled by 01.
        Activity activity = startWith(Activity.class, "{events:["
                + "{id:'dep',options:[{type:'daily_max_check',value:'none'},"
                + "{type:'trace',value:'on_yes',depend:'yes'},{type:'trace',value:'on_no',depend:'no'},{type:'undefined'}]},"
                + "{id:'mask',options:[{type:'trace',value:'masked',enable:'01'}]}]}");
        SdkDispatcher sdk = SdkDispatcher.getInstance(activity);

        // daily_max_check without a limit is false: only the option depending on "no" runs.
        assertEquals(Collections.singletonList(true), fire(sdk, "dep", "").list);
        // A trace logs value:argument, here on_no: with the empty argument; the yes option wrote
        // nothing.
        assertEquals(Collections.singletonList("on_no:"), logs("umeng"));

        // The mask is read by fire count: "0" on the first fire, "1" on the second.
        assertEquals(Collections.singletonList(true), fire(sdk, "mask", "").list);
        // Still one log after this fire, because the mask read 0 and skipped the trace, yet the
        // event ended true.
        assertEquals(1, logs("umeng").size());
        fire(sdk, "mask", "");
        assertEquals("masked:", logs("umeng").get(1));

        // An empty id and an event with no options end in true; the latter is traced.
        assertEquals(Collections.singletonList(true), fire(sdk, "", "").list);
        // unknown has no entry in the config, so the id itself is traced with its argument,
        // unknown:x.
        assertEquals(Collections.singletonList(true), fire(sdk, "unknown", "x").list);
        assertEquals("unknown:x", logs("umeng").get(2));
        // A null value is not traced, and the event still ends in true.
        assertEquals(Collections.singletonList(true), fire(sdk, "unknown", null).list);
        // The count stays at three after the null fire.
        assertEquals(3, logs("umeng").size());
    }

    @Test
    public void locationSwitchedOffByTheChannelGivesFalse() throws Exception {
        // Channel id 7 with these two permissions leaves location 1 off, so the option gated on it
        // never runs, nothing is logged and the event ends false.
        setChannelId(7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity activity = startWith(Activity.class,
                "{events:[{id:'loc',options:[{type:'trace',value:'placed',location:'1'}]}]}");

        assertEquals(Collections.singletonList(false), fire(SdkDispatcher.getInstance(activity), "loc", "").list);
        assertTrue(logs("umeng").isEmpty());
    }

    @Test
    public void delayIsReplacedByANewFireAndCancelledByCEvent() throws Exception {
        // late traces 1000 ms after it is fired; cancel holds a c_event naming late.
        Activity activity = startWith(Activity.class, "{events:["
                + "{id:'late',options:[{type:'trace',value:'late_trace',delay:1000}]},"
                + "{id:'cancel',options:[{type:'c_event',value:'late'}]}]}");
        SdkDispatcher sdk = SdkDispatcher.getInstance(activity);

        Results<Boolean> first = fire(sdk, "late", "");
        idleFor(500);
        // A second fire at 500 ms replaces the pending one, so first receives nothing and the
        // single trace comes 1000 ms after this call.
        Results<Boolean> second = fire(sdk, "late", "");
        idleFor(1000);
        assertTrue(first.list.isEmpty());
        assertEquals(Collections.singletonList(true), second.list);
        assertEquals(Collections.singletonList("late_trace:"), logs("umeng"));

        // c_event cancels the pending option and traces its value.
        fire(sdk, "late", "");
        fire(sdk, "cancel", "");
        // 2000 ms is well past the 1000 ms delay, so the cancelled trace never adds a second
        // late_trace:, and only late: appears.
        idleFor(2000);
        assertEquals(Arrays.asList("late_trace:", "late:"), logs("umeng"));
    }

    @Test
    public void traceTakesTheKeyAndRenamesMapKeys() throws Exception {
        // The value splits at | into the key lvl_start and a JSON rename map: with the argument
        // {a=1, c=2} and {"a":"b"}, a becomes b and c stays, which logs {b=1, c=2}.
        Activity activity = startWith(Activity.class, "{events:["
                + "{id:'lvl',options:[{type:'levelstart',value:'lvl_start|{\"a\":\"b\"}'}]},"
                + "{id:'label',options:[{type:'trace',value:'labelled'}]}]}");
        SdkDispatcher sdk = SdkDispatcher.getInstance(activity);
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("c", "2");

        fire(sdk, "lvl", map);
        // A plain string argument is written after the colon as it is.
        fire(sdk, "label", "x");
        assertEquals(Arrays.asList("lvl_start:{b=1, c=2}", "labelled:x"), logs("umeng"));
    }

    @Test
    public void redirectDailyLimitsExitAndAccountTypes() throws Exception {
        // mili_sdk_log_debug is set only in this test, which is also the one that reads a handler
        // line from the gg log.
        Activity activity = startWith(Activity.class, "{customs:{mili_sdk_log_debug:true},events:["
                + "{id:'jump',options:[{type:'redirect',value:'target'}]},"
                + "{id:'target',options:[{type:'trace',value:'landed'}]},"
                + "{id:'count',options:[{type:'daily_max_count',value:'lvl|2'}]},"
                + "{id:'check',options:[{type:'daily_max_check',value:'lvl|3'}]},"
                + "{id:'buy',options:[{type:'pay',channel:'milimsg',value:'6'}]},"
                + "{id:'quit',options:[{type:'exit',value:'bye'}]}]}");
        SdkDispatcher sdk = SdkDispatcher.getInstance(activity);

        // redirect fires the event named by its value, so jump ends with target's trace, landed:.
        assertEquals(Collections.singletonList(true), fire(sdk, "jump", "").list);
        assertEquals(Collections.singletonList("landed:"), logs("umeng"));

        // count and check share the key lvl: check is true before any count and after one, and
        // false after two.
        assertEquals(Collections.singletonList(true), fire(sdk, "check", "").list);
        fire(sdk, "count", "");
        assertEquals(Collections.singletonList(true), fire(sdk, "check", "").list);
        fire(sdk, "count", "");
        assertEquals(Collections.singletonList(false), fire(sdk, "check", "").list);
        // A count stamped yesterday starts again today.
        SdkUtils.putLong(activity, "dailymaxtime_lvl", SdkUtils.startOfDay(System.currentTimeMillis()) - 1);
        assertEquals(Collections.singletonList(true), fire(sdk, "check", "").list);

        // pay ends false here, and the gg line below shows which handler took it.
        assertEquals(Collections.singletonList(false), fire(sdk, "buy", "").list);
        // pay went to the handler registered for milimsg: MessageAccountHandler.
        assertTrue(logs("gg").contains(">>handler:[" + handlerOf(sdk, 3) + ":milimsg.pay]"));

        assertFalse(activity.isFinishing());
        // exit reports true and then finishes the current Activity, as ExitEventCallback does.
        assertEquals(Collections.singletonList(true), fire(sdk, "quit", "").list);
        assertTrue(activity.isFinishing());
    }

    private static Object handlerOf(SdkDispatcher sdk, int index) throws Exception {
        // Reads the private handlers list, so the expected gg line names the exact handler object.
        java.lang.reflect.Field field = SdkDispatcher.class.getDeclaredField("handlers");
        field.setAccessible(true);
        return ((List<?>) field.get(sdk)).get(index);
    }

    @Test
    public void fullScreenAdsQueueAndReportTrueOnlyWhenCompleteCameBeforeClose() throws Exception {
        server = new ControlServer(ControlServer.FOLDER);
        // The insert asks for loading:true; the splash uses the page with the five-second timer.
        Activity activity = startWith(Activity.class, "{events:["
                + "{id:'insert',options:[{channel:'miliweb',type:'insert',value:'" + PAGE + "',loading:true}]},"
                + "{id:'splash',options:[{channel:'miliweb',type:'splash',value:'http://127.0.0.1:18321/splash.html'}]}]}");
        SdkDispatcher sdk = SdkDispatcher.getInstance(activity);

        // The insert asks for a loading dialog, dismissed when the ad opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Results<Boolean> insert = fire(sdk, "insert", "");
        // Firing the insert shows a dialog at once, before any page loads.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Results<Boolean> splash = fire(sdk, "splash", "");
        // One page only: the splash is still queued behind the insert.
        waitForPage(activity, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The splash waits in the queue until the insert, which completed on open, closes.
        pages(activity).get(0).dismiss();
        // Once the insert is dismissed, the splash becomes the single page.
        waitForPage(activity, 1);
        // The insert's result is true because its complete came on open, before close.
        assertEquals(Collections.singletonList(true), insert.list);
        assertTrue(splash.list.isEmpty());

        // Closed before its five seconds are up: no complete came, so false.
        pages(activity).get(0).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the splash before its timer fires gives false.
        assertEquals(Collections.singletonList(false), splash.list);
    }

    @Test
    public void bannerReportsOnOpenAndItsAdOptionChildFires() throws Exception {
        server = new ControlServer(ControlServer.FOLDER);
        // ad_option ties the banner's open event to a child trace option.
        Activity activity = startWith(Activity.class, "{events:[{id:'banner',options:[{channel:'miliweb',"
                + "type:'banner',value:'http://127.0.0.1:18321/banner.html',ad_option:{\"open\":{type:'trace',value:'opened'}}}]}]}");

        Results<Boolean> banner = fire(SdkDispatcher.getInstance(activity), "banner", "");
        // The banner's result comes from the page load in the background, so the test polls for
        // it.
        waitUntil(() -> !banner.list.isEmpty());
        // Reported on open, before the page's complete.
        assertEquals(Collections.singletonList(false), banner.list);
        // idle runs the child option posted on open, which traces opened:.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("opened:"), logs("umeng"));
    }

    @Test
    public void failedAdShowsItsErrorTextAndEmptyValueEndsAtOnce() throws Exception {
        // broken carries error text; empty is a miliweb video option with no value.
        Activity activity = startWith(Activity.class, "{events:["
                + "{id:'broken',options:[{channel:'miliweb',type:'insert',value:'" + PAGE + "',error:'no ad now'}]},"
                + "{id:'empty',options:[{channel:'miliweb',type:'video'}]}]}");
        SdkDispatcher sdk = SdkDispatcher.getInstance(activity);

        // No server: the page fails.
        Results<Boolean> broken = fire(sdk, "broken", "");
        // With no server the load fails in the background: the result is false and the option's
        // error text appears as a toast.
        waitUntil(() -> !broken.list.isEmpty());
        assertEquals(Collections.singletonList(false), broken.list);
        assertEquals("no ad now", ShadowToast.getTextOfLatestToast());

        // An option with no value ends true at once, with no page to wait for.
        assertEquals(Collections.singletonList(true), fire(sdk, "empty", "").list);
    }
}
