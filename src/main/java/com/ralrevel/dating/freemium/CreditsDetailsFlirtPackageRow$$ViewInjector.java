/*
 * Binds the eight child views of a subscription package row (price, per-month price, duration and
 * its second title, payment line, best-price badge, saving label, and the row container) to that
 * row's fields by resource id. The reset method clears them. Each view is required and cast to its
 * field's type, so a missing id or a different widget type fails as soon as binding runs.
 */
package com.ralrevel.dating.freemium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class CreditsDetailsFlirtPackageRow$$ViewInjector
{
  /**
   * The order of the lookups does not matter. Each field is taken from its own id, and the quoted
   * field name shows up in the error when that id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, CreditsDetailsFlirtPackageRow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_per_month, "field 'pricePerMonthView'");
    target.pricePerMonthView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_duration, "field 'durationView'");
    target.durationView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_gutter_price, "field 'priceView'");
    target.priceView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_payment, "field 'paymentView'");
    target.paymentView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row, "field 'row'");
    target.row = ((ViewGroup)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_duration_patch, "field 'durationViewPatch'");
    target.durationViewPatch = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_best_price, "field 'bestPriceView'");
    target.bestPriceView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_saving, "field 'savingView'");
    target.savingView = ((TextView)view);
  }

  /**
   * Sets every bound field back to null so the row no longer holds any of its views.
   */
  public static void reset(CreditsDetailsFlirtPackageRow target) {
    target.pricePerMonthView = null;
    target.durationView = null;
    target.priceView = null;
    target.paymentView = null;
    target.row = null;
    target.durationViewPatch = null;
    target.bestPriceView = null;
    target.savingView = null;
  }
}
