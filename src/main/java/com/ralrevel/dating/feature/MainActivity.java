/*
 * Runs the main screen, a drawer-based navigator whose menu entries swap content fragments into
 * one container or open settings as a separate activity. onCreate wires the drawer, its toggle and
 * the click listeners, so the bound view fields must be set by the time setContentView returns.
 * onPostCreate then picks the first fragment; showFragment records it in currentFragment and
 * highlights its menu entry. Badge counts, the credit balance and the flash-icon flag are read
 * from shared preferences. Event-bus subscriptions refresh the profile header and the flashing
 * action-bar logo, and incoming intents can switch fragments or sign out.
 */
package com.ralrevel.dating.feature;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.AdWordsRemarketing;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.app.ILoveFragmentActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.communication.CommunicationFragment;
import com.ralrevel.dating.feature.communication.IncomingMessageEvent;
import com.ralrevel.dating.feature.favorites.FavoritesFragment;
import com.ralrevel.dating.feature.inappnotifications.InAppNotificationsFragment;
import com.ralrevel.dating.feature.matches.MatchesFragment;
import com.ralrevel.dating.feature.passionmatch.PassionMatchFragment;
import com.ralrevel.dating.feature.profile.Events;
import com.ralrevel.dating.feature.profile.MyProfileFragment;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.splash.SplashActivity;
import com.ralrevel.dating.feature.visitors.VisitorsFragment;
import com.ralrevel.dating.freemium.CreditsDetailsFragment;
import com.ralrevel.dating.service.gcm.GoogleCloudMessagingInitializer;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.RoundedImageView;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class MainActivity extends ILoveFragmentActivity implements
		View.OnClickListener {

	/**
	 * Key for a fragment Class value, used both as an intent extra and in saved instance state.
	 */
	public static final String TARGET = "target";

	@Inject
	GoogleCloudMessagingInitializer gcmInitializer;

	@Inject
	CurrentUser currentUser;

	@InjectView(R.id.side_navigation_drawer_layout)
	DrawerLayout mDrawerLayout;

	@InjectView(R.id.side_navigation_drawer_content)
	ScrollView mDrawerContent;

	@InjectView(R.id.people_side_navigation_my_profile)
	ViewGroup profileContainer;

	@InjectView(R.id.people_side_navigation_my_profile_title)
	TextView profileTitleView;

	@InjectView(R.id.people_side_navigation_my_profile_sub_title)
	TextView profileSubTitleView;

	@InjectView(R.id.people_side_navigation_my_profile_image)
	RoundedImageView profileImageView;

	@InjectView(R.id.people_side_navigation_credits_bluepill)
	TextView creditsBalanceView;

	@InjectView(R.id.people_side_navigation_messages_bluepill)
	TextView messagesBluepillView;

	@InjectView(R.id.people_side_navigation_visitors_bluepill)
	TextView visitorsBluepillView;

	@InjectView(R.id.people_side_navigation_inapp_notifications_bluepill)
	TextView inAppNotificationsBluepillView;

	private ActionBarDrawerToggle mDrawerToggle;
	private Fragment currentFragment;
	/**
	 * Picture id last drawn into profileImageView, so the image reloads only when the id changes;
	 * null forces a reload.
	 */
	private Integer profilePictureId;
	/**
	 * Built lazily once and reused; stopped in onPause.
	 */
	private AnimationDrawable flashDrawable;

	/**
	 * Each id must exist inside mDrawerContent as a ViewGroup whose first child is a TextView,
	 * because highlightSideBarItem casts both. My Profile is not in this list and is wired and
	 * highlighted separately.
	 */
	private static final int MENU_IDS[] = {
			R.id.people_side_navigation_credits,
			R.id.people_side_navigation_favorites,
			R.id.people_side_navigation_matches,
			R.id.people_side_navigation_messages,
			R.id.people_side_navigation_inapp_notifications,
			R.id.people_side_navigation_passion_match,
			R.id.people_side_navigation_settings,
			R.id.people_side_navigation_visitors };

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.people_side_navigation_my_profile:
			showFragment(MyProfileFragment.class);
			break;

		case R.id.people_side_navigation_matches:
			showFragment(MatchesFragment.class);
			break;

		case R.id.people_side_navigation_passion_match:
			showFragment(PassionMatchFragment.class);
			break;

		case R.id.people_side_navigation_credits:
			showFragment(CreditsDetailsFragment.class);
			break;

		case R.id.people_side_navigation_messages:
			showFragment(CommunicationFragment.class);
			// The badge is not redrawn here; it shows the reset count the next time the drawer
			// opens.
			SharedPreferenceUtils.resetUnreadConversationCount(self());
			break;

		case R.id.people_side_navigation_favorites:
			showFragment(FavoritesFragment.class);
			break;

		case R.id.people_side_navigation_visitors:
			showFragment(VisitorsFragment.class);
			break;

		case R.id.people_side_navigation_inapp_notifications:
		    showFragment(InAppNotificationsFragment.class);
			break;

		case R.id.people_side_navigation_settings:
			// Settings is an activity, so currentFragment stays as it was.
			showActivity(SettingsActivity.class);
			break;
			
		default:
			break;
		}
	}

	@AdWordsRemarketing
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side_navigation_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// Closing the drawer clears the saved flash flag, which makes doUpdateActionBar
				// restore the plain logo.
				doRemoveFlashIconFromActionBar();
				supportInvalidateOptionsMenu(); 
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Opening the drawer refreshes the header and badges so they reflect values saved
				// while it was closed.
				doUpdateProfileImage();
				doUpdateBluePills();
				doSendGAEvent();
				supportInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// set on click listener on side navigation menu items
		for (int id : MENU_IDS) {
			View childView = mDrawerContent.findViewById(id);
			// No null check, so a menu id missing from the drawer content throws here.
			childView.setOnClickListener(this);
		}

		// The profile header is not in MENU_IDS, so it needs its own listener.
		profileContainer.setOnClickListener(this);

		// Badges and header are filled once up front so they are correct before the drawer first
		// opens.
		doUpdateBluePills();
		doUpdateProfileImage();
		initActionBar();
		initGCM();		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Done in onPostCreate so the toggle's indicator matches the drawer state after any
		// restore.
		mDrawerToggle.syncState();

		// The intent extra wins over saved state, and Matches is the fallback. For example, after
		// a rotation with no extra and CommunicationFragment saved, that fragment is shown again.
		Class fragmentClass = (Class) IntentUtils.getSerializableExtra(
				getIntent(), TARGET);
		if (fragmentClass == null && savedInstanceState != null
				&& savedInstanceState.containsKey(TARGET)) {
			fragmentClass = (Class) savedInstanceState.getSerializable(TARGET);
		}

		if (fragmentClass == null) {
			showFragment(MatchesFragment.class);
		} else {
			showFragment(fragmentClass);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentFragment != null) {
			// Only the class is saved; on restore showFragment builds a fresh instance.
			outState.putSerializable(TARGET, currentFragment.getClass());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can update its indicator for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
				closeDrawer();
			} else {
				mDrawerLayout.openDrawer(mDrawerContent);
			}
			return true;

		default:
			// Any other item closes an open drawer first, then falls through to the default
			// handling.
			if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
				closeDrawer();
			}
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps down in order: close the drawer, then return to Matches, then ask to exit.
		// For example, on Visitors with the drawer closed, one press shows Matches and the next
		// opens the exit prompt.
		if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
			closeDrawer();
		} else if (!(currentFragment instanceof MatchesFragment)){
			showFragment(MatchesFragment.class);
		} else {
            ILoveAlertDialog.newExitConfirm(self()).show();
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Sign-out checks come before TARGET. The later data check is case-sensitive and matches
		// the word anywhere in the string, so data that only contains "signout" still signs out.
		// Anything else resets to Matches.
		if (shouldSignOut(intent)) {
			doSignOut();
		} else if (intent.hasExtra(TARGET)) {
			Class fragmentClass = (Class) intent.getSerializableExtra(TARGET);
			showFragment(fragmentClass);
		} else if (intent.getDataString() != null
				&& intent.getDataString().contains("signout")) {
			doSignOut();
		} else {
			showFragment(MatchesFragment.class);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The animation restarts only when doUpdateActionBar next takes its show branch.
		if (flashDrawable != null) {
		    flashDrawable.stop();
		}
	}
	
	/*
	 * An intent can carry an indicator telling the application to sign out.
	 */
	private boolean shouldSignOut(Intent intent) {
		// The extra counts by presence alone, whatever its value; the data string must equal the
		// word exactly, ignoring case.
		return intent.hasExtra("signOut")
				|| (intent.getDataString() != null && intent.getDataString()
						.equalsIgnoreCase("signout"));
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);		
	}


	private void initGCM() {
		gcmInitializer.init(this);
	}

    /**
     * The logo flashes only when the saved flag is true and the total notification count is above
     * zero. Frame durations are in milliseconds: 500 for the base, 75 for each of three steps up,
     * 750 at full, then 75 for each of three steps down. That gives a looping 1700 ms cycle.
     */
    private void doUpdateActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			boolean show = SharedPreferenceUtils
					.getNotificationFlashIconState(self())
					&& SharedPreferenceUtils.getTotalNotificationCount(self()) > 0;
			if (show) {
				if (flashDrawable == null) {
					flashDrawable = new AnimationDrawable();
					flashDrawable.setOneShot(false);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.ic_launcher), 500);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.launcher_flash_025), 75);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.launcher_flash_050), 75);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.launcher_flash_075), 75);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.launcher_flash_100), 750);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.launcher_flash_075), 75);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.launcher_flash_050), 75);
					flashDrawable.addFrame(getResources().getDrawable(
							R.drawable.launcher_flash_025), 75);
				}

				actionBar.setLogo(flashDrawable);
				flashDrawable.start();

				// Badges are refreshed alongside the flash so the counts behind it are current.
				doUpdateBluePills();
			} else {
				if (flashDrawable != null) {
					flashDrawable.stop();
				}
				actionBar.setLogo(R.drawable.ic_launcher);

				// Resyncs the drawer toggle after the logo is replaced.
				mDrawerToggle.syncState();
			}
		}		
	}
	
	private void doRemoveFlashIconFromActionBar() {
		// The flag is saved as false before the update, so doUpdateActionBar takes the branch that
		// stops the animation.
		SharedPreferenceUtils.saveNotificationFlashIconState(self(), false);
		doUpdateActionBar();
	}

	private void doUpdateBluePills() {
		updateCreditBalance();
		updateUnreadConversationCount();
		updateNewestVisitorCount();
		updateUnreadInAppNotificationCount();
	}

	private void updateCreditBalance() {
		int credits = SharedPreferenceUtils.getCreditBalance(this);
		creditsBalanceView.setText(String.valueOf(credits));
		// Uses INVISIBLE rather than GONE, so the badge keeps its layout space; zero or negative
		// values are hidden.
		creditsBalanceView.setVisibility(credits > 0 ? View.VISIBLE
				: View.INVISIBLE);
	}

	private void updateUnreadConversationCount() {
		int count = SharedPreferenceUtils.getUnreadConversationCount(this);
		messagesBluepillView.setText(String.valueOf(count));
		messagesBluepillView.setVisibility(count > 0 ? View.VISIBLE
				: View.INVISIBLE);
	}

	private void updateNewestVisitorCount() {
		int count = SharedPreferenceUtils.getNewestVisitorCount(this);
		visitorsBluepillView.setText(String.valueOf(count));
		visitorsBluepillView
				.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateUnreadInAppNotificationCount() {
		int count = SharedPreferenceUtils.getUnreadInAppNotificationCount(this);
		inAppNotificationsBluepillView.setText(String.valueOf(count));
		inAppNotificationsBluepillView
				.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void doUpdateProfileImage() {
		UserProfile profile = currentUser.getMyProfile();
		// With no profile loaded, the header keeps whatever it showed before.
		if (profile != null) {
			profileTitleView.setText(UserProfilePresenter
					.getProfileName(profile));
			// Reloads when nothing is cached or the id differs. A profile whose picture id is null
			// reloads on every call, because equals(null) is false and null is cached again.
			if (profilePictureId == null
					|| !profilePictureId.equals(profile.getProfilePictureId())) {
				UserProfilePresenter.setProfileImageSilhouette(profileImageView, null,
						profile, ImageStyle.USER_PROFILE);
				profilePictureId = profile.getProfilePictureId();
			}
		}
	}

	/**
	 * Steps run in order: end the session, unregister the device, launch the splash screen, and
	 * finish so this activity leaves the back stack.
	 */
	private void doSignOut() {
		// sign out
		currentUser.signOut();

		// Unregister device before redirecting
		gcmInitializer.terminate(this);

		startActivity(new Intent(this, SplashActivity.class));

		finish();
	}

	/**
	 * Reselecting the current class only shows the existing instance and keeps its state.
	 * Otherwise a new instance is made through the class's no-argument constructor. If that
	 * throws, currentFragment is unchanged and an empty transaction commits. In every case the
	 * drawer closes afterwards.
	 */
	private void showFragment(Class fragmentClass) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (currentFragment != null
				&& currentFragment.getClass() == fragmentClass) {
			ft.show(currentFragment);
		} else {
			try {
				currentFragment = (Fragment) fragmentClass.newInstance();
				ft.replace(R.id.side_navigation_main_content, currentFragment);
			} catch (Exception e) {
				//Do nothing
			}
		}

		ft.commit();
		closeDrawer();

		highlightSideBarItem(getMenuViewIdForFragment(fragmentClass));
	}

	private void showActivity(Class activityClass) {
		startActivity(new Intent(self(), activityClass));
		closeDrawer();
	}

	/**
	 * Any class not listed, including MatchesFragment itself and null, maps to the Matches entry.
	 */
	private int getMenuViewIdForFragment(Class fragmentClass) {
		int viewId = R.id.people_side_navigation_matches; // pick "Matches" as
															// default

		if (MyProfileFragment.class == fragmentClass) {
			viewId = R.id.people_side_navigation_my_profile;
		} else if (CommunicationFragment.class == fragmentClass) {
			viewId = R.id.people_side_navigation_messages;
		} else if (FavoritesFragment.class == fragmentClass) {
			viewId = R.id.people_side_navigation_favorites;
		} else if (VisitorsFragment.class == fragmentClass) {
			viewId = R.id.people_side_navigation_visitors;
		} else if (PassionMatchFragment.class == fragmentClass) {
			viewId = R.id.people_side_navigation_passion_match;
		} else if (InAppNotificationsFragment.class == fragmentClass) {
			viewId = R.id.people_side_navigation_inapp_notifications;
		} else if (CreditsDetailsFragment.class == fragmentClass) {
			viewId = R.id.people_side_navigation_credits;
		}

		return viewId;
	}

	private void closeDrawer() {
		mDrawerLayout.closeDrawer(mDrawerContent);
	}

	/**
	 * The selected entry gets orange bold text and every other entry gets darker gray regular
	 * text. A selectedId outside MENU_IDS, such as My Profile's, leaves all of the list entries
	 * unselected.
	 */
	private void highlightSideBarItem(final int selectedId) {
		int orangeColor = getResources().getColor(R.color.ilove_orange);
		int grayDarkerColor = getResources()
				.getColor(R.color.ilove_gray_darker);

		for (int id : MENU_IDS) {
			ViewGroup menuView = (ViewGroup) mDrawerContent.findViewById(id);
			TextView childView = (TextView) menuView.getChildAt(0);

			if (id == selectedId) {
				childView.setTextColor(orangeColor);
				FontUtils.useNerisBoldFont(childView);
			} else {
				childView.setTextColor(grayDarkerColor);
				FontUtils.useNerisRegularFont(childView);
			}
		}

		// Highlight "My Profile" separately
		if (R.id.people_side_navigation_my_profile == selectedId) {
			profileSubTitleView.setTextColor(orangeColor);
			FontUtils.useNerisBoldFont(profileSubTitleView);
		} else {
			profileSubTitleView.setTextColor(grayDarkerColor);
			FontUtils.useNerisRegularFont(profileSubTitleView);
		}
	}

	@Subscribe
	public void onMyProfileLoadedEvent(Events.MyProfileLoadedEvent event) {
		// Clearing the cache forces a redraw even when the picture id is unchanged, for example
		// after new profile data arrives.
		profilePictureId = null;
		doUpdateProfileImage();
	}

	// Tracked through the annotation each time the side navigation opens
	@AnalyticsEvent(action = "Opened", category = "SideNavigation")
	private void doSendGAEvent() {
	}
	
	@Subscribe
	public void onNotificationsEvent(final SideNavigationNotificationEvent event) {
		// Rechecks the saved flag and count to start or stop the flashing logo.
		doUpdateActionBar();
	}
		
	@Subscribe
	public void onDeadEvent(DeadEvent event) {
		// The bus posts a DeadEvent for an event that had no subscriber. Only unhandled
		// incoming-message events are acted on here; they are redirected using this activity as
		// context.
		if (event.event instanceof IncomingMessageEvent) {
			IncomingMessageEvent incomingMessageEvent = (IncomingMessageEvent)event.event;
			incomingMessageEvent.redirect(self());
		}
	}
}
