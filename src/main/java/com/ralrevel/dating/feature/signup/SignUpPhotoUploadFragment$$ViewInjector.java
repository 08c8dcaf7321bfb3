/*
 * Binds the five views of SignUpPhotoUploadFragment: the Facebook thumbnail row, the notice text,
 * the main photo, its title and the rotate button. inject looks each id up in source with
 * findRequiredView, and reset nulls each field.
 */
package com.ralrevel.dating.feature.signup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SignUpPhotoUploadFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signup.SignUpPhotoUploadFragment target, Object source) {
    View view;
    // facebookPhotosGroup is the LinearLayout with id signup_photo_list.
    view = finder.findRequiredView(source, R.id.signup_photo_list, "field 'facebookPhotosGroup'");
    target.facebookPhotosGroup = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.signup_photo_upload_notice, "field 'profileNoticieView'");
    target.profileNoticieView = (TextView) view;
    view = finder.findRequiredView(source, R.id.signup_photo, "field 'profilePhoto'");
    target.profilePhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.signup_photo_upload_label, "field 'profilePhotoTitle'");
    target.profilePhotoTitle = (TextView) view;
    // profilePhotoUploadRotate is the view with id signup_photo_upload.
    view = finder.findRequiredView(source, R.id.signup_photo_upload, "field 'profilePhotoUploadRotate'");
    target.profilePhotoUploadRotate = (ImageView) view;
  }

  /**
   * After reset no view of the bound layout is referenced from these fields.
   */
  public static void reset(com.ralrevel.dating.feature.signup.SignUpPhotoUploadFragment target) {
    target.facebookPhotosGroup = null;
    target.profileNoticieView = null;
    target.profilePhoto = null;
    target.profilePhotoTitle = null;
    target.profilePhotoUploadRotate = null;
  }
}
