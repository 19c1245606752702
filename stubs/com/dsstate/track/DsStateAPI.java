// Stand-in for the SDK's analytics (no analytics server here): each event is logged under the
// tag "DsStateAPI" and kept in memory.
package com.dsstate.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DsStateAPI {

    public static final String TAG = "DsStateAPI";

    static final List<String> sEvents = new ArrayList<String>();

    public static void initApi(Context context, String key, String channelId, String sdkVersion) {
        record("init " + context.getPackageName() + " key=" + key + " channel=" + channelId
                + " sdk=" + sdkVersion);
    }

    public static void onExitEvent(Activity activity) {
        record("exit " + activity.getLocalClassName());
    }

    private static synchronized void record(String event) {
        sEvents.add(event);
        Log.i(TAG, event);
    }
}
