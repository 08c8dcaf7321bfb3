/*
 * Connects the credits screens to Google Play billing. initSinglePurchases and initSubscriptions
 * query the store through asyncApi for the product ids in the two static tables. Each answer
 * becomes a GoogleWalletSkuDetail with its savings, and the helper remembers it. The buy methods
 * open the store's purchase screen under PURCHASE_REQUEST_CODE. handleActivityResult later reads
 * that result, reports the sale with a remembered detail, and sends the purchase to the server
 * before it tells the listener. After dispose, no purchase can start and results are ignored.
 */
package com.ralrevel.dating.freemium.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.GooglePlayBilling;
import com.ralrevel.dating.analytics.adjustio.AdjustIOUtils;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressUICallback;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.freemium.PayoutType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Between the credits screens and Google Play billing: lists the credits packs (single purchases)
 * and the flirt packages (subscriptions) on sale, starts a purchase, and reads its result.
 */
public class InAppBillingHelper {

    /**
     * Called only after the server has confirmed the purchase.
     */
    public interface OnPurchasedListener {

        void onPurchased(GoogleWalletSkuPurchase purchase);
    }

    /**
     * The request code of the store's purchase screen; the credits screens leave it to
     * handleActivityResult.
     */
    static final int PURCHASE_REQUEST_CODE = 10001;

    /**
     * The credits packs sold, by product id, with the credits each gives.
     */
    private static final Map<String, Integer> CREDITS_PACKS = new LinkedHashMap<String, Integer>();

    /**
     * The flirt packages sold, by product id, with their billing period.
     */
    private static final Map<String, PayoutType> FLIRT_PACKAGES = new LinkedHashMap<String, PayoutType>();

    /**
     * Each id here is also a key of one of the tables below, and loadSkuDetails flags the matching
     * detail.
     */
    private static final List<String> SPECIAL_OFFERS = Arrays.asList("749_ilove_credits", "5999_12month_sub");

    static {
        // The LinkedHashMaps keep this order, and the first entry of each table is the base that
        // its kind's savings are measured against.
        CREDITS_PACKS.put("299_ilove_credits", 100);
        CREDITS_PACKS.put("749_ilove_credits", 300);
        CREDITS_PACKS.put("3999_ilove_credits", 2000);
        FLIRT_PACKAGES.put("0999_1month_sub", PayoutType.SIGNUP_1_MONTH);
        FLIRT_PACKAGES.put("1999_3month_sub", PayoutType.SIGNUP_3_MONTHS);
        FLIRT_PACKAGES.put("5999_12month_sub", PayoutType.SIGNUP_12_MONTHS);
    }

    private final Context context;
    private final AsyncApi asyncApi;
    private final Executor executor;
    private final GooglePlayBilling billing;
    /**
     * Written by each load on an asyncApi task and read by findSkuDetail, so both hold the list's
     * own lock.
     */
    private final List<GoogleWalletSkuDetail> skuDetails = new ArrayList<GoogleWalletSkuDetail>();
    /**
     * Set only by dispose; from then on buy throws and handleActivityResult returns early.
     */
    private boolean disposed;

    public InAppBillingHelper(Context context) {
        this(context, null);
    }

    /**
     * A null executor runs the store queries on SafeAsyncTask's default one.
     */
    public InAppBillingHelper(Context context, Executor executor) {
        this(context, executor, new GooglePlayBilling());
    }

    InAppBillingHelper(Context context, Executor executor, GooglePlayBilling billing) {
        this.context = context;
        this.asyncApi = ApplicationUtils.getInstance(context, AsyncApi.class);
        this.executor = executor;
        this.billing = billing;
    }

    public void initSinglePurchases(AsyncCallback<List<GoogleWalletSkuDetail>> callback) {
        asyncApi.execute(new Callable<List<GoogleWalletSkuDetail>>() {
            @Override
            public List<GoogleWalletSkuDetail> call() throws Exception {
                // The id list follows the table order, which loadSkuDetails relies on to pick its
                // base product.
                return loadSkuDetails(GooglePlayBilling.ITEM_TYPE_INAPP, new ArrayList<String>(CREDITS_PACKS.keySet()));
            }
        }, callback, executor);
    }

    public void initSubscriptions(AsyncCallback<List<GoogleWalletSkuDetail>> callback) {
        asyncApi.execute(new Callable<List<GoogleWalletSkuDetail>>() {
            @Override
            public List<GoogleWalletSkuDetail> call() throws Exception {
                return loadSkuDetails(GooglePlayBilling.ITEM_TYPE_SUBS, new ArrayList<String>(FLIRT_PACKAGES.keySet()));
            }
        }, callback, executor);
    }

    public void buySinglePurchaseItem(Activity activity, String productId) throws InAppBillingException {
        buy(activity, productId, GooglePlayBilling.ITEM_TYPE_INAPP);
    }

    public void buySubscriptionItem(Activity activity, GoogleWalletSkuDetail skuDetail) throws InAppBillingException {
        buy(activity, skuDetail.getProductId(), GooglePlayBilling.ITEM_TYPE_SUBS);
    }

