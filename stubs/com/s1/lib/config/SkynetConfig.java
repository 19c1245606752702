// Stand-in for the login/charge SDK's configuration: checks the SDK settings that the app ships
// in its manifest (the channel id, meta-data SKYNET_CHANNEL_ID).
package com.s1.lib.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SkynetConfig {

    public static boolean DEBUG_VERSION = false;

    public static final String CHANNEL_ID = "SKYNET_CHANNEL_ID";

    public static void checkConfig(Context context) {
        if (getChannelId(context) == null) {
            throw new IllegalStateException("meta-data " + CHANNEL_ID
                    + " is missing from AndroidManifest.xml");
        }
    }

    /** The channel id that the app ships, or null when the manifest has none. */
    public static String getChannelId(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // aapt keeps a numeric value as a number
            Object value = metaData == null ? null : metaData.get(CHANNEL_ID);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
