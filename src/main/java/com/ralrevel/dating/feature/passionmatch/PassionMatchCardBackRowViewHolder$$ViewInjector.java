/*
 * Binds the name text, image progress bar and image of one back-card row into
 * PassionMatchCardBackRowViewHolder, and reset nulls the same three fields.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class PassionMatchCardBackRowViewHolder$$ViewInjector
{
  /**
   * All three ids are required in source; a missing one fails with an error naming the field.
   */
  public static void inject(ButterKnife.Finder finder, final PassionMatchCardBackRowViewHolder target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.passion_match_card_back_row_name, "field 'nameView'");
    target.nameView = ((TextView)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_back_row_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = ((ProgressBar)view);
    view = finder.findRequiredView(source, R.id.passion_match_card_back_row_image, "field 'imageView'");
    target.imageView = ((ImageView)view);
  }

  public static void reset(PassionMatchCardBackRowViewHolder target)
  {
    target.nameView = null;
    target.imageViewProgress = null;
    target.imageView = null;
  }
}