    /**
     * Reads the result of the store's purchase screen. A paid purchase is handed to the server,
     * which credits it, and then reaches the listener; other results and other request codes are
     * left alone.
     */
    public void handleActivityResult(OnPostResumeActivityResultEvent event, final OnPurchasedListener listener) {
        // Results for other request codes are left to their own screens.
        if (disposed || PURCHASE_REQUEST_CODE != event.getRequestCode()) {
            return;
        }
        Intent data = event.getData();
        // No data counts as a cancel. Data without a response code counts as RESULT_OK, so the
        // activity result and the purchase data decide.
        int response = data == null ? GooglePlayBilling.RESULT_USER_CANCELED
                : data.getIntExtra(GooglePlayBilling.RESPONSE_CODE, GooglePlayBilling.RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(GooglePlayBilling.INAPP_PURCHASE_DATA);
        if (Activity.RESULT_OK != event.getResultCode() || GooglePlayBilling.RESULT_OK != response || purchaseData == null) {
            Log.i("iLOVE", String.format("In-app purchase not paid (result %s, response %s)", event.getResultCode(), response));
            return;
        }
        try {
            final GoogleWalletSkuPurchase purchase = new GoogleWalletSkuPurchase(purchaseData);
            // A detail is found only if a load ran on this helper. Without one the sale is not
            // reported, but the purchase still goes to the server.
            GoogleWalletSkuDetail skuDetail = findSkuDetail(purchase.getProductId());
            if (skuDetail != null) {
                AdjustIOUtils.notifySale(context, skuDetail);
            }
            // The listener runs only when the server answers with success; the balance is not
            // passed on.
            ApplicationUtils.getInstance(context, CurrentUser.class).freemiumPurchase(purchase.getProductId(),
                    purchase.getOrderId(), purchase.getPurchaseToken(), new ProgressUICallback<Integer>(context) {
                        @Override
                        public void onSuccess(Integer balance) {
                            listener.onPurchased(purchase);
                        }
                    });
        } catch (Exception e) {
            // Unreadable JSON, such as a missing productId, ends here, and nothing reaches the
            // listener.
            Log.w("iLOVE", "In-app purchase data unreadable", e);
        }
    }

    public void dispose() {
        disposed = true;
    }

    private void buy(Activity activity, String productId, String itemType) throws InAppBillingException {
        if (disposed) {
            throw new InAppBillingException("In-app billing is closed");
        }
        Bundle answer = billing.getBuyIntent(productId, itemType);
        // A missing response code counts as RESULT_OK; the purchase starts only if the store also
        // returned an intent.
        int response = answer.getInt(GooglePlayBilling.RESPONSE_CODE, GooglePlayBilling.RESULT_OK);
        Intent buyIntent = answer.getParcelable(GooglePlayBilling.BUY_INTENT);
        if (GooglePlayBilling.RESULT_OK != response || buyIntent == null) {
            throw new InAppBillingException(String.format("Google Play could not start the purchase of %s (response %s)", productId, response));
        }
        // The activity must forward this request code's result to handleActivityResult.
        activity.startActivityForResult(buyIntent, PURCHASE_REQUEST_CODE);
    }

    /**
     * Products keep the order above. Savings are measured against the first product of the kind:
     * its price per credit, or per month. E.g. 300 credits at 749 cents against 100 at 299 save
     * 16 percent.
     */
    private List<GoogleWalletSkuDetail> loadSkuDetails(String itemType, List<String> productIds) throws Exception {
        // Keyed by product id, so the loop below walks the ids in table order and not in the
        // store's answer order; ids the store did not return are skipped.
        Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
        for (JSONObject product : billing.getSkuDetails(itemType, productIds)) {
            products.put(product.getString("productId"), product);
        }
        List<GoogleWalletSkuDetail> details = new ArrayList<GoogleWalletSkuDetail>();
        double baseUnitPrice = 0;
        for (String productId : productIds) {
            JSONObject product = products.get(productId);
            if (product == null) {
                continue;
            }
            // Micros are millionths of the currency unit, so dividing by 10000 gives cents:
            // 9990000 micros give 999 cents.
            double priceAsCents = product.getLong("price_amount_micros") / 10000.0;
            int credits = CREDITS_PACKS.containsKey(productId) ? CREDITS_PACKS.get(productId) : 0;
            PayoutType payoutType = FLIRT_PACKAGES.get(productId);
            // A pack has no payout type and divides by its credits. A subscription is not in
            // CREDITS_PACKS and divides by its months.
            double unitPrice = priceAsCents / (payoutType == null ? credits : payoutType.getMonths());
            // The first product found becomes the base, with 0 percent savings itself; if the
            // first id is missing, the next one found takes its place.
            if (baseUnitPrice == 0) {
                baseUnitPrice = unitPrice;
            }
            // The cast truncates: 1999 cents for three months is 666.33 a month, against 999 for
            // one month, so 100 - 66.70 = 33.30 gives 33 percent.
            int savingsPercent = (int) (100 - 100 * unitPrice / baseUnitPrice);
            details.add(new GoogleWalletSkuDetail(productId, product.getString("price"), priceAsCents, credits, payoutType,
                    savingsPercent, SPECIAL_OFFERS.contains(productId)));
        }
        // Appended, so details of both kinds stay available to findSkuDetail.
        synchronized (skuDetails) {
            skuDetails.addAll(details);
        }
        return details;
    }

    private GoogleWalletSkuDetail findSkuDetail(String productId) {
        synchronized (skuDetails) {
            for (GoogleWalletSkuDetail skuDetail : skuDetails) {
                if (skuDetail.getProductId().equals(productId)) {
                    return skuDetail;
                }
            }
        }
        return null;
    }
}
