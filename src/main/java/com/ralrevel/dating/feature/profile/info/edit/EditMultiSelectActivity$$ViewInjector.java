/*
 * Binds the save button of EditMultiSelectActivity. inject looks up the required view, stores it
 * in saveButton and sends its clicks, debounced, to onClickSave. reset clears the field again.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrevel.dating.R;

public class EditMultiSelectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditMultiSelectActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so the inflated
    // layout must contain this save button.
    view = finder.findRequiredView(source, R.id.my_profile_info_multi_select_list_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSave(p0);
        }
      });
  }

  public static void reset(EditMultiSelectActivity target) {
    target.saveButton = null;
  }
}
