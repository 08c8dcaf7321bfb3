package com.ralrevel.dating.freemium.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paid purchase, as the store reports it.
 */
public class GoogleWalletSkuPurchase {

    private final String productId;
    private final String orderId;
    private final String purchaseToken;

    /**
     * purchaseData is the store's JSON: productId, orderId and purchaseToken.
     */
    GoogleWalletSkuPurchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.productId = json.getString("productId");
        this.orderId = json.optString("orderId");
        this.purchaseToken = json.optString("purchaseToken");
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
