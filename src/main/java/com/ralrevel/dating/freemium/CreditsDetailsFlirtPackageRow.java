/*
 * A row that presents one subscription SKU. It inflates its layout into itself and binds the child
 * views. setSku then fills in the duration titles, the total and per-month price and the payment
 * line, plus a savings label and a best-price badge that each appear only when the SKU calls for
 * them. The SKU's product id is kept as the inner row's tag so a click listener can tell which
 * package was chosen.
 */
package com.ralrevel.dating.freemium;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.freemium.billing.GoogleWalletSkuDetail;
import com.ralrevel.dating.ui.ViewUtils;
import com.jestadigital.ilove.api.domain.freemium.PayoutType;

public class CreditsDetailsFlirtPackageRow extends LinearLayout {
    @InjectView(R.id.freemium_flirt_packages_row_per_month)
    TextView pricePerMonthView;
    @InjectView(R.id.freemium_flirt_packages_row_duration)
    TextView durationView;
    @InjectView(R.id.freemium_flirt_packages_row_gutter_price)
    TextView priceView;
    @InjectView(R.id.freemium_flirt_packages_row_payment)
    TextView paymentView;
    @InjectView(R.id.freemium_flirt_packages_row)
    ViewGroup row;
    @InjectView(R.id.freemium_flirt_packages_row_duration_patch)
    TextView durationViewPatch;
    @InjectView(R.id.freemium_flirt_packages_row_best_price)
    TextView bestPriceView;
    @InjectView(R.id.freemium_flirt_packages_row_saving)
    TextView savingView;

    public CreditsDetailsFlirtPackageRow(Context context) {
        super(context);
        init();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        row.setOnClickListener(l);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.freemium_flirt_packages_row, this);
        ButterKnife.inject(this);
    }

    public void setSku(GoogleWalletSkuDetail sku) {
        // The listener in the packages activity matches this tag against the product ids of its
        // SKU list.
        row.setTag(sku.getProductId());

        initPrice(sku);
        initSavingPercent(sku);
        initOfferView(sku);
    }

    private void initPrice(GoogleWalletSkuDetail sku) {
        durationView.setText(PricePointUtils.getPayoutTitle(getContext(), sku.getPayoutType()));
        durationViewPatch.setText(PricePointUtils.getMaxPayoutTitle(getContext()));
        priceView.setText(PricePointUtils.getPricePerMonth(sku.getPayoutType(), sku.getPrice()));
        paymentView.setText(getString(R.string.freemium_buy_credits_flirt_packages_payment_of, sku.getPrice()));
        // For a one-month signup the payment line is made INVISIBLE rather than GONE, so it still
        // takes up space and the rows stay aligned.
        paymentView.setVisibility((PayoutType.SIGNUP_1_MONTH == sku.getPayoutType()) ? View.INVISIBLE : View.VISIBLE);
    }

    private void initSavingPercent(GoogleWalletSkuDetail sku) {
        // The label text is set only when the savings percent is positive. With zero or less the
        // label is simply hidden. expandTemplate replaces the ^1 placeholder in the resource, so
        // 20 is inserted as "20".
        if (sku.getSavingsPercent() > 0) {
            CharSequence text = getResources().getText(R.string.freemium_buy_credits_savings_percent);
            text = TextUtils.expandTemplate(text, String.valueOf(sku.getSavingsPercent()));
            savingView.setText(text);
        }
        // Visibility uses the same greater-than-zero test as the text above, so a label is never
        // shown with stale text.
        ViewUtils.setVisible(savingView, sku.getSavingsPercent() > 0);
    }

    private void initOfferView(GoogleWalletSkuDetail sku) {
        // The best-price badge appears only for SKUs flagged as a special offer.
        ViewUtils.setVisible(bestPriceView, sku.isSpecialOffer());
    }

    /**
     * Formats a string resource with the given arguments through the view's context.
     */
    private String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }
}
