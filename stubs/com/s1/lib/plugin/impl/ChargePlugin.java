// Stand-in for the login/charge SDK's "charge" plugin (billing is not rebuilt): every charge
// answers unpaid, unless a test's own call to payNextCharge() makes the next one paid.
package com.s1.lib.plugin.impl;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.i;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.j;

import java.util.UUID;

public class ChargePlugin implements ChargeFrameInterface {

    public boolean chargeOnce;
    private boolean mPayNext;

    /** For tests only: the next charge is paid. */
    public void payNextCharge() {
        mPayNext = true;
    }

    @Override
    public void showChargeView(float price, String productName, String extraInfo, String serverId,
                               j callback) {
        if (!mPayNext) {
            callback.onHandlePluginResult(new i(i.a_2.CANCEL, null));
            return;
        }
        mPayNext = false;
        JsonObject order = new JsonObject();
        order.addProperty("extra_info", extraInfo);
        order.addProperty("order_id", UUID.randomUUID().toString());
        order.addProperty("server_id", serverId);
        callback.onHandlePluginResult(new i(i.a_2.OK, order));
    }

    @Override
    public void purchaseProduct(String gameIdentify, float price, String productName,
                                String extraInfo, String serverId, j callback) {
        showChargeView(price, productName, extraInfo, serverId, callback);
    }

    @Override
    public void setCharegeOnce(boolean chargeOnce) {
        this.chargeOnce = chargeOnce;
    }
}
