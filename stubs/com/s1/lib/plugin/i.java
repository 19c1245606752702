// Stand-in for the login/charge SDK's plugin result: a status and a payload, which Gson converts
// to a given class.
package com.s1.lib.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class i {

    public enum a_2 {
        OK, CANCEL
    }

    private final a_2 mStatus;
    private final Object mPayload;

    public i(a_2 status, Object payload) {
        mStatus = status;
        mPayload = payload;
    }

    public a_2 a() {
        return mStatus;
    }

    public Object c() {
        return mPayload;
    }

    public Object a(Class<?> type) {
        return new Gson().fromJson((JsonElement) mPayload, type);
    }
}
