// Stand-in for the Unity engine's native activity: a plain Activity that the game's activity
// extends. The engine itself is not rebuilt.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty; Unity's starts the player.
 */
public class UnityPlayerNativeActivity extends Activity {
}
