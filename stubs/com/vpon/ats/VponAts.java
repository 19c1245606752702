// Stand-in for Vpon's ad tracking (no ad server here): creating it starts the tracking, which
// succeeds when the app's manifest asks for network access and fails otherwise; the listener is
// told which.
package com.vpon.ats;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class VponAts {

    public static final String VERSION = "1.0";

    public VponAts(Context context, VponAtsListener listener) {
        String[] permissions = null;
        try {
            permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // no package, no permissions
        }
        if (permissions != null && Arrays.asList(permissions).contains(Manifest.permission.INTERNET)) {
            listener.onVponAtsSuccess(VERSION);
        } else {
            listener.onVponAtsFail(Manifest.permission.INTERNET + " is not requested");
        }
    }
}
