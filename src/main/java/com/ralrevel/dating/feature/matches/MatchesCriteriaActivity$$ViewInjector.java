/*
 * Binds the views of the search-criteria screen to the activity's fields and later clears them.
 * inject looks up each view by resource id through the ButterKnife finder, casts it to the field's
 * declared type and assigns it. It then attaches a click listener on the location text that
 * forwards to onLocationClick. reset nulls every field that inject assigned. inject needs the
 * layout holding these ids to be in place first, because every lookup is a required one.
 */
package com.ralrevel.dating.feature.matches;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.matches.criteria.AgeRangeSeekBar;
import com.ralrevel.dating.feature.matches.criteria.DistanceSeekBar;

public class MatchesCriteriaActivity$$ViewInjector {
  /**
   * The quoted text passed with each lookup names the field, and for the location view also the
   * method, that ButterKnife reports if the id is not found.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.matches.MatchesCriteriaActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_criteria_gender_male, "field 'genderMaleCheck'");
    target.genderMaleCheck = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.search_criteria_gender_female, "field 'genderFemaleCheck'");
    target.genderFemaleCheck = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.search_criteria_distance, "field 'distanceSeek'");
    target.distanceSeek = (DistanceSeekBar) view;
    view = finder.findRequiredView(source, R.id.search_criteria, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.search_criteria_target_gender_girls, "field 'targetGenderFemaleCheck'");
    target.targetGenderFemaleCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.search_criteria_online_now, "field 'statusOnlineCheck'");
    target.statusOnlineCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.search_criteria_target_gender_guys, "field 'targetGenderMaleCheck'");
    target.targetGenderMaleCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.search_criteria_new_here, "field 'newOnlyCheck'");
    target.newOnlyCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.age_seekbar, "field 'ageSeekBar'");
    target.ageSeekBar = (AgeRangeSeekBar) view;
    view = finder.findRequiredView(source, R.id.age_max_label, "field 'ageMaxView'");
    target.ageMaxView = (TextView) view;
    view = finder.findRequiredView(source, R.id.age_min_label, "field 'ageMinView'");
    target.ageMinView = (TextView) view;
    // The location text is both an injected field and the click target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.search_criteria_location, "field 'locationView' and method 'onLocationClick'");
    target.locationView = (TextView) view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so one burst of taps
    // cannot open the location selector twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLocationClick(p0);
        }
      });
  }

  /**
   * Only the field references are dropped; the click listener set by inject stays on the location
   * view.
   */
  public static void reset(com.ralrevel.dating.feature.matches.MatchesCriteriaActivity target) {
    target.genderMaleCheck = null;
    target.genderFemaleCheck = null;
    target.distanceSeek = null;
    target.container = null;
    target.targetGenderFemaleCheck = null;
    target.statusOnlineCheck = null;
    target.targetGenderMaleCheck = null;
    target.newOnlyCheck = null;
    target.ageSeekBar = null;
    target.ageMaxView = null;
    target.ageMinView = null;
    target.locationView = null;
  }
}
