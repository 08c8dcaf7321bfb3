/*
 * Top-level settings screen. On every resume it fetches the user's settings, then points the
 * account and notifications-center entries at their activities with the settings attached as the
 * "settings" extra. It also refreshes the credits and private-mode widgets from values cached in
 * shared preferences. The options menu offers sign-out, which hands control to MainActivity with a
 * signout URI and closes this screen.
 */
package com.ralrevel.dating.feature.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILovePreferenceActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.settings.notifications.NotificationsCenterActivity;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.UserSettings;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;

@Analytics("Settings")
public class SettingsActivity extends ILovePreferenceActivity {

	@Inject
	CurrentUser currentUser;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// This must come before super.onCreate and setContentView, because window features cannot
		// be requested once content exists.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		addPreferencesFromResource(R.xml.settings);

		initActionBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The settings are reloaded on every resume, not just when missing, so the extras and
		// widgets reflect changes made in a child screen after the user comes back.
		loadSettings();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.settings_menu, menu);
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result defaults to true, so the home and signout cases report the item as consumed,
		// and only the default branch asks the superclass.
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.settings_menu_signout:
			doSignout();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void initActionBar() {
		final ActionBar bar = getSupportActionBar();
		bar.setTitle(R.string.actionbar_settings);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}

	private void loadSettings() {
		currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(self()) {
			@Override
			public void onSuccess(UserSettings result) {
				initPreferences(result);
			}
		});
	}

	private void initPreferences(final UserSettings settings) {
		// Until the first load succeeds, these entries have no intent attached, so tapping them
		// opens nothing.
		PreferenceScreen accountPref = (PreferenceScreen) findPreference("settings_account");
		Intent accountIntent = new Intent(self(), AccountSettingsActivity.class);
		accountIntent.putExtra("settings", settings);
		accountPref.setIntent(accountIntent);
		
		// Both widgets read cached shared-preference values rather than the settings just fetched.
		initCreditsWidget();
		initPrivateModeWidget();
		
		PreferenceScreen notificationsCenterPref = (PreferenceScreen) findPreference("settings_notifications_center");
		Intent notificationsCenterIntent = new Intent(self(), NotificationsCenterActivity.class);
		notificationsCenterIntent.putExtra("settings", settings);
		notificationsCenterPref.setIntent(notificationsCenterIntent);		
	}
	
	private void initCreditsWidget() {
		TextView creditsWidgetText = (TextView) findViewById(R.id.settings_credits_widget_credits);
		
		// The credits widget lives in the layout, so it is filled and made visible only when that
		// view is actually found.
		if(creditsWidgetText != null) {
			creditsWidgetText.setText(String.valueOf(SharedPreferenceUtils.getCreditBalance(self())));
			creditsWidgetText.setVisibility(View.VISIBLE);
		}
	}
	
	private void initPrivateModeWidget() {
		BrowseSecretlyState browseSecretlyState = SharedPreferenceUtils.getBrowseSecretlyState(self());
		TextView privateModeTextView = (TextView) findViewById(R.id.settings_privatemode_widget_state);
		
		// An expired state hides the widget. Otherwise it is shown with an on or off label taken
		// from isActive.
		if(browseSecretlyState.hasExpired()) {
			ViewUtils.setVisible(privateModeTextView, false);
		}
		else {
			ViewUtils.setVisible(privateModeTextView, true);
			privateModeTextView.setText(browseSecretlyState.isActive()?R.string.switch_on:R.string.switch_off);	
		}
	}

	private void doSignout() {
		Intent intent = new Intent(self(), MainActivity.class);
		// MainActivity receives the signout request as this data URI, and finish removes settings
		// from the back stack.
		intent.setData(Uri.parse("target://signout"));
		startActivity(intent);
		finish();
	}

}
