/*
 * Binds the four child views of a credits earn row to that row's fields by resource id, and clears
 * those fields again. Each view is required and then cast to its field's type, so a layout that
 * lacks one of these ids, or holds a different widget under it, fails at bind time and not later.
 */
package com.ralrevel.dating.freemium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class CreditsDetailsEarnRow$$ViewInjector
{
  /**
   * Each lookup is labelled with its field name, and that label is what appears in the error when
   * the id is missing.
   */
  public static void inject(ButterKnife.Finder finder, CreditsDetailsEarnRow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row_chevron, "field 'chevronView'");
    target.chevronView = (ImageView)view;
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row, "field 'row'");
    target.row = ((ViewGroup)view);
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row_action, "field 'actionView'");
    target.actionView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row_gutter_no_credits, "field 'numberOfCreditsView'");
    target.numberOfCreditsView = ((TextView)view);
  }

  /**
   * Sets every bound field back to null so the row no longer holds its child views.
   */
  public static void reset(CreditsDetailsEarnRow target) {
    target.chevronView = null;
    target.row = null;
    target.actionView = null;
    target.numberOfCreditsView = null;
  }
}
