/*
 * Exercises blNativeActivity the way Unity and Android drive it: start-up logging, lifecycle
 * forwarding, mod-detection alerts, memory and Wi-Fi queries, the update and exit dialogs, and
 * charge input checks. Each test starts the activity through UnityHost and calls settle so work
 * posted to the SDK's thread and the main looper has run. Results are read from log tags, messages
 * sent to Unity and Robolectric shadows. Small helpers install mod packages, press a dialog's
 * positive button and read the newest dialog's message.
 */
package com.ralrelin.bl;

import static com.ralrelin.bl.UnityHost.logs;
import static com.ralrelin.bl.UnityHost.sent;
import static com.ralrelin.bl.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    @Test
    public void startInitialisesTheSdkAdTrackingAndBilling() {
        blNativeActivity activity = UnityHost.start();

        // containsAll rather than equals, so the check holds whatever other lines share the
        // RalrelinTest tag.
        assertTrue(logs("RalrelinTest").containsAll(Arrays.asList("init success", "Vpon success")));
        // DsStateAPI must hold exactly one event after start, the init line with this package,
        // key, channel and SDK version.
        assertEquals(Arrays.asList("init com.ralrelin.bl key=YOUR_GAME_KEY channel=1001 sdk=1.0"),
                logs("DsStateAPI"));
        assertTrue(logs("SkynetPlugin").contains("initialized for com.ralrelin.bl"));
        assertEquals(Arrays.asList("accelerate com.ralrelin.bl"), logs("OnlineService"));
        assertTrue(logs("installed app").contains("Name:bl Package:com.ralrelin.bl"));
        assertNotNull(activity.mHelper);
    }

    @Test
    public void lifecycleIsForwardedInOrderAndTheFloatViewFollowsResumeAndPause() {
        // setup drives create, start and resume, and the float view must be on screen by then.
        ActivityController<blNativeActivity> controller =
                Robolectric.buildActivity(blNativeActivity.class).setup();
        settle();
        assertTrue(floatViewShown(controller.get()));

        // Pause, save, stop and restart, which starts again, then a new intent and an activity
        // result; the activity is left unresumed, so the float view must be gone.
        controller.pause().saveInstanceState(new Bundle()).stop().restart();
        controller.get().onNewIntent(new Intent());
        controller.get().onActivityResult(1, 0, null);
        settle();
        assertFalse(floatViewShown(controller.get()));
        controller.pause().stop().destroy();
        settle();

        // subList(1, 14) skips the one SkynetPlugin line logged before onCreate and takes the
        // thirteen forwarded callbacks in exact order.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onSaveInstanceState",
                "onStop", "onRestart", "onStart", "onNewIntent", "onActivityResult", "onPause", "onStop",
                "onDestroy"), logs("SkynetPlugin").subList(1, 14));
    }

    /**
     * Only direct children of the content frame are searched, for a TextView whose text is exactly
     * "SDK"; a nested view would not count.
     */
    private static boolean floatViewShown(blNativeActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "SDK".contentEquals(((TextView) child).getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both packages are installed before start, so the checks below can match them by label or by
     * package name in any letter case.
     */
    private static blNativeActivity startWithMods() {
        UnityHost.install("com.cheat.mod", "Cheat Mod");
        UnityHost.install("com.speed.hack", "Speed Hack");
        return UnityHost.start();
    }

    /**
     * Presses OK on the newest dialog and runs queued work, then returns the newest dialog again;
     * that is the same object when OK opened nothing new.
     */
    private static AlertDialog clickOk() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String shownMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void modExitAlertComesBeforeWarningsAndOkFinishes() {
        blNativeActivity activity = startWithMods();

        activity.CheckModInstalled("Speed Hack", false, false);
        // A true third argument gives the must-be-removed message, which is shown first even
        // though Speed Hack was checked earlier; its OK then finishes the activity.
        activity.CheckModInstalled("COM.CHEAT.MOD", true, true);
        activity.DoShowAlert();
        settle();
        assertEquals("Cheat Mod must be removed before you can play.", shownMessage());

        clickOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modWarningsChainOneAfterAnother() {
        blNativeActivity activity = startWithMods();

        // Two installed mods give two warnings in check order, lower-case "speed hack" still
        // matches the label, and "Not Installed" matches nothing and adds no dialog.
        activity.CheckModInstalled("com.cheat.mod", true, false);
        activity.CheckModInstalled("speed hack", false, false);
        activity.CheckModInstalled("Not Installed", false, false);
        activity.DoShowAlert();
        settle();
        assertEquals("Cheat Mod is not an approved app.", shownMessage());

        AlertDialog second = clickOk();
        assertEquals("Speed Hack is not an approved app.", shownMessage());
        // After the last warning OK opens nothing new, so clickOk returns the same dialog, now
        // dismissed, and the activity keeps running.
        assertTrue(second == clickOk());
        assertFalse(second.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void availableMemoryGoesToUnityInKilobytes() {
        blNativeActivity activity = UnityHost.start();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 2048 × 1024 bytes goes in and 2048 must come out, so the activity divides availMem by
        // 1024 before sending it.
        info.availMem = 2048L * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        activity.GetAvailMemory();

        assertTrue(sent().contains("StartScreen.Memory_Check_Callback: 2048"));
    }

    @Test
    public void runInBackgroundStartsHome() {
        blNativeActivity activity = UnityHost.start();

        activity.RunInBackGround();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void showDialogOkOpensTheMarketOrAsksUnityToUpdate() {
        blNativeActivity activity = UnityHost.start();

        // With true, OK opens the market page for this package.
        activity.ShowDialog("A new version is out", true);
        settle();
        clickOk();
        assertEquals("market://details?id=com.ralrelin.bl",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With false, OK instead sends StartScreen.UpdateApp with an empty message and starts no
        // activity.
        activity.ShowDialog("A new version is out", false);
        settle();
        clickOk();
        assertTrue(sent().contains("StartScreen.UpdateApp: "));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wifiCountsWhenConnectedOrConnecting() {
        blNativeActivity activity = UnityHost.start();
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each state in turn becomes the Wi-Fi network; CONNECTED and CONNECTING count as online,
        // DISCONNECTED does not.
        NetworkInfo.State[] states = {NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING,
                NetworkInfo.State.DISCONNECTED};
        boolean[] expected = {true, true, false};
        for (int i = 0; i < states.length; i++) {
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    null, ConnectivityManager.TYPE_WIFI, 0, true, states[i]));
            assertEquals(states[i].name(), expected[i], activity.CheckInternetConnectionStatusWifi());
        }
    }

    @Test
    public void backKeyRecordsTheExitAndCancelDismissesTheDialog() {
        blNativeActivity activity = UnityHost.start();

        // A true return means the back key was consumed, so Android does not close the activity
        // itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK)));
        settle();

        // Index 1 because the start-up init event sits at index 0; the back key adds an exit event
        // naming the activity class.
        assertEquals("exit blNativeActivity", logs("DsStateAPI").get(1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你确定要退出吗？", shadowOf(dialog).getMessage().toString());
        // The negative button is cancel: the dialog closes and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chargeRefusesPricesThatAreNotNumbers() {
        blNativeActivity activity = UnityHost.start();

        // A non-number and an empty price are each refused with one invalid-fields log line, and
        // neither reaches the point of sending NotifyLoading.CloseLoadingCirle.
        for (String price : new String[]{"abc", ""}) {
            activity.ShowChargeWithPrice(price, "gem", "shop1", "server1");
        }
        settle();

        assertEquals(2, logs("RalrelinTest").stream().filter(
                m -> m.startsWith("Some of the fields you have entered are Invalid")).count());
        assertFalse(sent().contains("NotifyLoading.CloseLoadingCirle: "));
    }
}
