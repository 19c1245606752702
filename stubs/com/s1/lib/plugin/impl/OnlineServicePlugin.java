// Stand-in for the login/charge SDK's "online_service" plugin (no acceleration service here):
// starting the acceleration is logged under the tag "OnlineService".
package com.s1.lib.plugin.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.interfaces.OnlineServiceInterface;

public class OnlineServicePlugin implements OnlineServiceInterface {

    @Override
    public void runAccelerateByService(Activity activity) {
        Log.i("OnlineService", "accelerate " + activity.getPackageName());
    }
}
