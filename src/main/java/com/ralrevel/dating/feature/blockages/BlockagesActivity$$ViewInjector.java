/*
 * Copies five views from the source into BlockagesActivity's fields by id, casting each one to its
 * widget type; reset sets the same fields back to null. findRequiredView is given a description of
 * the field for its error when an id is missing.
 */
package com.ralrevel.dating.feature.blockages;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class BlockagesActivity$$ViewInjector {
  /**
   * The views are looked up in source, so this must run after the blockages layout has been set.
   */
  public static void inject(ButterKnife.Finder finder, final BlockagesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.blockages_report_check, "field 'reportCheck'");
    target.reportCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.blockages_send_button, "field 'submitButton'");
    target.submitButton = (Button) view;
    view = finder.findRequiredView(source, R.id.blockages_reasons, "field 'reasonSpinner'");
    target.reasonSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.blockages_check, "field 'blockCheck'");
    target.blockCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.blockages_text, "field 'statementText'");
    target.statementText = (EditText) view;
  }

  /**
   * Clearing the fields releases the activity's references to the views.
   */
  public static void reset(BlockagesActivity target) {
    target.reportCheck = null;
    target.submitButton = null;
    target.reasonSpinner = null;
    target.blockCheck = null;
    target.statementText = null;
  }
}
