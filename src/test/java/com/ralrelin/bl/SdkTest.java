/*
 * Drives the activity's Unity-facing SDK entry points under Robolectric and checks what reaches
 * Unity or the plugins. Each test starts a fresh activity through UnityHost.start and calls an
 * entry point. It then calls settle before reading sent() or logs(), so queued work has run first.
 * Messages are found by their "Object.Method: " prefix through lastSent, and their pipe-separated
 * payloads are split into fields. Before a second call, plugins are fetched by name and cast so
 * the test can set the outcome of that call.
 */
package com.ralrelin.bl;

import static com.ralrelin.bl.UnityHost.logs;
import static com.ralrelin.bl.UnityHost.sent;
import static com.ralrelin.bl.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.dornero.android.Skynet;
import com.s1.lib.plugin.g;
import com.s1.lib.plugin.impl.ChargePlugin;
import com.s1.lib.plugin.impl.SkynetPlugin;
import com.s1.lib.plugin.impl.UserPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The login/charge SDK, as Unity calls it through the activity. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Scans every sent message and keeps the payload of the latest one whose prefix is the given
     * name plus ": ", so later messages override earlier ones; returns null when none matches.
     */
    private static String lastSent(String objectAndMethod) {
        String found = null;
        for (String message : sent()) {
            if (message.startsWith(objectAndMethod + ": ")) {
                // Adding 2 skips the colon and space; for "StartScreen.LD_LoginCancle: " the
                // payload is the empty string, which the cancel check expects.
                found = message.substring(objectAndMethod.length() + 2);
            }
        }
        return found;
    }

    @Test
    public void loginSendsTheUserToUnityAndACancelSendsLoginCancel() {
        blNativeActivity activity = UnityHost.start();

        activity.Showlogin();
        settle();
        // The login payload has four pipe-separated fields: the current user id, the key, a
        // non-empty third field and "1001", which must also be the channel id.
        List<String> fields = Arrays.asList(lastSent("StartScreen.LD_loginCallback").split("\\|"));
        assertEquals(4, fields.size());
        assertEquals(Skynet.getUserId(), fields.get(0));
        assertEquals("YOUR_GAME_KEY", fields.get(1));
        assertFalse(fields.get(2).isEmpty());
        assertEquals("1001", fields.get(3));
        assertEquals("1001", Skynet.getChannelId());

        ((UserPlugin) g.a((Context) null).a("user")).cancelNextLogin();
        activity.Showlogin();
        settle();
        assertEquals("", lastSent("StartScreen.LD_LoginCancle"));
    }

    @Test
    public void changeAccountSendsReloginWithAnotherAccount() {
        blNativeActivity activity = UnityHost.start();
        activity.Showlogin();
        settle();
        String firstUser = Skynet.getUserId();

        activity.ChangeAccount();
        settle();

        String[] fields = lastSent("UIAttchment.ReLogin").split("\\|");
        // Changing account must give a user id different from the first login's, and that new id
        // becomes the current one.
        assertNotEquals(firstUser, fields[0]);
        assertEquals(Skynet.getUserId(), fields[0]);
        assertEquals("1001", fields[3]);
    }

    @Test
    public void chargeUnpaidClosesLoadingAndPaidCreatesAnOrder() {
        blNativeActivity activity = UnityHost.start();

        activity.ShowChargeWithPrice("6.99", "100 gems", "shop1", "server1");
        settle();
        assertEquals("", lastSent("NotifyLoading.CloseLoadingCirle"));
        assertTrue(logs("RalrelinTest").contains("shop1#server1#6.99#100 gems"));

        ((ChargePlugin) g.a((Context) null).a("charge")).payNextCharge();
        activity.ShowChargeWithPrice("5", "50 gems", "shop2", "server1");
        settle();
        assertEquals(1, sent().size());
        assertTrue(logs("RalrelinTest").stream().anyMatch(
                m -> m.matches("onOrderCreated\\(String, String, String\\), orderId=.+")));
    }

    @Test
    public void roleInfoReachesTheSdk() {
        blNativeActivity activity = UnityHost.start();

        activity.SetExtraBundle("42", "Hero", "10", "1001", "East");

        SkynetPlugin plugin = (SkynetPlugin) g.a((Context) null).a("skynet");
        assertEquals("Hero", plugin.extraBundle.getString("roleName"));
        assertEquals("42", plugin.extraBundle.getString("roleId"));
        assertEquals("East", plugin.extraBundle.getString("serverName"));
    }

    @Test
    public void gameCentreOpensTheAccountCentre() {
        blNativeActivity activity = UnityHost.start();
        activity.Showlogin();
        settle();

        activity.EnterGameCenter();
        settle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("ID: " + Skynet.getUserId(), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void logoutIsNotImplementedAndCaught() {
        blNativeActivity activity = UnityHost.start();

        activity.Logout();
        settle();

        // Logout must neither send a message to Unity nor finish the activity.
        assertTrue(sent().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
