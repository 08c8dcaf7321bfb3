/*
 * Binds EmptyView's four view fields to views found by id in the source, and sets them back to
 * null on reset.
 */
package com.ralrevel.dating.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

// Generated code from Butter Knife. Do not modify!
public class EmptyView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.ui.EmptyView target, Object source) {
    View view;
    // Title and action may be absent from the layout and then stay null; tip and image are
    // required, so a layout without them makes inject fail.
    view = finder.findOptionalView(source, R.id.empty_view_title);
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_view_tip, "field 'tipView'");
    target.tipView = (TextView) view;
    view = finder.findOptionalView(source, R.id.empty_view_action);
    target.actionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_view_image, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(com.ralrevel.dating.ui.EmptyView target) {
    target.titleView = null;
    target.tipView = null;
    target.actionView = null;
    target.imageView = null;
  }
}
