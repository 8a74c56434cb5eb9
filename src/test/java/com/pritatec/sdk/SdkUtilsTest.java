/*
 * Exercises SdkUtils' HTTP helpers, storage, formatting and parsing, view search, permission
 * requests, string lookup and day arithmetic. The network tests start a local ControlServer, send
 * requests to it and stop it in a finally block. Asynchronous answers are awaited with waitUntil,
 * and the singletons they touch are reset by SdkTestCase after each test.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatec.common.callback.BaseCallback;
import com.pritatec.sdk.ad.ControlConfig;
import com.pritatec.sdk.ad.ControlEvent;
import com.pritatec.sdk.ad.request.ConfigRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import controlserver.ControlServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkUtilsTest extends SdkTestCase {

    /**
     * The fixed local address the ControlServer started in each network test is expected to listen
     * on; the splash test expects the same host and port in its page's base URL.
     */
    private static final String SERVER = "http://127.0.0.1:18321/";

    /** Collects each response; the result type comes from the type arguments. */
    private static final class ConfigResponse extends BaseCallback<Boolean, ControlConfig> {
        final List<Object> responses = new ArrayList<>();

        @Override
        public void onResult(Boolean ok, ControlConfig config) {
            responses.add(ok);
            responses.add(config);
        }
    }

    /**
     * Used against an HTML page, so the test can show that a body that does not read as an Integer
     * reaches the callback as false with a null value.
     */
    private static final class IntResponse extends BaseCallback<Boolean, Integer> {
        final List<Object> responses = new ArrayList<>();

        @Override
        public void onResult(Boolean ok, Integer value) {
            responses.add(ok);
            responses.add(value);
        }
    }

    @Test
    public void getAndPostJsonParseTheAnswerIntoTheCallbacksType() throws Exception {
        // The server is stopped in the finally block, so a failed assertion still frees the port
        // for the next test.
        ControlServer server = new ControlServer(ControlServer.FOLDER);
        try {
            ConfigRequest request = new ConfigRequest();
            request.gameChannel = "default";
            ConfigResponse config = new ConfigResponse();
            SdkUtils.postJson(SERVER + "config", request, config);
            // postJson answers asynchronously, so the test polls with waitUntil, which also idles
            // the main looper so that a callback posted there can run; two entries mean the
            // success flag and the parsed config have both arrived.
            waitUntil(() -> config.responses.size() == 2);
            assertEquals(true, config.responses.get(0));
            // The fetched config for channel default is parsed into a ControlConfig, and its
            // second event must have the id banner.
            assertEquals("banner", ((ControlConfig) config.responses.get(1)).events[1].id);

            // A channel with no config answers 404; a page is no number.
            request.gameChannel = "other";
            ConfigResponse missing = new ConfigResponse();
            SdkUtils.postJson(SERVER + "config", request, missing);
            IntResponse page = new IntResponse();
            SdkUtils.get(SERVER + "banner.html", page);
            waitUntil(() -> missing.responses.size() == 2 && page.responses.size() == 2);
            // A failed request and an unparseable body both give the callback false and null, not
            // an exception.
            assertEquals(Arrays.asList(false, null), missing.responses);
            assertEquals(Arrays.asList(false, null), page.responses);
        } finally {
            server.stop();
        }
    }

    /** Collects what a request task hands its callback. */
    private static final class Recorder implements ResultCallback {
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess(String result) {
            results.add("success " + result);
        }

        @Override
        public void onFailure(String msg) {
            results.add("failure " + msg);
        }
    }

    @Test
    public void requestTasksHandTheirAnswerToTheCallback() throws Exception {
        ControlServer server = new ControlServer(ControlServer.FOLDER);
        try {
            Recorder recorder = new Recorder();
            // run() is called directly on the test thread, so both results are in the recorder
            // when the assertion runs, with no wait; the post's success is recorded as the literal
            // text success {.
            new PostRequest(SERVER + "config", "{\"gameChannel\":\"default\"}", recorder).run();
            new GetRequest(SERVER + "missing.html", recorder).run();
            // A missing page is reported through onFailure with the HTTP status in the message.
            assertEquals(Arrays.asList("success {", "failure code 404"), recorder.results);
        } finally {
            server.stop();
        }
    }

    @Test
    public void storageKeepsIntsAndLongsWithTheirFallback() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is stored, each getter returns the fallback it is passed.
        assertEquals(5, SdkUtils.getInt(context, "count", 5));
        SdkUtils.putInt(context, "count", 9);
        assertEquals(9, SdkUtils.getInt(context, "count", 5));
        assertEquals(-1L, SdkUtils.getLong(context, "time", -1L));
        // The value 1L << 40 is larger than any int, so reading it back shows that longs are
        // stored at full width.
        SdkUtils.putLong(context, "time", 1L << 40);
        assertEquals(1L << 40, SdkUtils.getLong(context, "time", -1L));
    }

    @Test
    public void formatAndParsing() {
        // Each placeholder is replaced every time it appears, so {0} appears twice in the result;
        // {2} has no argument and stays in the text unchanged.
        assertEquals("a-b-a-{2}", SdkUtils.format("{0}-{1}-{0}-{2}", "a", "b"));
        // The dollar sign and backslash in the argument come out literally, and a null argument is
        // written as null.
        assertEquals("$1\\-null", SdkUtils.format("{0}-{1}", "$1\\", null));

        // parseValue returns the text itself for Object, a number for a numeric class and a
        // JSON-mapped object for other classes; text it cannot read gives null.
        assertEquals("text", SdkUtils.parseValue("text", Object.class));
        assertEquals(Long.valueOf(12), SdkUtils.parseValue("12", Long.class));
        assertEquals("e", SdkUtils.parseValue("{\"id\":\"e\"}", ControlEvent.class).id);
        assertNull(SdkUtils.parseValue("twelve", Integer.class));
        assertNull(SdkUtils.parseValue("{broken", ControlEvent.class));

        // parseLike reads the text as the type of its fallback: 2.5 becomes a Float because the
        // fallback is 1f. Unreadable text gives back the fallback, and a String fallback is
        // returned unchanged even for readable text.
        assertEquals(Float.valueOf(2.5f), SdkUtils.parseLike("2.5", 1f));
        assertEquals(Integer.valueOf(3), SdkUtils.parseLike("bad", 3));
        assertEquals("kept", SdkUtils.parseLike("other", "kept"));

        // The result is the path segment before the last one, not the last segment itself.
        assertEquals("demo.apk", SdkUtils.getApkFileName("/data/app/demo.apk/base"));
    }

    @Test
    public void findAllViewsWalksTheTreeParentFirst() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        FrameLayout inner = new FrameLayout(context);
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        inner.addView(first);
        root.addView(inner);
        root.addView(second);
        // The root is searched too, and matches come parent first in child order: first is inside
        // inner, which precedes second, and root precedes inner for ViewGroup.
        assertEquals(Arrays.asList(first, second), SdkUtils.findAllViews(TextView.class, root));
        assertEquals(Arrays.asList(root, inner), SdkUtils.findAllViews(android.view.ViewGroup.class, root));
    }

    @Test
    public void requestPermissionsAsksOnlyForMissingOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // When every permission asked for is already granted, false is returned.
        assertFalse(SdkUtils.requestPermissions(activity, 5, Manifest.permission.INTERNET));
        assertTrue(SdkUtils.requestPermissions(activity, 5, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE));
        // Only the permission that is not yet granted is passed to the system request.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // API 23 already asks at run time.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertTrue(SdkUtils.requestPermissions(activity, 6, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE));
            assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
        } finally {
            // SDK_INT is restored in finally, so later tests in the same run see the real value.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void stringsByIdAndByKey() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("default", SdkUtils.getStringById(context, R.string.mili_string_log_channel));
        assertEquals("default", SdkUtils.getStringByKey(context, "mili_string_log_channel"));
        // An id of 0 and an unknown key both give an empty string rather than null or an
        // exception.
        assertEquals("", SdkUtils.getStringById(context, 0));
        assertEquals("", SdkUtils.getStringByKey(context, "no_such_string"));
    }

    @Test
    public void startOfDayIsLocalMidnight() {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 4, 15, 30, 12);
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(SdkUtils.startOfDay(time.getTimeInMillis()));
        assertEquals(4, midnight.get(Calendar.DAY_OF_MONTH));
        // Each of the four fields is non-negative, so a sum of zero means all of them are zero.
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE)
                + midnight.get(Calendar.SECOND) + midnight.get(Calendar.MILLISECOND));
    }
}
