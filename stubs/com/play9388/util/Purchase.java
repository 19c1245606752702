// Stand-in for the Google Play billing helper's purchase: the purchase JSON as the store gives it,
// and its signature.
package com.play9388.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Purchase {

    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;

    public Purchase(String jsonPurchaseInfo, String signature) {
        JsonObject json = JsonParser.parseString(jsonPurchaseInfo).getAsJsonObject();
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // A missing orderId or productId throws here; the helper's Purchase reads it as empty.
        mOrderId = json.get("orderId").getAsString();
        mSku = json.get("productId").getAsString();
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
