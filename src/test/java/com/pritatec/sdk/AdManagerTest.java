/*
 * Each test builds a miliweb option from JSON, hands it to prepare, close, load or refresh, and
 * waits for the MiliWebView to receive its page from the ControlServer. It then checks the AdEvent
 * sequence collected in a Results list, where the view was placed, how it was sized, and what
 * dismissing, clearing, failing and pausing do. A fresh server runs for each test and is stopped
 * afterwards.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.pritatec.sdk.ad.ControlOption;
import com.pritatec.sdk.web.MiliWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import controlserver.ControlServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web ads of AdManager, registered for miliweb by GameApplication, reached through the
 * dispatcher, with pages from the control server stand-in.
 */
public class AdManagerTest extends SdkTestCase {

    /**
     * Every page URL is built on this address, so a page loads only while the ControlServer
     * answers here.
     */
    private static final String SERVER = "http://127.0.0.1:18321/";

    private ControlServer server;
    private Activity activity;
    private SdkDispatcher sdk;
    private final Results<AdEvent> events = new Results<>();

    @Before
    public void start() throws Exception {
        server = new ControlServer(ControlServer.FOLDER);
        // The config given is the empty object {}, so only the option each test builds takes part.
        activity = startWith(Activity.class, "{}");
        sdk = SdkDispatcher.getInstance(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ControlOption option(String type, String value) {
        // fastjson accepts the unquoted keys and single-quoted strings; a boat passes its
        // placement as a JSON string inside value.
        return JSON.parseObject("{channel:'miliweb',type:'" + type + "',value:'" + value + "'}", ControlOption.class);
    }

    private MiliWebView loadedPage() throws InterruptedException {
        // Ready means the first page exists and has received data through loadDataWithBaseURL,
        // that is, the HTML fetched from the server.
        waitUntil(() -> pages().size() > 0 && shadowOf(pages().get(0)).getLastLoadDataWithBaseURL() != null);
        return pages().get(0);
    }

    private List<MiliWebView> pages() {
        // Searches the whole decor view, so a page counts in any container; an empty list means
        // every ad view has been removed.
        return SdkUtils.findAllViews(MiliWebView.class, activity.getWindow().getDecorView());
    }

    /**
     * Runs only the tasks already due, without moving the clock, so removals posted by dismiss or
     * clearBanner take effect.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashLoadsItsPageAndClosesItselfAfterFiveSeconds() throws Exception {
        sdk.prepare(option("splash", SERVER + "splash.html"), events);
        MiliWebView page = loadedPage();
        // The base URL is the option's own URL, while the loaded data is the fetched HTML.
        assertEquals(SERVER + "splash.html", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("splash ad"));
        // create, loaded and open come first; a splash does not report complete yet.
        assertEquals(Arrays.asList(AdEvent.create, AdEvent.loaded, AdEvent.open), events.list);

        // Moving the clock five seconds fires the splash's timer, which reports complete and then
        // close and removes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList(AdEvent.create, AdEvent.loaded, AdEvent.open, AdEvent.complete, AdEvent.close), events.list);
        assertTrue(pages().isEmpty());
    }

    @Test
    public void insertCountsClicksAndDownloadsAndClosesOnDismiss() throws Exception {
        sdk.close(option("insert", SERVER + "insert.html"), events);
        MiliWebView page = loadedPage();
        assertEquals(SERVER + "insert.html", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        // An insert reports complete straight after open, unlike the splash.
        assertEquals(Arrays.asList(AdEvent.create, AdEvent.loaded, AdEvent.open, AdEvent.complete), events.list);

        // The page's openUri is a click that opens the link; a download link goes the same way.
        page.openUri("http://example.invalid/offer");
        // openUri counts as a click, the fifth event, and starts an ACTION_VIEW Intent for the
        // link.
        assertEquals(AdEvent.click, events.list.get(4));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.invalid/offer", opened.getDataString());
        // The download listener ignores every argument except the URL and goes through openUri, so
        // it adds a second click and a view Intent for the apk link.
        shadowOf(page).getDownloadListener().onDownloadStart("http://example.invalid/app.apk", "", "", "", 0);
        assertEquals(AdEvent.click, events.list.get(5));
        assertEquals("http://example.invalid/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // dismiss posts the removal, so idle must run before close is seen and the page is gone.
        page.dismiss();
        idle();
        assertEquals(AdEvent.close, events.list.get(6));
        assertTrue(pages().isEmpty());
    }

    @Test
    public void bannerIsSizedFromItsContainerAndClearedWithClearBanner() throws Exception {
        sdk.load(option("banner", SERVER + "banner.html"), events);
        MiliWebView page = loadedPage();
        assertEquals(SERVER + "banner.html", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(Arrays.asList(AdEvent.create, AdEvent.loaded, AdEvent.open, AdEvent.complete), events.list);
        ViewGroup container = activity.findViewById(R.id.mili_banner_container);
        // A positive minimum width keeps the size checks below from passing with zero.
        assertTrue(container.getMinimumWidth() > 0);
        assertEquals(container, page.getParent());
        assertEquals(container.getMinimumWidth(), page.getLayoutParams().width);
        // Height is the container's minimum width divided by 6 in integer arithmetic: 720 wide
        // gives 120 high.
        assertEquals(container.getMinimumWidth() / 6, page.getLayoutParams().height);

        sdk.clearBanner();
        idle();
        // clearBanner empties the banner container once the looper runs.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void boatIsPlacedFromItsJsonValue() throws Exception {
        // url picks the page, width and height are in dp, and gravity is used as given; top is
        // sent too but not checked here.
        sdk.refresh(option("boat", "{\"url\":\"" + SERVER + "banner.html\",\"top\":0.1,\"width\":100,\"height\":50,\"gravity\":85}"), events);
        MiliWebView page = loadedPage();
        assertEquals(SERVER + "banner.html", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        ViewGroup boats = activity.findViewById(R.id.mili_boat_container);
        assertEquals(boats, page.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // dp are multiplied by the density and truncated: at density 1.5, 100 gives 150 pixels and
        // 50 gives 75.
        assertEquals((int) (100 * density), params.width);
        assertEquals((int) (50 * density), params.height);
        assertEquals(85, params.gravity);

        page.dismiss();
        idle();
        // A boat reports the same five events as a splash, but close comes only after dismiss.
        assertEquals(Arrays.asList(AdEvent.create, AdEvent.loaded, AdEvent.open, AdEvent.complete, AdEvent.close), events.list);
    }

    @Test
    public void pageThatFailsToLoadReportsError() throws Exception {
        sdk.close(option("insert", SERVER + "missing.html"), events);
        // The failure arrives from background work, so the test polls for exactly two events.
        waitUntil(() -> events.list.size() == 2);
        assertEquals(Arrays.asList(AdEvent.create, AdEvent.error), events.list);
        // The view was still added but never received data.
        assertNull(shadowOf(pages().get(0)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void stopPausesTheWebViewsAndResumeResumesThem() throws Exception {
        sdk.close(option("insert", SERVER + "insert.html"), events);
        MiliWebView page = loadedPage();
        sdk.stop();
        assertTrue(shadowOf(page).wasOnPauseCalled());
        // onResume is checked as not yet called, to show that stop only paused the views.
        assertFalse(shadowOf(page).wasOnResumeCalled());
        sdk.resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());
    }
}
