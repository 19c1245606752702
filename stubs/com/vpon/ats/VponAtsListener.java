// Stand-in for Vpon's ad tracking listener: told the outcome of starting the tracking.
package com.vpon.ats;

public interface VponAtsListener {

    void onVponAtsSuccess(String version);

    void onVponAtsFail(String error);

    void onVponAtsWarning(String error);
}
