/*
 * Binds the save button and text field of the free-text editor, and clears them again in reset.
 * The save button gets a debouncing click listener that forwards to onClickSave, so rapid repeat
 * taps do not each start a save.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrevel.dating.R;

public class EditFreeTextActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditFreeTextActivity target, Object source) {
    View view;
    // The quoted text names both the field and the method in the error raised when this view is
    // not found.
    view = finder.findRequiredView(source, R.id.my_profile_info_free_edittext_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSave(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_profile_info_free_edittext_value, "field 'editText'");
    target.editText = (EditText) view;
  }

  public static void reset(EditFreeTextActivity target) {
    target.saveButton = null;
    target.editText = null;
  }
}
