// Stand-in for the Unity engine's UnityPlayer: each message the activity sends to a Unity script
// is written to the log under the tag "Unity", one line a message, as "object.method: message".
package com.unity3d.player;

import android.util.Log;

/**
 * Only logs, unlike Unity, which calls the named script method.
 */
public class UnityPlayer {

    public static final String TAG = "Unity";

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + ": " + message);
    }
}
