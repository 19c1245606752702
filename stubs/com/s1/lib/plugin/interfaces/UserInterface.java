// Stand-in for the login/charge SDK's user (sign-in) plugin type.
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.i;
import com.s1.lib.plugin.j;

public interface UserInterface extends a_2 {

    i getSkynetUser();

    void showLoginView(Activity activity, String extraInfo, j callback);

    void switchAccount(Activity activity, String extraInfo, j callback);

    void guestLogin(Activity activity, String extraInfo, j callback);

    void showAccountCenterView();

    void showGuildView(Activity activity);

    void setPreventInfatuateListener(j listener);

    void commitGameTime();

    Object getExtendValue(String name);
}
