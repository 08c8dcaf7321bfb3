/*
 * Binds the eight views on the back of a passion match card into the package-visible fields of
 * PassionMatchBackCardViewHolder, and clears them again. inject resolves each id from source
 * through the finder and casts it to the field's type. reset nulls the same eight fields, so the
 * two methods must always list the same set.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

import org.lucasr.twowayview.TwoWayView;

public class PassionMatchBackCardViewHolder$$ViewInjector
{
  /**
   * Every lookup is required: findRequiredView fails with an error naming the field if the id is
   * missing from source, so the layout must contain all eight ids. Each cast to TextView or
   * TwoWayView must match the view class the layout declares.
   */
  public static void inject(ButterKnife.Finder finder, final PassionMatchBackCardViewHolder target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.passion_match_card_back_sub_title, "field 'subTitleView'");
    target.subTitleView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_friends_header, "field 'friendsHeaderView'");
    target.friendsHeaderView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_photos_header, "field 'photosHeaderView'");
    target.photosHeaderView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_friends, "field 'friendsList'");
    target.friendsList = ((TwoWayView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_passions_header, "field 'passionsHeaderView'");
    target.passionsHeaderView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_passions, "field 'passionList'");
    target.passionList = ((TwoWayView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_photos, "field 'photoList'");
    target.photoList = ((TwoWayView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_back_title, "field 'titleView'");
    target.titleView = ((TextView)view);
  }

  /**
   * After reset the holder's view fields are null, so none of its methods that touch views may run
   * until inject is called again.
   */
  public static void reset(PassionMatchBackCardViewHolder target)
  {
    target.subTitleView = null;
    target.friendsHeaderView = null;
    target.photosHeaderView = null;
    target.friendsList = null;
    target.passionsHeaderView = null;
    target.passionList = null;
    target.photoList = null;
    target.titleView = null;
  }
}
