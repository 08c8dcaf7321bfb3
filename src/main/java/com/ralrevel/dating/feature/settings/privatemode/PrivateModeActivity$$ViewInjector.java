/*
 * Binds the private-mode screen's views to the fields of PrivateModeActivity and connects its two
 * buttons to the activity's click handlers. inject looks up each view by id in source, casts it to
 * the field's type and assigns it. The two buttons also get listeners that call
 * onGetFlirtPackageClick and onActivateClick. reset clears the same eight fields again.
 */
package com.ralrevel.dating.feature.settings.privatemode;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class PrivateModeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.settings.privatemode.PrivateModeActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source, so
    // every cast below gets a real view; the quoted text names the field for that failure.
    view = finder.findRequiredView(source, R.id.settings_privatemode_get_flirt, "field 'getFlirtView'");
    target.getFlirtView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.settings_privatemode_timer, "field 'timerView'");
    target.timerView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.settings_privatemode_timer_tip, "field 'timerTipView'");
    target.timerTipView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.settings_privatemode_switch, "field 'toggleSwitch'");
    // The view with this id must be a Switch, or the cast throws ClassCastException.
    target.toggleSwitch = (android.widget.Switch) view;
    view = finder.findRequiredView(source, R.id.settings_privatemode_notice, "field 'noticeView'");
    target.noticeView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.settings_private_mode, "field 'container'");
    target.container = (android.view.ViewGroup) view;
    // This button is stored in a field and also gets a listener; the debouncing listener forwards
    // clicks to onGetFlirtPackageClick with the clicked view.
    view = finder.findRequiredView(source, R.id.settings_privatemode_get_flirt_button, "field 'getFlirtButton' and method 'onGetFlirtPackageClick'");
    target.getFlirtButton = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGetFlirtPackageClick(p0);
        }
      });
    // Same pattern as the flirt button: store the view, then route its debounced clicks to
    // onActivateClick.
    view = finder.findRequiredView(source, R.id.settings_privatemode_activate, "field 'activateButton' and method 'onActivateClick'");
    target.activateButton = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onActivateClick(p0);
        }
      });
  }

  public static void reset(com.ralrevel.dating.feature.settings.privatemode.PrivateModeActivity target) {
    // Nulls exactly the eight fields that inject assigned; the click listeners already set on the
    // views are not removed here.
    target.getFlirtView = null;
    target.timerView = null;
    target.timerTipView = null;
    target.toggleSwitch = null;
    target.noticeView = null;
    target.container = null;
    target.getFlirtButton = null;
    target.activateButton = null;
  }
}
