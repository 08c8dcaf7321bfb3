// Stand-in for Google Play in-app billing (the Play Store's billing service), which can't be had
// here. It lists the products of products.json beside it, and answers every purchase unpaid
// (billing unavailable). Nothing in the main code can make it answer otherwise; only a test may
// subclass it to do so.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GooglePlayBilling {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Keys of the answers: the response code, the intent that shows the purchase screen, and the
     * purchase (JSON) in that screen's result.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /**
     * The details of the listed products of this type among productIds, in the store's order:
     * productId, type, price (formatted), price_amount_micros, price_currency_code, title,
     * description.
     */
    public List<JSONObject> getSkuDetails(String itemType, Collection<String> productIds) throws IOException, JSONException {
        JSONArray products = new JSONArray(readProducts());
        List<JSONObject> details = new ArrayList<JSONObject>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (itemType.equals(product.getString("type")) && productIds.contains(product.getString("productId"))) {
                details.add(product);
            }
        }
        return details;
    }

    /**
     * The answer to a purchase request. A paid flow would carry RESULT_OK and a BUY_INTENT; this
     * store has no payment, so it answers RESULT_BILLING_UNAVAILABLE.
     */
    public Bundle getBuyIntent(String productId, String itemType) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, RESULT_BILLING_UNAVAILABLE);
        return answer;
    }

    private static String readProducts() throws IOException {
        InputStream in = GooglePlayBilling.class.getResourceAsStream("products.json");
        if (in == null) {
            throw new IOException("products.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
