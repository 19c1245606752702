/*
 * Shared helpers that play Unity's part. They launch blNativeActivity through a full Robolectric
 * lifecycle, install packages on the emulated device, and run pending looper work. They also read
 * back the activity's messages and other output from the Android log captured by ShadowLog.
 */
package com.ralrelin.bl;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Plays Unity's part in tests: starts the activity as Android does and reads what it sent. */
public class UnityHost {

    public static blNativeActivity start() {
        // setup runs create, start and resume, then settle lets posted start-up work finish before
        // the test sees the activity.
        blNativeActivity activity = Robolectric.buildActivity(blNativeActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Installs an app on the device, as a user would. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs what the SDK's api thread and the main thread have queued, until both are idle. */
    public static void settle() {
        // Four rounds because work on one looper can post to another; a chain of more than four
        // hops would be left queued.
        for (int round = 0; round < 4; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only background loopers whose threads are still alive are idled here, and the
                // main looper is idled last in each round.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every "object.method: message" that the activity sent to Unity, oldest first. */
    public static List<String> sent() {
        return logs("Unity");
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        // Items come back in capture order, oldest first; a tag never logged gives an empty list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
