// Stand-in for the login/charge SDK's charge (billing) plugin type.
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.j;

public interface ChargeFrameInterface extends a_2 {

    void showChargeView(float price, String productName, String extraInfo, String serverId, j callback);

    void purchaseProduct(String gameIdentify, float price, String productName, String extraInfo,
                         String serverId, j callback);

    void setCharegeOnce(boolean chargeOnce);
}
