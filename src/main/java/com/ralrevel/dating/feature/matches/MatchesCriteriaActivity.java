/*
 * Edits the user's match search criteria on one screen and hands the result back. onCreate loads
 * the criteria once from CurrentUser, fills the radio buttons, checkboxes, age range and distance
 * from it, and picks a location to show through setLocation, which may resolve an Address
 * asynchronously with CurrentUser.locate. The chosen Address is kept in currentAddress, saved and
 * restored with the instance state, and exchanged with LocationSelectorActivity. Leaving by Up or
 * Back writes the widget values into the same SearchCriteria object and stores it on CurrentUser.
 * It then either returns the criteria as a result or starts MainActivity with them.
 */
package com.ralrevel.dating.feature.matches;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.matches.criteria.AgeRangeSeekBar;
import com.ralrevel.dating.feature.matches.criteria.DistanceSeekBar;
import com.ralrevel.dating.feature.matches.criteria.LocationSelectorActivity;
import com.ralrevel.dating.service.location.LocationUpdateIntentService;
import com.ralrevel.dating.service.location.LocationUtils;
import com.ralrevel.dating.ui.FontUtils;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.search.SearchCriteria;

@Analytics("Matches/Criteria")
public class MatchesCriteriaActivity extends ILoveActivity {

	/**
	 * Request code for LocationSelectorActivity; onActivityResult matches on it to read the picked
	 * address.
	 */
	private static final int REQUEST_CODE_LOCATION_SELECTION = 110;
	private static final int LOCATION_CHANGED = 500;
	
	@InjectView(R.id.search_criteria_gender_male) RadioButton genderMaleCheck;
	@InjectView(R.id.search_criteria_gender_female) RadioButton genderFemaleCheck;
	@InjectView(R.id.search_criteria_distance) DistanceSeekBar distanceSeek;
	@InjectView(R.id.search_criteria) ViewGroup container;
	@InjectView(R.id.search_criteria_target_gender_girls) CheckBox targetGenderFemaleCheck;
	@InjectView(R.id.search_criteria_online_now) CheckBox statusOnlineCheck;
	@InjectView(R.id.search_criteria_target_gender_guys) CheckBox targetGenderMaleCheck;
	@InjectView(R.id.search_criteria_new_here) CheckBox newOnlyCheck;
	@InjectView(R.id.age_seekbar) AgeRangeSeekBar ageSeekBar;
	@InjectView(R.id.age_max_label) TextView ageMaxView;
	@InjectView(R.id.age_min_label) TextView ageMinView;
	@InjectView(R.id.search_criteria_location) TextView locationView;
	
