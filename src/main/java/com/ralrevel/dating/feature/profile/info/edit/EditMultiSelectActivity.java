/*
 * Lets the user pick one or several options for one profile attribute and sends the choice to the
 * server. onCreate reads the title, enum type, text and value array resources, the mode, the
 * preselected values and the attribute name from the launching Intent, then sets up the action
 * bar, the checkable list and the save button. A list tap marks the screen dirty. In single mode
 * that tap saves at once; in multi mode the save button does. saveContent turns the checked
 * positions into enum ids and, once the update succeeds, returns the new profile as the result and
 * closes.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveListActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.ViewUtils;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.domain.UserProfileDetail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@Analytics("MyProfile/Edit/MultiSelect")
public class EditMultiSelectActivity extends ILoveListActivity implements AnalyticsViewData {

	/**
	 * Enum class whose constant names are the entries of values; idOf resolves each checked value
	 * through it to the id that is sent.
	 */
	@SuppressWarnings("rawtypes")
	private Class<? extends Enum> type;

	private String attribute;
	private String label;
	private boolean multiSelect;

	/**
	 * texts and values are parallel: texts[i] is shown at list position i and values[i] is the
	 * constant name behind it, so both arrays must have the same length.
	 */
	private String[] texts;
	private String[] values;
	/**
	 * Compared with values entries, not texts, so these must be constant names as well.
	 */
	private List<String> initialSelectedValues;
	
	@Inject
	CurrentUser			currentUser;

	@InjectView(R.id.my_profile_info_multi_select_list_save)
	Button			saveButton;

	/**
	 * Set by any list tap; while it is false, saveContent closes without contacting the server.
	 */
	private boolean	isDirty;

	@Override
	public String getViewData() {
		// The attribute name is reported as view data, so analytics for this screen tell which
		// attribute was edited.
		return attribute;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		label = getIntent().getStringExtra("title");
		type = (Class<? extends Enum>) getIntent().getSerializableExtra("type");

		// With the -1 default, a missing extra makes getStringArray throw, so both array resource
		// ids are required.
		int arrayTextResId = getIntent().getIntExtra("arrayTextResId", -1);
		texts = getResources().getStringArray(arrayTextResId);

		int arrayValueResId = getIntent().getIntExtra("arrayValueResId", -1);
		values = getResources().getStringArray(arrayValueResId);

		// Falls back to multi select when the extra is absent.
		multiSelect = getIntent().getBooleanExtra("multiSelect", true);
		
		initialSelectedValues = getIntent().getStringArrayListExtra("selectedValues");
		attribute = getIntent().getStringExtra("attribute");

		// Must come before initList, which works on the list view from this layout.
		setContentView(R.layout.my_profile_info_edit_multiselect);

		initActionBar();
		initList();
		initSaveButton();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (android.R.id.home == item.getItemId()) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.my_profile_info_multi_select_list_save) public
		void onClickSave(View v) {

		saveContent();
	}

	private void initActionBar() {

		final ActionBar actionBar = getSupportActionBar();

		actionBar.setTitle(label);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initList() {

		getListView().setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.my_profile_info_list_item_choice, texts));

		// Position i starts checked when values[i] equals any preselected value; the
		// selectedValues extra must be present for the inner loop to run.
		for (int i = 0; i < getListView().getCount(); i++) {
			
			boolean selected = false;
			
			for (String selectedValue : initialSelectedValues) {
				if (values[i].equals(selectedValue)) {
					selected = true;
					break;
				}
			}

			getListView().setItemChecked(i, selected);
		}

		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before saving so that saveContent in single mode sends the choice instead of
				// just closing.
				isDirty = true;
				
				if (!multiSelect) {
					// for single selection use, we assume user only wants to make a single selection     
					saveContent();
				} 
			}

		});
		
		getListView().setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				isDirty = true;

				if (!multiSelect) {
					// for single selection use, we assume user only wants to make a single selection     
					saveContent();
				} 
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {}

		});
		
	}
	
	private void initSaveButton() {
		
		ViewUtils.setGone(saveButton, multiSelect);
	}

	private void saveContent() {
		
		// Nothing was tapped: close without setting a result.
		if (!isDirty) {
			finish();
			return;
		}
		
		UserAttributes attributes = new UserAttributes();
		if (multiSelect) {
			attributes.put(attribute, getValues());
		} else {
			String value = getValue();
			// Single mode with nothing checked closes without sending an empty value.
			if (value == null) {
				finish();
				return;
			}
			attributes.put(attribute, getValue());
		}
		
		// The callback disables save while the request runs and returns the updated profile as
		// RESULT_OK data on success. onFinally re-enables the button and finishes only on success,
		// so a failed update leaves the screen open.
		currentUser.updateUserAttributes(attributes, new SubmitProgressDialogCallback<UserProfileDetail>(this) {
			
			@AnalyticsEvent(action = "Profile edited", category = "User")
			@Override public void onPreExecute() {
				super.onPreExecute();
				saveButton.setEnabled(false);
			}

			@Override public void onSuccess(UserProfileDetail updatedUserProfile) {
				Intent data = new Intent();
				
				data.putExtra("profile", updatedUserProfile);
				setResult(Activity.RESULT_OK, data);
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				saveButton.setEnabled(true);
				if (success) {
					finish();
				}
			}
		});
	}

	/**
	 * Collects the ids of checked positions in list order; SparseBooleanArray.get gives false for
	 * positions never checked. For example, with positions 0 and 2 checked the result is
	 * [idOf(values[0]), idOf(values[2])].
	 */
	private List<String> getValues() {

		List<String> values = new ArrayList<String>();
		SparseBooleanArray checked = getListView().getCheckedItemPositions();

		for (int i = 0; i < getListView().getCount(); i++) {
			
			if (checked.get(i)) {
				String value = this.values[i];
				values.add(idOf(value));
			}
		}

		return values;
	}

	private String getValue() {

		// In single choice mode at most one position is checked, so the first entry is the
		// selection; an empty list gives null.
		List<String> values = getValues();

		return values.size() > 0 ? values.get(0) : null;
	}

	/**
	 * Maps a constant name to the String form of that constant's getId() result. An unknown name,
	 * or a type without getId, is rethrown as a RuntimeException, which aborts the save.
	 */
	@SuppressWarnings("unchecked") private String idOf(String value) {

		try {
			Method m = type.getMethod("getId");

			Object ret = m.invoke(Enum.valueOf(type, value));

			return String.valueOf(ret);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

}
