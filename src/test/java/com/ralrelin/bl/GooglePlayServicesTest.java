/*
 * Covers push registration and Google sign-in, with and without the Play services package
 * installed. Registration runs as an AsyncTask whose executor is made to run inline. The id and
 * the app version it was made for are kept in the activity's private preferences, so later starts
 * reuse the id until the stored version stops matching. Sign-in results reach Unity as messages to
 * StartScreen and SettingScreen, and a com.google account added to AccountManager is what lets a
 * connection succeed.
 */
package com.ralrelin.bl;

import static com.ralrelin.bl.UnityHost.logs;
import static com.ralrelin.bl.UnityHost.sent;
import static com.ralrelin.bl.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

/** Push registration and Google sign-in, with and without Google Play services on the device. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayServicesTest {

    private static final String REGISTRATION = "UIAttchment.SetRegistrationID: ";

    /**
     * The preferences file named after the activity class holds the registration id under
     * PROPERTY_REG_ID and its app version under "appVersion".
     */
    private static SharedPreferences gcmPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("blNativeActivity",
                Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartRegistersLaterStartsSendTheStoredIdAndAnUpdateRegistersAgain() {
        UnityHost.install("com.google.android.gms", "Google Play services");
        // AsyncTask work now runs at once on the calling thread, so registration is finished when
        // start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        UnityHost.start();
        String id = gcmPreferences().getString(blNativeActivity.PROPERTY_REG_ID, null);
        assertNotNull(id);
        assertEquals(Arrays.asList(REGISTRATION + id), sent());
        // The version stored with the id is 1; the third start rewrites it to 0 to force a fresh
        // registration.
        assertEquals(1, gcmPreferences().getInt("appVersion", 0));

        ShadowLog.clear();
        UnityHost.start();
        assertEquals(Arrays.asList(REGISTRATION + id), sent());

        ShadowLog.clear();
        // A stored version that no longer matches makes the next start register again and send the
        // new id instead of the old one.
        gcmPreferences().edit().putInt("appVersion", 0).commit();
        UnityHost.start();
        String newId = gcmPreferences().getString(blNativeActivity.PROPERTY_REG_ID, null);
        assertNotEquals(id, newId);
        assertEquals(Arrays.asList(REGISTRATION + newId), sent());
    }

    @Test
    public void withoutPlayServicesNothingIsRegisteredAndSignInReportsTheError() {
        blNativeActivity activity = UnityHost.start();
        // Without the Play services package nothing is registered, so start sends no message.
        assertTrue(sent().isEmpty());

        activity.OnSignInGoogleClick(true);
        settle();

        // One click yields four messages, the error pair for both screens sent twice; 1 is
        // ConnectionResult.SERVICE_MISSING.
        assertEquals(Arrays.asList("StartScreen.OnGoogleSignInPlayServicesError: 1",
                "SettingScreen.OnGoogleSignInPlayServicesError: 1",
                "StartScreen.OnGoogleSignInPlayServicesError: 1",
                "SettingScreen.OnGoogleSignInPlayServicesError: 1"), sent());
    }

    @Test
    public void signInSendsThePersonAndLogoutDisconnectsSoTheNextSignInPicksAnAccount() {
        UnityHost.install("com.google.android.gms", "Google Play services");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@example.com", "com.google"));
        blNativeActivity activity = UnityHost.start();
        // Start-up messages are cleared so sent() holds only what sign-in sends.
        ShadowLog.clear();

        activity.OnSignInGoogleClick(true);
        settle();
        // One click connects with the device's com.google account and reports its name to both
        // screens.
        assertEquals(Arrays.asList("StartScreen.OnGoogleAndroidLoginCallBack: player@example.com",
                "SettingScreen.OnGoogleAndroidLoginCallBack: player@example.com"), sent());

        // After logout the next click logs a disconnect while still connected and a new connect
        // attempt, sends no further message, and starts an account picker with request code 2.
        activity.OnGoogleLogout();
        activity.OnSignInGoogleClick(true);
        settle();
        List<String> signIn = logs("GoogleSignIn");
        assertTrue(signIn.contains("Try DisconnectGoogle 1:IsConnected : true"));
        assertTrue(signIn.contains("Try Connected 1"));
        assertEquals(2, sent().size());
        assertEquals(2, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }
}
