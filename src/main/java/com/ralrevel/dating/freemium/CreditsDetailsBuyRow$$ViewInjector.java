/*
 * Binds CreditsDetailsBuyRow's six view fields by id through the ButterKnife Finder, looking them
 * up in the given source. reset sets all of them back to null.
 */
package com.ralrevel.dating.freemium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class CreditsDetailsBuyRow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreditsDetailsBuyRow target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the description string names the field in
    // that failure.
    view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_gutter_no_credits_label, "field 'creditsView'");
    target.creditsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_popular, "field 'popularView'");
    target.popularView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_gutter_no_credits, "field 'numberOfCreditsView'");
    target.numberOfCreditsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_price, "field 'priceView'");
    target.priceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_buy_row, "field 'row'");
    target.row = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_saving, "field 'savingView'");
    target.savingView = (TextView) view;
  }

  /**
   * Drops every view reference, so the row's views cannot be used again until inject runs.
   */
  public static void reset(CreditsDetailsBuyRow target) {
    target.creditsView = null;
    target.popularView = null;
    target.numberOfCreditsView = null;
    target.priceView = null;
    target.row = null;
    target.savingView = null;
  }
}
