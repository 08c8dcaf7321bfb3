/*
 * Binds the nine views of the subscription packages screen to that activity's fields by resource
 * id, and clears them again. These cover the walkthrough pager with its indicator and container,
 * the package list with its progress bar, the has-subscription group and its title, the legal line
 * and the revocation policy link. Each view is required and cast to its field's type, so a layout
 * that lacks one of these ids fails when binding runs.
 */
package com.ralrevel.dating.freemium;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.viewpagerindicator.CirclePageIndicator;

public class CreditsDetailsFlirtPackagesActivity$$ViewInjector
{
  /**
   * The indicator is only bound here. Connecting it to the pager happens later, in the activity,
   * once the pager has an adapter.
   */
  public static void inject(ButterKnife.Finder finder, CreditsDetailsFlirtPackagesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_legal_line, "field 'legalLineView'");
    target.legalLineView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_subs_progress, "field 'subsProgress'");
    target.subsProgress = ((ProgressBar)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_walkthrough_pager, "field 'walkThroughPager'");
    target.walkThroughPager = ((ViewPager)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_walkthrough, "field 'walkThroughContainter'");
    target.walkThroughContainter = ((ViewGroup)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_subs, "field 'subsLayout'");
    target.subsLayout = ((LinearLayout)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_has_sub_title1, "field 'hasSubTitle1View'");
    target.hasSubTitle1View = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_revocation_policy, "field 'revocationPolicyView'");
    target.revocationPolicyView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_has_sub, "field 'hasSubViewGroup'");
    target.hasSubViewGroup = ((ViewGroup)view);
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_walkthrough_pager_indicator, "field 'walkThroughPagerIndicator'");
    target.walkThroughPagerIndicator = ((CirclePageIndicator)view);
  }

  /**
   * Nulls every bound field so that views from a destroyed layout are no longer held by the
   * activity.
   */
  public static void reset(CreditsDetailsFlirtPackagesActivity target) {
    target.legalLineView = null;
    target.subsProgress = null;
    target.walkThroughPager = null;
    target.walkThroughContainter = null;
    target.subsLayout = null;
    target.hasSubTitle1View = null;
    target.revocationPolicyView = null;
    target.hasSubViewGroup = null;
    target.walkThroughPagerIndicator = null;
  }
}
