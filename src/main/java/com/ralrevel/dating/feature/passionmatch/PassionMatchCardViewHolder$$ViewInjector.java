/*
 * Binds the ten views on the front of a passion match card into PassionMatchCardViewHolder's
 * package-visible fields. These include a ViewStub for the empty state and a rounded profile
 * image. reset nulls the same ten fields.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.RoundedProfileStretchyImageView;

public class PassionMatchCardViewHolder$$ViewInjector
{
  /**
   * Each id is required, so the ViewStub must still be in source when inject runs: an inflated
   * ViewStub removes itself from its parent, and this lookup would then fail. Every cast must
   * match the layout's view class.
   */
  public static void inject(ButterKnife.Finder finder, final PassionMatchCardViewHolder target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.passion_match_card_counts, "field 'countsView'");
    target.countsView = ((LinearLayout)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_drag_hint, "field 'dragHintView'");
    target.dragHintView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_photos_count, "field 'photosCountView'");
    target.photosCountView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = ((ProgressBar)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_passions_count, "field 'passionsCountView'");
    target.passionsCountView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_empty_view, "field 'emptyView'");
    target.emptyView = ((ViewStub)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_profile_image, "field 'profileImageView'");
    target.profileImageView = ((RoundedProfileStretchyImageView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_sub_title, "field 'subTitleView'");
    target.subTitleView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_friends_count, "field 'friendsCountView'");
    target.friendsCountView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_title, "field 'titleView'");
    target.titleView = ((TextView)view);
  }

  /**
   * After reset every bound field is null. This includes emptyView, which the holder's null checks
   * then treat as having no empty state.
   */
  public static void reset(PassionMatchCardViewHolder target)
  {
    target.countsView = null;
    target.dragHintView = null;
    target.photosCountView = null;
    target.profileImageProgress = null;
    target.passionsCountView = null;
    target.emptyView = null;
    target.profileImageView = null;
    target.subTitleView = null;
    target.friendsCountView = null;
    target.titleView = null;
  }
}
