// Stand-in for the login/charge SDK's "skynet" plugin: keeps the game key and secret and the
// game's extras, shows a small floating view on the activity, and logs each lifecycle call that
// Skynet forwards (tag "SkynetPlugin").
package com.s1.lib.plugin.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.s1.lib.plugin.i;
import com.s1.lib.plugin.interfaces.a_2;
import com.s1.lib.plugin.j;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;

public class SkynetPlugin implements a_2, OnLifeCycleListener {

    public static final String TAG = "SkynetPlugin";

    public String gameKey;
    public String gameSecret;
    public Bundle extraBundle;
    public Object extraObject;
    TextView mFloatView;

    public void initialize(Activity activity, String key, String secret, j callback, boolean debug) {
        gameKey = key;
        gameSecret = secret;
        Log.i(TAG, "initialized for " + activity.getPackageName());
        if (callback != null) {
            callback.onHandlePluginResult(new i(i.a_2.OK, null));
        }
    }

    public void showFloatView(final Activity activity, boolean started) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mFloatView != null) {
                    return;
                }
                mFloatView = new TextView(activity);
                mFloatView.setText("SDK");
                mFloatView.setTextColor(Color.WHITE);
                mFloatView.setBackgroundColor(Color.rgb(0, 90, 160));
                mFloatView.setPadding(16, 8, 16, 8);
                activity.addContentView(mFloatView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.START));
            }
        });
    }

    public void dismissFloatView(Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mFloatView != null) {
                    ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
                    mFloatView = null;
                }
            }
        });
    }

    public void setExtraBundle(Bundle bundle) {
        extraBundle = bundle;
    }

    public void setExtraObject(Object object) {
        extraObject = object;
    }

    private void lifeCycle(String name) {
        Log.d(TAG, name);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        lifeCycle("onCreate");
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        lifeCycle("onSaveInstanceState");
    }

    @Override
    public void onNewIntent(Intent intent) {
        lifeCycle("onNewIntent");
    }

    @Override
    public void onStart(Activity activity) {
        lifeCycle("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        lifeCycle("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        lifeCycle("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        lifeCycle("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        lifeCycle("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        lifeCycle("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifeCycle("onActivityResult");
    }
}
