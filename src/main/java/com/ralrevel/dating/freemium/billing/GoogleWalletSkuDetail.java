package com.ralrevel.dating.freemium.billing;

import com.jestadigital.ilove.api.domain.freemium.PayoutType;
import com.jestadigital.ilove.api.domain.freemium.SkuProduct;

/**
 * A product on sale: a credits pack, or a subscription (flirt package) with its payout type.
 */
public class GoogleWalletSkuDetail implements SkuProduct {

    private final String productId;
    private final String price;
    private final double priceAsCents;
    private final int credits;
    private final PayoutType payoutType;
    private final int savingsPercent;
    private final boolean specialOffer;

    GoogleWalletSkuDetail(String productId, String price, double priceAsCents, int credits, PayoutType payoutType,
            int savingsPercent, boolean specialOffer) {
        this.productId = productId;
        this.price = price;
        this.priceAsCents = priceAsCents;
        this.credits = credits;
        this.payoutType = payoutType;
        this.savingsPercent = savingsPercent;
        this.specialOffer = specialOffer;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String getProductNo() {
        return productId;
    }

    /**
     * The price as the store formats it, e.g. "€7.49".
     */
    public String getPrice() {
        return price;
    }

    @Override
    public double getPriceAsCents() {
        return priceAsCents;
    }

    /**
     * The credits a pack gives; 0 for a subscription.
     */
    public int getCredits() {
        return credits;
    }

    /**
     * The billing period of a subscription; null for a credits pack.
     */
    public PayoutType getPayoutType() {
        return payoutType;
    }

    /**
     * What this product saves against the smallest one of its kind, in percent.
     */
    public int getSavingsPercent() {
        return savingsPercent;
    }

    public boolean isSpecialOffer() {
        return specialOffer;
    }
}
