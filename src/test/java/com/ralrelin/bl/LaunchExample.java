/*
 * Runs one launch with three Unity calls, login, a memory check and a 6.99 charge, then prints
 * every message sent to Unity; it asserts nothing, so only an exception fails it.
 */
package com.ralrelin.bl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's activity under Robolectric as Android does, plays Unity's part for a few
 * calls, and prints every message the activity sent to Unity. Run it with
 * {@code mvn -B test -Dtest=LaunchExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        blNativeActivity activity = UnityHost.start();

        activity.Showlogin();
        activity.GetAvailMemory();
        activity.ShowChargeWithPrice("6.99", "100 gems", "shop1", "server1");
        UnityHost.settle();

        for (String message : UnityHost.sent()) {
            System.out.println("sent to Unity: " + message);
        }
    }
}
