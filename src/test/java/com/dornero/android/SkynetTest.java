/*
 * Drives the Skynet facade directly under Robolectric. It checks three things: the guard that
 * refuses calls before initialisation, the charge callback when no price is given, and that three
 * static setters reach the objects the test reads back. UnityHost.start launches the game activity
 * first. settle then runs the queued work on every looper before any assertion.
 */
package com.dornero.android;

import static com.ralrelin.bl.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ralrelin.bl.UnityHost;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.g;
import com.s1.lib.plugin.impl.ChargePlugin;
import com.s1.lib.plugin.impl.SkynetPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Skynet facade as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SkynetTest {

    @Test
    public void guardedCallsBeforeInitializeAreRefused() {
        // Nulling sApiHandler is what makes the guarded calls throw here, so it is restored in
        // finally; leaving it null would break every later test in the same JVM that needs the
        // SDK.
        Handler apiHandler = Skynet.sApiHandler;
        Skynet.sApiHandler = null;
        try {
            IllegalStateException e = assertThrows(IllegalStateException.class, Skynet::getUserId);
            assertEquals("please invoke Skynet.initialize() first", e.getMessage());
            assertThrows(IllegalStateException.class, () -> Skynet.showLoginView(null, "x"));
        } finally {
            Skynet.sApiHandler = apiHandler;
        }
    }

    @Test
    public void chargePageWithoutPriceCreatesAnOrderWithNoId() {
        UnityHost.start();
        final List<String> order = new ArrayList<String>();

        Skynet.showChargePage("extra", "server1", "gems", new Skynet.ChargeCallback() {
            @Override
            public void onChargePageFinished() {
                order.add("finished");
            }

            @Override
            public void onOrderCreated(String extraInfo, String serverId, String orderId) {
                order.addAll(Arrays.asList(extraInfo, serverId, orderId));
            }
        });
        settle();

        // Exactly three entries arrive, the extra info, the server id and an empty order id;
        // onChargePageFinished has not added "finished" by the time settle returns.
        assertEquals(Arrays.asList("extra", "server1", ""), order);
    }

    @Test
    public void settersReachTheChargePluginTheCacheAndTheSkynetPlugin() {
        UnityHost.start();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Object extra = new Object();

        Skynet.setCharegeOnce(true);
        Skynet.setCurrentActivity(activity);
        Skynet.setExtraObject(extra);
        // settle runs anything the three setters queued, so the reads below see their effect.
        settle();

        assertTrue(((ChargePlugin) g.a((Context) null).a("charge")).chargeOnce);
        assertSame(activity, SkynetCache.get().getCurrentActivity());
        assertSame(extra, ((SkynetPlugin) g.a((Context) null).a("skynet")).extraObject);
    }
}
