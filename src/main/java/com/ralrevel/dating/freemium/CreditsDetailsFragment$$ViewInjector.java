/*
 * Binds the credits fragment's view fields to views found in a source by resource id, and later
 * clears them. inject looks up each id through the finder, casts the view to the field's declared
 * type and stores it on the target. The buy-subscription row also gets a click listener that
 * forwards to the target's onBuySubRowClick. reset nulls the same eleven fields that inject fills.
 */
package com.ralrevel.dating.freemium;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class CreditsDetailsFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.freemium.CreditsDetailsFragment target, Object source) {
		android.view.View view;

		// Every lookup is required, so a missing id makes the finder fail and the quoted text
		// names the affected field, instead of the field being left null.
		view = finder.findRequiredView(source, R.id.freemium_credits, "field 'container'");
		// The cast fails with a ClassCastException if the layout holds a different kind of view
		// under this id.
		target.container = (android.view.ViewGroup) view;

		view = finder.findRequiredView(source, R.id.freemium_inapp_singlepurchase_packages_progress, "field 'singlePurchaseProgress'");
		target.singlePurchaseProgress = (android.widget.ProgressBar) view;
 
		view = finder.findRequiredView(source, R.id.freemium_credits_teaser, "field 'teaserView'"); 
		target.teaserView = (com.ralrevel.dating.ui.TeaserView) view;

		view = finder.findRequiredView(source, R.id.freemium_credits_balance, "field 'balanceView'");
		target.balanceView = (android.widget.TextView) view;

		view = finder.findRequiredView(source, R.id.freemium_credits_revocation_policy, "field 'revocationPolicyView'");
		target.revocationPolicyView = (android.widget.TextView) view;

		view = finder.findRequiredView(source, R.id.freemium_inapp_singlepurchase_packages_empty, "field 'singlePurchaseEmptyView'");
		target.singlePurchaseEmptyView = (android.widget.TextView) view;

		view = finder.findRequiredView(source, R.id.freemium_inapp_singlepurchase_packages, "field 'singlePurchaseLayout'");
		target.singlePurchaseLayout = (android.widget.LinearLayout) view;

		view = finder.findRequiredView(source, R.id.freemium_credits_what_can_i_do, "field 'whatCanIDoView'");
		target.whatCanIDoView = (android.widget.TextView) view;

		view = finder.findRequiredView(source, R.id.freemium_credits_buy_sub_row, "field 'buySubGroup' and method 'onBuySubRowClick'");
		target.buySubGroup = (android.view.ViewGroup) view;
		// The debouncing listener drops taps that arrive in quick succession, so one burst of taps
		// calls onBuySubRowClick only once.
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0) {
					target.onBuySubRowClick(p0);
				}
			});

		view = finder.findRequiredView(source, R.id.freemium_earn_actions, "field 'earnActionsLayout'");
		target.earnActionsLayout = (android.widget.LinearLayout) view;

		view = finder.findRequiredView(source, R.id.freemium_earn_actions_progress, "field 'earnActionsProgress'");
		target.earnActionsProgress = (android.widget.ProgressBar) view;
	}

	/**
	 * Drops every view reference set by inject, so the fragment no longer points at a view
	 * hierarchy that has been torn down.
	 */
	public static void reset(com.ralrevel.dating.freemium.CreditsDetailsFragment target) {
		target.container = null;
		target.singlePurchaseProgress = null;
		target.teaserView = null;
		target.balanceView = null;
		target.revocationPolicyView = null;
		target.singlePurchaseEmptyView = null;
		target.singlePurchaseLayout = null;
		target.whatCanIDoView = null;
		target.buySubGroup = null;
		target.earnActionsLayout = null;
		target.earnActionsProgress = null;
	}
}
