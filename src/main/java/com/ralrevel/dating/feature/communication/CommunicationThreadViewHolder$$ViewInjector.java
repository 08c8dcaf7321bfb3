package com.ralrevel.dating.feature.communication;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class CommunicationThreadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.communication.CommunicationThreadViewHolder target, Object source) {
    View view;
    // Uses ButterKnife's Finder to fill the holder's five view fields from a row by id.
    // findRequiredView throws when an id is missing, and its last argument names the field in that
    // error. A view of the wrong class fails at the cast.
    view = finder.findRequiredView(source, R.id.conversation_image_container, "field 'imageContainer'");
    target.imageContainer = view;
    view = finder.findRequiredView(source, R.id.conversation_preview, "field 'messageView'");
    target.messageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.conversation_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.conversation_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.conversation_when, "field 'whenView'");
    target.whenView = (TextView) view;
  }

  /**
   * Sets all five fields back to null, dropping the references to the row's views.
   */
  public static void reset(com.ralrevel.dating.feature.communication.CommunicationThreadViewHolder target) {
    target.imageContainer = null;
    target.messageView = null;
    target.imageViewProgress = null;
    target.imageView = null;
    target.whenView = null;
  }
}
