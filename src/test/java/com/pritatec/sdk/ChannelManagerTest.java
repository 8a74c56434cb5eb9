/*
 * Covers how ChannelManager decides, for each location key, whether the channel allows it: through
 * channel id, missing permissions, and the answers GuGame gives during init. The done callback
 * counts completions in a one-element array, so each test can check that init completed exactly
 * once per call.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.Activity;

import com.gugame.gusdk.GuGame;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelManagerTest extends SdkTestCase {

    private ChannelManager manager;
    /**
     * An array lets the lambda below increment the count.
     */
    private final int[] completed = {0};
    private final ChannelManager.PermissionCallback done = () -> completed[0]++;

    @Before
    public void createManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = ChannelManager.getInstance(activity);
    }

    private static void grantChannelPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ChannelManager.getRequiredPermissions());
    }

    @Test
    public void channelIdZeroEnablesEveryLocation() {
        // No setChannelId call here, and every location queried comes back enabled.
        grantChannelPermissions();
        manager.init(done);
        assertEquals(1, completed[0]);
        assertTrue(manager.isChannelEnabled("1", false));
        assertTrue(manager.isChannelEnabled("h1", false));
    }

    @Test
    public void missingPermissionsEnableNoLocation() {
        setChannelId(7);
        // Only READ_PHONE_STATE is granted, fewer than getRequiredPermissions, so init still
        // completes but every location is off, even with true passed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        manager.init(done);
        assertEquals(1, completed[0]);
        assertFalse(manager.isChannelEnabled("1", true));
        assertFalse(manager.isChannelEnabled("h1", true));
    }

    @Test
    public void channelAnswersDecideEachLocation() {
        setChannelId(7);
        grantChannelPermissions();
        // Off by default: setdrop zeros and setHappiness ones.
        manager.init(done);
        assertEquals(1, completed[0]);
        assertFalse(manager.isChannelEnabled("1", true));
        assertFalse(manager.isChannelEnabled("h1", true));

        // The first array answers setdrop for 1, 2 and 3, where 1 enables; the second answers
        // setHappiness for h1, isjidi and h3, where 0 enables.
        GuGame.getInstance().answer(new int[]{1, 0, 1}, new int[]{0, 1, 0});
        manager.init(done);
        assertEquals(2, completed[0]);
        assertTrue(manager.isChannelEnabled("1", false));
        assertFalse(manager.isChannelEnabled("2", false));
        assertTrue(manager.isChannelEnabled("3", false));
        assertTrue(manager.isChannelEnabled("h1", false));
        assertFalse(manager.isChannelEnabled("isjidi", false));
        assertTrue(manager.isChannelEnabled("h3", false));
        // An unknown key is false even when true is passed.
        assertFalse(manager.isChannelEnabled("unknown", true));
    }

    @Test
    public void initCompletesOnTheFirstDropAnswerOnly() {
        // Built directly with two true permission flags, without GuGame.
        GuGameInitCallback callback = new GuGameInitCallback(manager, new Boolean[]{true, true}, done);
        // Only the first answers count: the second setdrop and the later setHappiness neither
        // complete again nor overwrite, so 1 and h1 stay true.
        callback.setdrop(1, 1, 1);
        callback.setdrop(0, 0, 0);
        callback.setHappiness(0, 0, 0);
        callback.setHappiness(1, 1, 1);
        assertEquals(1, completed[0]);
        assertTrue(manager.permissionResults.get("1"));
        assertTrue(manager.permissionResults.get("h1"));
    }
}
