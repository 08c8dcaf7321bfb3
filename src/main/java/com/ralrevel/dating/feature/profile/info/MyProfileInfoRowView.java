/*
 * A profile info row that shows a label, a value, a gutter, a chevron and an optional footer
 * divider, inflated from its own layout into this LinearLayout. The attribute constructor reads
 * the label text and two flags, and then init inflates, binds and applies them. Every other method
 * needs that binding to be done first. Clicks on the inner row reach onClick only when the row is
 * enabled, and go on to the listener that setOnClickListener stored, with this view as the source.
 * Each setText call restyles the gutter and chevron through valueHasChanged.
 */
package com.ralrevel.dating.feature.profile.info;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.ViewUtils;

public class MyProfileInfoRowView extends LinearLayout implements View.OnClickListener {

  @InjectView(R.id.profile_info_row) 
  ViewGroup row;
  
  @InjectView(R.id.profile_info_row_label) 
  TextView label;
  
  @InjectView(R.id.profile_info_row_value) 
  TextView value;
  
  @InjectView(R.id.profile_info_row_chevron) 
  ImageView chevron;
  
  @InjectView(R.id.profile_info_row_divider_footer) 
  View dividerFooter;
  
  @InjectView(R.id.profile_info_row_gutter) 
  TextView gutter;
  
  /**
   * Set once in init. In valueHasChanged it decides whether a filled row keeps its chevron and
   * stays clickable.
   */
  private boolean enabled;
  
  private OnClickListener onClickListener;
  
  /**
   * This constructor neither inflates nor binds. Its caller must run init before any setter or
   * getLabel, because the child views stay null until then.
   */
  protected MyProfileInfoRowView(Context context) {
    super(context);
  }
  
  public MyProfileInfoRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    // Attributes are read by index: 0 is the divider footer, 1 is enabled and 2 is the label text.
    // Both flags default to true.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyProfileInfoRowView);
    CharSequence text = a.getText(R.styleable.MyProfileInfoRowView_labelText);
    boolean dividerFooter = a.getBoolean(R.styleable.MyProfileInfoRowView_dividerFooter, true);
    boolean enabled = a.getBoolean(R.styleable.MyProfileInfoRowView_enabled, true);
    a.recycle();

    init(text, enabled, dividerFooter);
  }
  
  public CharSequence getLabel() {
    return label.getText();
  }
  
  /**
   * Stores the listener instead of registering it on this view, so it runs only through onClick.
   */
  @Override
  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }
  
  @Override
  public void onClick(View v) {
    if (null != onClickListener) {
      onClickListener.onClick(this);
    }
  }

  public void setText(int stringResource) {
    value.setText(stringResource);
    valueHasChanged();
  }

  public void setText(CharSequence text) {
    value.setText(text);
    valueHasChanged();
  }
  
  protected void init(CharSequence text, boolean enabled, boolean dividerFooter) {
    this.enabled = enabled;
    
    LayoutInflater.from(getContext()).inflate(R.layout.my_profile_info_row, this);
    ButterKnife.inject(this);
    
    label.setText(text);
  
    if (!dividerFooter) {
      this.dividerFooter.setVisibility(View.GONE);
    }

    if (enabled) {
      row.setOnClickListener(this);
    }
}

  /**
   * A null or zero-length value hides the value view and gives the gutter a plain gray background
   * with no icon. Otherwise the gutter gets the choice icon on its right and a green background.
   * When the row is disabled, the chevron is also hidden and the row is made unclickable.
   */
  private void valueHasChanged() {
    boolean removed = value.getText() == null || value.getText().length() == 0;
    ViewUtils.setVisible(value, !removed);
    
    if (removed) {
      gutter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      gutter.setBackgroundColor(getResources().getColor(R.color.ilove_gray_light));
    } else if (enabled) {
      gutter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_profile_info_list_item_choice, 0);
      gutter.setBackgroundColor(getResources().getColor(R.color.ilove_green));
    } else {
      ViewUtils.setVisible(chevron, false);
      row.setClickable(false);
      
      gutter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_profile_info_list_item_choice, 0);
      gutter.setBackgroundColor(getResources().getColor(R.color.ilove_green));
    }
  }
  
}
