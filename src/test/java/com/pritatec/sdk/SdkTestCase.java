package com.pritatec.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.gugame.gusdk.GuGame;
import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.ad.ControlConfig;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static state between tests of one run: the singletons are dropped after each
 * test, so the next one starts from its own GameApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    @After
    public void resetSingletons() throws Exception {
        setStatic(SdkDispatcher.class, "instance", null);
        setStatic(ControlConfig.class, "instance", null);
        setStatic(ChannelManager.class, "instance", null);
        setStatic(GuGame.class, "instance", null);
        Logger.debug = false;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Applies a config as a fetched one. */
    static void applyConfig(String json) throws Exception {
        Method apply = ControlConfig.class.getDeclaredMethod("applyConfig", ControlConfig.class, boolean.class);
        apply.setAccessible(true);
        apply.invoke(null, JSON.parseObject(json, ControlConfig.class), true);
    }

    /** Starts the dispatcher for an Activity the way the splash does, after applying the config. */
    static <T extends Activity> T startWith(Class<T> type, String config) throws Exception {
        T activity = Robolectric.buildActivity(type).setup().get();
        applyConfig(config);
        SdkDispatcher.getInstance(activity).init(new Results<Boolean>());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Gives the application the channel id meta-data that the channel SDK reads. */
    static void setChannelId(int id) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("channelId", id);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** The messages logged under a tag. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** Collects every result it is handed. */
    static final class Results<T> extends Callback<T> {
        final List<T> list = new ArrayList<>();

        @Override
        public void onResult(T result) {
            list.add(result);
        }
    }
}
