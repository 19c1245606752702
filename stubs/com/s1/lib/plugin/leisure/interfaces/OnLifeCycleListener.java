// Stand-in for the login/charge SDK's lifecycle plugin type: the activity lifecycle calls that
// Skynet forwards by name.
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface OnLifeCycleListener {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onNewIntent(Intent intent);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
