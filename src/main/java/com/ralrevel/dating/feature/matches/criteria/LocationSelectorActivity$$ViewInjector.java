/*
 * Binds the views of LocationSelectorActivity. inject looks up the two required text views in
 * source and stores them in the activity's fields. It also gives the GPS view a click listener
 * that forwards to onGpsClick. reset clears only the two fields and does not remove the listener.
 */
package com.ralrevel.dating.feature.matches.criteria;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class LocationSelectorActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.matches.criteria.LocationSelectorActivity target, Object source) {
    View view;
    // The quoted description names the field or method in the error raised when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.location_selector_location, "field 'locationView'");
    target.locationView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.location_selector_location_autocomplete, "field 'locationAutoComplete'");
    target.locationAutoComplete = (android.widget.AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.location_selector_location_gps, "method 'onGpsClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGpsClick(p0);
        }
      });
  }

  public static void reset(com.ralrevel.dating.feature.matches.criteria.LocationSelectorActivity target) {
    target.locationView = null;
    target.locationAutoComplete = null;
  }
}
