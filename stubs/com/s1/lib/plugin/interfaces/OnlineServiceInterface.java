// Stand-in for the login/charge SDK's online service plugin type.
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

public interface OnlineServiceInterface extends a_2 {

    void runAccelerateByService(Activity activity);
}
