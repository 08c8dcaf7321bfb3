/*
 * Holds the views of one passion row and fills them from a PassionWrapper. It chooses the image
 * overlay and the shared marker by whether the list shows the user's own passions.
 */
package com.ralrevel.dating.feature.profile.passions;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.RoundedProfileStretchyImageView;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;

public class PassionViewHolder {

  @InjectView(R.id.profile_passions_image_progress)
  ProgressBar imageViewProgress;

  @InjectView(R.id.profile_passions_image)
  RoundedProfileStretchyImageView imageView;

  @InjectView(R.id.profile_passions_name)
  TextView nameView;

  @InjectView(R.id.profile_passions_shared_flag)
  ImageView sharedFlagView;

  public PassionViewHolder(View root) {
    // The views must be bound before the font can be applied to nameView.
    ButterKnife.inject(this, root);
    FontUtils.useRobotoLightFont(nameView);
  }

  public void setPassion(PassionWrapper passion, boolean myPassions) {
    // The tag links the image view to its passion, and the image of a shared passion is not
    // clickable.
    imageView.setTag(passion);
    imageView.setClickable(!passion.isShared());

    ImageUtils.loadImageInto(passion.getImageUri(), imageView, imageViewProgress, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);
    nameView.setText(passion.getName());

    if (myPassions) {
      sharedFlagView.setVisibility(View.INVISIBLE);
      // An overlay drawable is set after the image load starts: add for a selected recommended
      // passion, remove for a selected owned one; any other passion keeps only the loaded image.
      if (passion.isRecommended() && passion.isSelected()) {
        imageView.setImageResource(R.drawable.passion_tag_add);
      } else if (passion.isOwned() && passion.isSelected()) {
        imageView.setImageResource(R.drawable.passion_tag_remove);
      }
    } else {
      // In another profile's list, a selected passion shows the add overlay and hides the marker;
      // otherwise the marker is visible only for shared passions.
      if (passion.isSelected()) {
        sharedFlagView.setVisibility(View.INVISIBLE);
        imageView.setImageResource(R.drawable.passion_tag_add);
      } else {
        sharedFlagView.setVisibility(passion.isShared() ? View.VISIBLE : View.INVISIBLE);
        sharedFlagView.setImageResource(R.drawable.passion_tag_link_orange);
      }
    }
  }

}
