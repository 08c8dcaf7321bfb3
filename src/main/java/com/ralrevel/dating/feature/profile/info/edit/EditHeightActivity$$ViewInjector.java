/*
 * Binds the height editor's seek bar, value label and save button, and clears all three in reset.
 * The save button's listener is debouncing, so taps in quick succession reach onClickSave only
 * once. The seek bar and label are only assigned.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrevel.dating.R;

public class EditHeightActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditHeightActivity target, Object source) {
    View view;
    // A view that is not found fails here, and the quoted text names the field in the error.
    view = finder.findRequiredView(source, R.id.my_profile_info_edit_height_value, "field 'seekBar'");
    target.seekBar = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.my_profile_info_edit_height_text, "field 'seekValue'");
    target.seekValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_profile_info_edit_height_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSave(p0);
        }
      });
  }

  public static void reset(EditHeightActivity target) {
    target.seekBar = null;
    target.seekValue = null;
    target.saveButton = null;
  }
}
