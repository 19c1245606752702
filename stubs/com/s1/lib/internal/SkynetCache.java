// Stand-in for the login/charge SDK's cache: values kept in the app's SharedPreferences, the
// current activity, the SDK version and the channel id that the app ships.
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.config.SkynetConfig;

public class SkynetCache {

    public static final String SDK_VERSION = "1.0";

    private static SkynetCache sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final SharedPreferences.Editor mEditor;
    private Activity mCurrentActivity;

    private SkynetCache(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("skynet_cache", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static synchronized SkynetCache get(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SkynetCache(context);
        }
        return sInstance;
    }

    public static synchronized SkynetCache get() {
        return sInstance;
    }

    public void put(String key, String value) {
        mEditor.putString(key, value);
    }

    public void commit() {
        mEditor.commit();
    }

    public String getValue(String key) {
        return mPreferences.getString(key, null);
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getChannelId() {
        return SkynetConfig.getChannelId(mContext);
    }
}
