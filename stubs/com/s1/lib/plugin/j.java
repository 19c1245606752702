// Stand-in for the login/charge SDK's plugin callback.
package com.s1.lib.plugin;

public interface j {

    void onHandlePluginResult(i result);
}
