/*
 * A row showing one credit package. The constructor inflates the row layout into this view and
 * binds its child views through ButterKnife. setSku fills in the credit count and price, shows a
 * savings label only for a positive percentage, toggles the popular badge and tags the inner row
 * with the product id. Click listeners go to the inner row, so a handler can read the product id
 * from the clicked view's tag.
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

public class CreditsDetailsBuyRow extends LinearLayout {

	/**
	 * Package-private so the view injector can assign the field directly.
	 */
	@InjectView(R.id.freemium_credits_buy_row)
	ViewGroup row;
	@InjectView(R.id.freemium_credits_buy_row_gutter_no_credits_label)
	TextView creditsView;
	@InjectView(R.id.freemium_credits_buy_row_gutter_no_credits)
	TextView numberOfCreditsView;
	@InjectView(R.id.freemium_credits_buy_row_saving)
	TextView savingView;
	@InjectView(R.id.freemium_credits_buy_row_price)
	TextView priceView;
	@InjectView(R.id.freemium_credits_buy_row_popular)
	TextView popularView;

	public CreditsDetailsBuyRow(Context context) {
		super(context);
		init();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Goes to the inner row, which exists because the constructor calls init before any
		// listener can be set.
		row.setOnClickListener(l);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.freemium_credits_buy_row, this);
		ButterKnife.inject(this);
	}

	public void setSku(GoogleWalletSkuDetail sku) {
		// The clicked view is this inner row, so its tag tells the click listener which product
		// was chosen.
		row.setTag(sku.getProductId());

		initCreditsPrice(sku);
		initSavingPercent(sku);
		initOfferView(sku);
	}

	private void initCreditsPrice(GoogleWalletSkuDetail sku) {
		numberOfCreditsView.setText(String.valueOf(sku.getCredits()));
		priceView.setText(sku.getPrice());
	}

	private void initSavingPercent(GoogleWalletSkuDetail sku) {
		// Only a positive percentage is formatted into the template; for example, 20 replaces ^1
		// with "20". With zero or a negative value the view is hidden and its text is left
		// unchanged.
		if (sku.getSavingsPercent() > 0) {
			CharSequence text = getResources().getText(R.string.freemium_buy_credits_savings_percent);
			text = TextUtils.expandTemplate(text, String.valueOf(sku.getSavingsPercent()));
			savingView.setText(text);
		}
		ViewUtils.setVisible(savingView, (sku.getSavingsPercent() > 0));
	}

	private void initOfferView(GoogleWalletSkuDetail sku) {
		// The popular label is shown only when the SKU is a special offer.
		ViewUtils.setVisible(popularView, sku.isSpecialOffer());
	}
}
