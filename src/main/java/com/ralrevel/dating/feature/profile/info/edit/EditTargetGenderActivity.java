/*
 * Edits which genders the user is interested in, using a two-row checklist. onCreate loads fixed
 * text and value arrays, reads the current target gender from the Intent and pre-checks female,
 * male or both. The click listener keeps at least one row checked. saveContent turns the checked
 * values into interested_in_male and interested_in_female flags and sends them. On success it
 * returns the updated profile as the result and closes.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveListActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.domain.UserProfileDetail;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@Analytics("MyProfile/Edit/TargetGender")
public class EditTargetGenderActivity extends ILoveListActivity {

	/**
	 * List positions of the two options; they must match the row order of the
	 * target_gender_selection arrays, where female comes first.
	 */
	private static final int	MALE_OPTION_INDEX		= 1;
	private static final int	FEMALE_OPTION_INDEX		= 0;

	private String				label;

	private String[]			texts;
	private String[]			values;
	/**
	 * Decides which rows start checked in initList.
	 */
	private TargetGender		initialTargetGender;

	@Inject
	CurrentUser			currentUser;

	@InjectView(R.id.my_profile_info_multi_select_list_save)
	Button				saveButton;

	private boolean		isDirty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		label = getIntent().getStringExtra("title");
		texts = getResources().getStringArray(R.array.target_gender_selection);
		values = getResources().getStringArray(R.array.target_gender_selection_values);

		initialTargetGender = TargetGender.get(getIntent().getStringExtra("currentTargetGender"));

		setContentView(R.layout.my_profile_info_edit_multiselect);

		initActionBar();
		initList();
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

		// Always multiple choice, so both rows can be checked at once.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.my_profile_info_list_item_choice, texts));

		// Both sets two checks; otherwise exactly one row starts checked, falling back to male
		// whenever the value is not female.
		if (initialTargetGender.isBoth()) {
			getListView().setItemChecked(FEMALE_OPTION_INDEX, true);
			getListView().setItemChecked(MALE_OPTION_INDEX, true);
		} else {
			if (initialTargetGender.isFemale()) {
				getListView().setItemChecked(FEMALE_OPTION_INDEX, true);
			}
			else {
				getListView().setItemChecked(MALE_OPTION_INDEX, true);
			}
		}

		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isDirty = true;
				
				ListView list = getListView();
				// The list has already toggled the row when this runs, so checked holds the new
				// state.
				boolean checked = list.isItemChecked(position);

				// Re-checks a row whose uncheck would leave none selected. For example, with only
				// male checked, a tap on male makes checked false; female is also unchecked, so
				// male is checked again and the choice stays male.
				switch (position) {
					case MALE_OPTION_INDEX: {
						if (!checked && !list.isItemChecked(FEMALE_OPTION_INDEX)) {
							list.setItemChecked(position, true); // not allow uncheck if the other option is not seleced (both uncheck)
						}
						break;
					}
					case FEMALE_OPTION_INDEX: {
						if (!checked && !list.isItemChecked(MALE_OPTION_INDEX)) {
							list.setItemChecked(position, true); // not allow uncheck if the other option is not seleced (both uncheck)
						}
						break;
					}
				}
			}
		});

	}

	private void saveContent() {
		
		// No row was tapped: close without a result.
		if (!isDirty) {
			finish();
			return;
		}
		
		UserAttributes attributes = new UserAttributes();
		List<String> targetGender = getValues();

		// Only the strings "m" and "f" are looked for. Both rows checked gives "1" for each flag;
		// only female gives male "0" and female "1".
		attributes.put("interested_in_male", targetGender.contains("m") ? "1" : "0");
		attributes.put("interested_in_female", targetGender.contains("f") ? "1" : "0");

		// While the request runs, save is disabled. On success the updated profile is returned as
		// RESULT_OK. onFinally re-enables the button and closes only when the update succeeded.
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
	 * Returns the values entries of the checked rows in list order; saveContent looks only for "m"
	 * and "f" among them.
	 */
	private List<String> getValues() {

		List<String> values = new ArrayList<String>();
		SparseBooleanArray checked = getListView().getCheckedItemPositions();

		for (int i = 0; i < getListView().getCount(); i++) {
			if (checked.get(i)) {
				String value = this.values[i];
				values.add(value);
			}
		}

		return values;
	}

}
