/*
 * Checks that the application Robolectric starts is a GameApplication and that it registers four
 * handlers with SdkDispatcher in a fixed order, each mapped under channel and type pairs. Both
 * private fields are read through reflection. A traced event then appears under the umeng log tag.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.account.DefaultAccountHandler;
import com.pritatec.sdk.account.MessageAccountHandler;
import com.pritatec.sdk.ad.OptionListener;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;
import com.pritatec.sdk.umeng.LogHandler;
import com.pritatec.sdk.web.AdManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameApplicationTest extends SdkTestCase {

    @Test
    public void startRegistersEachHandlerForItsTypesAndChannels() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        SdkDispatcher sdk = SdkDispatcher.getInstance(RuntimeEnvironment.getApplication());
        // Registration alone leaves started false.
        assertFalse(sdk.started);

        List<OptionListener> handlers = field(sdk, "handlers");
        // The order matters: SdkDispatcherTest picks the milimsg handler by index 3.
        assertEquals(4, handlers.size());
        assertTrue(handlers.get(0) instanceof LogHandler);
        assertTrue(handlers.get(1) instanceof AdManager);
        assertTrue(handlers.get(2) instanceof DefaultAccountHandler);
        assertTrue(handlers.get(3) instanceof MessageAccountHandler);

        // Types without a channel sit under undefined, such as levelend for LogHandler and pay for
        // DefaultAccountHandler; splash sits under miliweb and login under milimsg.
        Map<OptionChannel, Map<OptionType, OptionListener>> channels = field(sdk, "channelHandlers");
        assertTrue(channels.get(OptionChannel.undefined).get(OptionType.levelend) instanceof LogHandler);
        assertTrue(channels.get(OptionChannel.miliweb).get(OptionType.splash) instanceof AdManager);
        assertTrue(channels.get(OptionChannel.undefined).get(OptionType.pay) instanceof DefaultAccountHandler);
        assertTrue(channels.get(OptionChannel.milimsg).get(OptionType.login) instanceof MessageAccountHandler);

        // Traces reach the analytics service through LogHandler.
        sdk.onEvent("level", "3");
        // The id and the argument are joined by a colon, so level and 3 log as level:3.
        assertEquals("level:3", ShadowLog.getLogsForTag("umeng").get(0).msg);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
