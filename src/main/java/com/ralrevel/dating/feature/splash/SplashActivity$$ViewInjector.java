/*
 * Copies five views from an inflated splash layout into the matching fields of a SplashActivity
 * and clears them again. `inject` must run after the layout exists in `source`, and `reset` undoes
 * it so the activity stops holding its views.
 */
package com.ralrevel.dating.feature.splash;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SplashActivity$$ViewInjector {
  /**
   * Each id is looked up as a required view, so a layout missing any of the five fails here with
   * the quoted field name. The cast must match the field's declared type, or a ClassCastException
   * is thrown.
   */
  public static void inject(ButterKnife.Finder finder, SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signin_login_now_with_email_link, "field 'logInNowWithEmailLink'");
    target.logInNowWithEmailLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.splash_root_background, "field 'splashBackgroundView'");
    target.splashBackgroundView = (SplashBackgroundView) view;
    view = finder.findRequiredView(source, R.id.splash_container, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.splash_register_with_email_button, "field 'registerWithEmailButton'");
    target.registerWithEmailButton = (Button) view;
    view = finder.findRequiredView(source, R.id.splash_register_with_facebook_button, "field 'registerWithFacebookButton'");
    target.registerWithFacebookButton = (Button) view;
  }

  /**
   * Sets all five view fields to null. After this, any call that touches them, such as the
   * background animation, would throw NullPointerException.
   */
  public static void reset(SplashActivity target) {
    target.logInNowWithEmailLink = null;
    target.splashBackgroundView = null;
    target.container = null;
    target.registerWithEmailButton = null;
    target.registerWithFacebookButton = null;
  }
}
