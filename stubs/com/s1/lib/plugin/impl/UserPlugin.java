// Stand-in for the login/charge SDK's "user" plugin (sign-in is not rebuilt): a local account
// kept on the device, a new session for each login, a new account when switching. A test's own
// call to cancelNextLogin() makes the next login answer a cancel.
package com.s1.lib.plugin.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.g;
import com.s1.lib.plugin.i;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.j;

import java.util.UUID;

public class UserPlugin implements UserInterface {

    public static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";

    private JsonObject mUser;
    private boolean mCancelNext;
    j preventInfatuateListener;

    /** For tests only: the next login is cancelled. */
    public void cancelNextLogin() {
        mCancelNext = true;
    }

    private void login(String extraInfo, boolean newAccount, j callback) {
        if (mCancelNext) {
            mCancelNext = false;
            callback.onHandlePluginResult(new i(i.a_2.CANCEL, null));
            return;
        }
        SkynetCache cache = SkynetCache.get();
        String openId = cache.getValue(LAST_LOGIN_USER_ID);
        if (openId == null || newAccount) {
            openId = UUID.randomUUID().toString();
            cache.put(LAST_LOGIN_USER_ID, openId);
            cache.commit();
        }
        JsonObject user = new JsonObject();
        user.addProperty("open_id", openId);
        user.addProperty("session_id", UUID.randomUUID().toString());
        user.addProperty("game_id", ((SkynetPlugin) g.a((Context) null).a("skynet")).gameKey);
        user.addProperty("extra_info", extraInfo);
        mUser = user;
        callback.onHandlePluginResult(new i(i.a_2.OK, user));
    }

    @Override
    public i getSkynetUser() {
        return new i(mUser == null ? i.a_2.CANCEL : i.a_2.OK, mUser);
    }

    @Override
    public void showLoginView(Activity activity, String extraInfo, j callback) {
        login(extraInfo, false, callback);
    }

    @Override
    public void switchAccount(Activity activity, String extraInfo, j callback) {
        login(extraInfo, true, callback);
    }

    @Override
    public void guestLogin(Activity activity, String extraInfo, j callback) {
        login(extraInfo, false, callback);
    }

    @Override
    public void showAccountCenterView() {
        final Activity activity = SkynetCache.get().getCurrentActivity();
        final Object openId = getExtendValue(LAST_LOGIN_USER_ID);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle("Account")
                        .setMessage(openId == null ? "Not logged in" : "ID: " + openId)
                        .setPositiveButton("OK", null).show();
            }
        });
    }

    @Override
    public void showGuildView(Activity activity) {
        // No guild service here; only an unused Skynet method calls this.
    }

    @Override
    public void setPreventInfatuateListener(j listener) {
        preventInfatuateListener = listener;
    }

    @Override
    public void commitGameTime() {
        // No play-time service here; only an unused Skynet method calls this.
    }

    @Override
    public Object getExtendValue(String name) {
        return SkynetCache.get().getValue(name);
    }
}
