/*
 * Shows the account settings preference screen and points its change-email entry at
 * ChangeEmailActivity, passing the current UserSettings along as the "settings" extra. The
 * settings normally arrive as that same extra from the caller. If the extra is missing, onResume
 * fetches them through currentUser under an indeterminate progress callback. initSettings stores
 * the value and wires the preferences only when it is non-null, so the change-email entry has no
 * intent until settings exist.
 */
package com.ralrevel.dating.feature.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILovePreferenceActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.settings.email.ChangeEmailActivity;
import com.jestadigital.ilove.api.domain.UserSettings;

@Analytics("Settings/Account")
public class AccountSettingsActivity extends ILovePreferenceActivity {

	@Inject
	CurrentUser currentUser;
	private UserSettings settings;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before super.onCreate and setContentView add
		// content, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_account);
		setContentView(R.layout.settings);
		initActionBar();
		// A missing extra casts to null, which leaves settings unset so that onResume triggers a
		// fetch instead.
		initSettings((UserSettings) getIntent().getSerializableExtra("settings"));
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Settings that came from the intent or an earlier fetch are not reloaded, and every
		// resume retries while they are still null.
		if(settings == null) {
			loadSettings();
		}
	}

	private void initActionBar() {
		final ActionBar bar = getSupportActionBar();
		bar.setTitle(R.string.actionbar_account_settings);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}

	private void loadSettings() {
		currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(self()) {
			@Override
			public void onSuccess(UserSettings result) {
				initSettings(result);
			}
		});
	}
	
	private void initSettings(final UserSettings settings) {
		// The field is assigned even when the value is null, which keeps the null check in
		// onResume able to retry later.
		this.settings = settings;
		
		if(settings != null) {
			initPreferences();
		}
	}
	
	private void initPreferences() {
		PreferenceScreen changeEmailPref = (PreferenceScreen) findPreference("settings_change_email");
		Intent changeEmailIntent = new Intent(self(), ChangeEmailActivity.class);
		// The settings travel as a Serializable extra, so ChangeEmailActivity receives a
		// deserialized copy rather than this field.
		changeEmailIntent.putExtra("settings", settings);
		changeEmailPref.setIntent(changeEmailIntent);
	}

}