	/**
	 * Supplied by Guice injection; it is the source and the destination of the criteria, and it
	 * resolves locations to addresses.
	 */
	@Inject private CurrentUser currentUser;
	/**
	 * Filled lazily by getSearchCriteria. getNewSearchCriteria later rewrites this same object in
	 * place, so the object read at start is the one stored back.
	 */
	private SearchCriteria searchCriteria;
	/**
	 * The last address that was resolved or restored. It is null until setLocationSummary(Address)
	 * runs or saved state supplies one. getNewSearchCriteria converts it into the criteria's geo
	 * location.
	 */
	private Address currentAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.matches_criteriapreferences);
		searchCriteria = getSearchCriteria();
		// A recreated screen keeps the address picked before, which setLocation then shows.
		if (savedInstanceState != null) {
			currentAddress = (Address) savedInstanceState.getParcelable("address");
		}

		FontUtils.overrideTextViewFont(container);
		
		initActionBar();
		// initPreferences runs before the target-gender listeners exist, so setting both
		// checkboxes from the criteria cannot trip the rule that keeps one checked.
		initPreferences();
		initLookingForBehavior();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up does the same as Back: it saves the criteria and closes the screen.
			applyChangesAndFinish();
			isHandled = true;
			
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		
		return isHandled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case REQUEST_CODE_LOCATION_SELECTION:
				// The result code is not checked, so any returned intent that carries an address
				// is applied.
				if (data != null && data.hasExtra("address")) {
					Address location = (Address) data.getParcelableExtra("address");
					// The picked Address is turned back into a Location and resolved again. The
					// shown text and currentAddress therefore come from the locate result, not
					// directly from the picker.
					initLocationOnCriteria(LocationUtils.toLocation(location));
				}
			break;
				
			// A result arriving with this request code starts LocationUpdateIntentService and
			// reads nothing from the data.
			case LOCATION_CHANGED:
				Intent intent = new Intent(this, LocationUpdateIntentService.class);
				startService(intent);
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// currentAddress may be null; the null is stored as is, and reading the key back yields
		// null.
		outState.putParcelable("address", currentAddress);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		
		// This runs after onCreate, which has already read the same key. It reassigns
		// currentAddress, but the text that setLocation showed is not refreshed.
		currentAddress = (Address) state.getParcelable("address");
	}
	
	@Override
	public void onBackPressed() {
		// super is not called; the screen closes through applyChangesAndFinish, which always
		// finishes.
		applyChangesAndFinish();
	}
	
	@AnalyticsEvent(action="Location Click", category="Search")
	@OnClick(R.id.search_criteria_location)
	public void onLocationClick(View view) {
		final Intent intent = new Intent(self(), LocationSelectorActivity.class);
		
		// The current address is passed to the selector only when one is known.
		if (currentAddress != null) {
			intent.putExtra("address", currentAddress);
		}
		
		startActivityForResult(intent, REQUEST_CODE_LOCATION_SELECTION);
	}
	
	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.actionbar_search);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void initPreferences() {
		// This returns the object cached by onCreate, not a fresh read from CurrentUser.
		final SearchCriteria criteria = getSearchCriteria();
		
		setGender(criteria.getGender());
		setOnline(criteria.isSearchingForOnlineUsers());
		setTargetGender(criteria.getTargetGender());
		setNewHere(criteria.isSearchingForNewUsers());
		setMinimumAge(criteria.getMinimumAge());
		setMaximumAge(criteria.getMaximumAge());
		
		// The listener only refreshes the two labels. The bar's values are read again when the
		// criteria are saved.
		ageSeekBar.setOnRangeSeekBarChangeListener(new AgeRangeSeekBar.OnRangeSeekBarChangeListener() {
			
			@Override
			public void onRangeSeekBarValuesChanged(AgeRangeSeekBar bar,
					int minValue, int maxValue) {
				updateAgeRange(minValue, maxValue);
			}
		});
		
		// The labels are set from the bar after the setters ran, so they show what the bar holds
		// rather than the raw criteria values.
		ageMinView.setText(String.valueOf(ageSeekBar.getSelectedMinValue()));
		ageMaxView.setText(String.valueOf(ageSeekBar.getSelectedMaxValue()));
		
		setDistance(criteria.getDistance());
		setLocation(criteria);
	}
	
	// At least one target gender always stays checked
	private void initLookingForBehavior() {
		
		targetGenderFemaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// If "girls" is unchecked while "guys" is already unchecked, the box is checked
				// again. That re-check fires this listener once more with isChecked true, which
				// does nothing, so it does not loop.
				if (!isChecked && !targetGenderMaleCheck.isChecked()) {
					buttonView.setChecked(true);
				}
			}
		});
		
		targetGenderMaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Mirror of the rule above, so at least one of the two boxes stays checked.
				if (!isChecked && !targetGenderFemaleCheck.isChecked()) {
					buttonView.setChecked(true);
				}
			}
		});
	}
	
	private void applyChangesAndFinish() {
		
		// The caller decides the exit path through the createActivity extra. When it is set, a new
		// MainActivity is started; otherwise the criteria go back as this activity's result.
		if (shouldInstanciatePeopleActivity()) {
			notifyNewPeopleActivity(Activity.RESULT_OK);
		}
		else {
			notifyPeopleActivity(Activity.RESULT_OK);
		}
	}
	
	private void notifyPeopleActivity(int resultCode) {
		final Intent data = new Intent();
		
		// setResult gets the same Intent object that the criteria extra is added to afterwards,
		// before finish is called.
		setResult(resultCode, data);
		
		// Both callers pass RESULT_OK, so the criteria are always stored and attached.
		if (resultCode == Activity.RESULT_OK) {
			final SearchCriteria newCriteria = getNewSearchCriteria();
			
			currentUser.setSearchCriteria(newCriteria);
			data.putExtra("criteria", newCriteria);
		}
		
		finish();
	}
	
	private boolean shouldInstanciatePeopleActivity() {
		final Intent parentIntent = getIntent();
		
		// A missing intent, missing extras or a missing key all count as false.
		return parentIntent != null 
				&& parentIntent.getExtras() != null
				&& parentIntent.getExtras().getBoolean("createActivity", false);
	}
	
	private void notifyNewPeopleActivity(int resultCode) {
		
		if (resultCode == Activity.RESULT_OK) {
			final SearchCriteria newCriteria = getNewSearchCriteria();
			currentUser.setSearchCriteria(newCriteria);
			
			// The criteria travel as the "criteria" extra, the same key used in the returned
			// result.
			final Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("criteria", newCriteria);
			startActivity(intent);
		}
		
		finish();
	}
	
	private SearchCriteria getSearchCriteria() {
		
		// If CurrentUser returns null, the cache stays empty and the next call asks again.
		if (searchCriteria == null) {
			searchCriteria = currentUser.getSearchCriteria();
		}
		
		return searchCriteria;
	}
	
	private SearchCriteria getNewSearchCriteria() {
		final SearchCriteria criteria = getSearchCriteria();
		
		// Defaults are applied first, so any criteria field not set below falls back to its
		// default rather than keeping an old value.
		criteria.usingDefaults();
		criteria.forGender(getGender());
		criteria.forTargetGender(getTargetGender());
		criteria.searchingForOnlineUsers(isOnline());
		criteria.searchingForNewUsers(isNewHere());
		criteria.withMinimumAgeOf(getMinimumAge());
		criteria.withMaximumAgeOf(getMaximumAge());
		criteria.lookingAroundTheDistanceOf(getDistance());
		// Postcode and country are cleared, and the search is pinned to the address's geo location
		// with nearby searching on.
		criteria.usingPostcode(null);
		criteria.usingCountry(null);
		criteria.usingGeoLocation(LocationUtils.toGeoLocation(currentAddress));
		criteria.searchNearBy(true);
		
		return criteria;
	}
	
	private void setOnline(boolean isOnline) {
		statusOnlineCheck.setChecked(isOnline);
	}
	
	private boolean isOnline() {
		return statusOnlineCheck.isChecked();
	}
	
	private void setGender(Gender value) {
		// A null gender selects male. Female is checked only when the value says so.
		genderMaleCheck.setChecked(value == null || value.isMale());
		genderFemaleCheck.setChecked(value != null && value.isFemale());
	}
	
	private Gender getGender() {
		// Any state other than "male checked" counts as female.
		return genderMaleCheck.isChecked() ? Gender.MALE : Gender.FEMALE;
	}
	
	private void setTargetGender(TargetGender value) {
		// A null target selects guys only. BOTH checks both boxes.
		targetGenderMaleCheck.setChecked(value == null || value.isMale() || value.isBoth());
		targetGenderFemaleCheck.setChecked(value != null && (value.isFemale() || value.isBoth()));
	}
	
	private TargetGender getTargetGender() {
		// Both checked gives BOTH, and male alone gives MALE. Every other case gives FEMALE,
		// including neither box checked, which the listeners prevent.
		return targetGenderMaleCheck.isChecked() && targetGenderFemaleCheck.isChecked() 
				? TargetGender.BOTH : (targetGenderMaleCheck.isChecked() ? TargetGender.MALE : TargetGender.FEMALE);
	}
	
	private void setNewHere(boolean isNew) {
		newOnlyCheck.setChecked(isNew);
	}
	
	private boolean isNewHere() {
		return newOnlyCheck.isChecked();
	}
	
	private void setMinimumAge(Integer age) {
		ageSeekBar.setSelectedMinValue(age);
	}
	
	private int getMinimumAge() {
		return ageSeekBar.getSelectedMinValue();
	}
	
	private void setMaximumAge(Integer age) {
		ageSeekBar.setSelectedMaxValue(age);
	}
	
	private int getMaximumAge() {
		return ageSeekBar.getSelectedMaxValue();
	}
	
	private void updateAgeRange(int minAge, int maxAge) {
		ageMinView.setText(String.valueOf(minAge));
		ageMaxView.setText(String.valueOf(maxAge));
	}
	
	private void setDistance(Integer distance) {
		distanceSeek.setDistance(distance);
	}
	
	private Integer getDistance() {
		return distanceSeek.getDistance();
	}
	
	/**
	 * Location sources, in priority order: the address kept across a recreation, the criteria's
	 * country code, the criteria's stored location, the user's current location, then the
	 * profile's country code. If none exists, the location text is left as laid out.
	 */
	private void setLocation(SearchCriteria criteria) {
		
		if (currentAddress != null) {
			setLocationSummary(currentAddress);
		}
		else if (criteria.getCountryCode() != null) {
			setLocationWithCountry(criteria.getCountryCode());
		}
		else if (criteria.hasLocation()) {
			initLocationOnCriteria(LocationUtils.toLocation(criteria.getLocation()));
		}
		else {
			
			if (currentUser.getLocation() != null) {
				initLocationOnCriteria(currentUser.getLocation());
			}
			else if (currentUser.getMyProfile() != null && currentUser.getMyProfile().getCountryCode() != null){
				setLocationWithCountry(currentUser.getMyProfile().getCountryCode());
			}
		}
	}
	
	private void setLocationWithCountry(String inCountry) {
		// These are parallel arrays: the code at index i pairs with the coordinate string at the
		// same index.
		final String[] countryCodes = getResources().getStringArray(R.array.country_selection_values);
		final String[] coordinates = getResources().getStringArray(R.array.country_selection_coordinates);
		
		for(int i = 0; i < countryCodes.length; i++) {
			
			// The match ignores case. A code that is not in the list leaves the location text
			// unchanged.
			if (countryCodes[i].equalsIgnoreCase(inCountry)) {
				initLocationOnCriteria(LocationUtils.toLocation(coordinates[i]));
				break;
			}
		}
	}
	
	private void initLocationOnCriteria(Location location) {
		// The old text is cleared first, so a stale address is not shown while locate runs. An
		// invalid location leaves the text blank, and currentAddress keeps its previous value.
		setLocationSummary((String) null);
		
		if (LocationUtils.isValid(location)) {
			currentUser.locate(location, new AsyncCallback<Address>(this) {
				
				@Override
				public void onSuccess(Address result) {
					// Only a successful lookup updates currentAddress and the text; a failure
					// leaves the text blank.
					setLocationSummary(result);
				}
			});
		}
	}
	
	private void setLocationSummary(String location) {
		locationView.setText(location);
	}
	
	private void setLocationSummary(Address address) {
		// Storing the address here is what lets the saved state, the selector and
		// getNewSearchCriteria see it.
		currentAddress = address;
		
		setLocationSummary(LocationUtils.formatShortAddress(currentAddress));
	}
}
