/*
 * Runs a multi-page sign-up wizard in a ViewPager. Each page is a SignUpBaseFragment that
 * validates its own input and merges it into a SignUpRegistrationAttributesBuilder, and the page
 * set is trimmed when FacebookData arrives with the launching intent. Advancing, from a click or a
 * bus GoNextPageEvent, validates the current page. On the last page every page is revalidated and
 * merged, a location and a password are filled in if missing, and the account is registered
 * through AsyncApi. Success saves the auth token, patches the profile and opens MainActivity,
 * while server validation errors go to tagged fields or an alert.
 */
package com.ralrevel.dating.feature.signup;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.analytics.adjustio.AdjustIOUtils;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressDialogCallback;
import com.ralrevel.dating.app.ILoveFragmentActivity;
import com.ralrevel.dating.config.ExceptionNotifier;
import com.ralrevel.dating.domain.CurrentLocation;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.feature.splash.SplashActivity;
import com.ralrevel.dating.service.location.LocationUtils;
import com.ralrevel.dating.ui.ClickableSelectorSpan;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.sitecontent.SiteContentActivityHelper;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;
import com.ralrevel.dating.util.ValidationUtils;
import com.ralrevel.util.PRNG;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.ImageNoStyleUri;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.exception.AuthenticationException;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.net.exception.EntityError;
import com.jestadigital.ilove.api.posts.Post;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Analytics("SignUp")
public class SignUpFragmentActivity extends ILoveFragmentActivity {

	/**
	 * Profile data from the launching intent. It is null for a plain sign-up, and it decides which
	 * pages initPager adds.
	 */
	private FacebookData fbData;

	@Inject
	private CurrentLocation currentGpsLocation;
	/**
	 * Location sent with registration when no page supplies one. Each "address" event replaces it,
	 * and it is kept in the saved instance state.
	 */
	private GeoLocation currentLocation;
	/**
	 * Address from the last "address" event. It is the source of the city and country patched into
	 * the profile after registration.
	 */
	private Address currentAddress;
	/**
	 * Location as first resolved in initDefaultValue. onResume reverse-geocodes only once this is
	 * non-null.
	 */
	private GeoLocation initialCurrentLocation;
	/**
	 * Marks that initialCurrentLocation was captured, so a recreated activity keeps the first
	 * value instead of taking a later location.
	 */
	private boolean initialCurrentLocationSet;

	private SignUpViewPagerAdapter pagerAdapter;

	@Inject
	private ExceptionNotifier exceptionNotifier;

	@Inject
	private AsyncApi asyncApi;

	@InjectView(R.id.signup_tac_pp)
	TextView termsAndConditionsPrivacyPolicyText;
	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.signup_pager_indicator)
	CirclePageIndicator pagerIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		fbData = (FacebookData) IntentUtils.getExtraFrom(getIntent());
		// Restores state before initDefaultValue runs, so a saved location wins over a fresh
		// lookup and the initial location is not captured a second time.
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		}
		initActionBar();
		initDefaultValue();
		// initPager reads fbData and currentLocation, so it must run after the steps above.
		initPager();
		initLinks();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			showSplashActivity();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		final int currentPage = pager.getCurrentItem();
		// Back moves one page left with animation. From the first page it opens SplashActivity and
		// finishes this one instead of the default back handling.
		if (currentPage - 1 >= 0) {
			pager.setCurrentItem(currentPage - 1, true);
		} else {
			showSplashActivity();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in restoreInstanceState.
		outState.putSerializable("currentLocation", currentLocation);
		outState.putParcelable("currentAddress", currentAddress);
		outState.putSerializable("initialCurrentLocation",
				initialCurrentLocation);
		outState.putBoolean("initialCurrentLocationSet",
				initialCurrentLocationSet);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reapplies the same saved values read in onCreate. It does not rerun initDefaultValue or
		// rebuild the pager.
		super.onRestoreInstanceState(savedInstanceState);
		restoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		initLinks();
		// Reverse-geocodes only when both a starting and a current location exist. A non-null
		// result for the location still current goes out as an "address" event, which this
		// activity itself receives in onAttributeChangedEvent; a place picked meanwhile stays.
		if (initialCurrentLocation != null && currentLocation != null) {
			final GeoLocation located = currentLocation;
			asyncApi.locate(currentLocation.getLatitude(),
					currentLocation.getLongitude(),
					new AsyncCallback<Address>(self()) {
						@Override
						public void onSuccess(Address result) {
							if (result != null && located == currentLocation) {
								fireAttributeChanged("address", result);
							}
						}
					});
		}
	}

	@Subscribe
	public void onAttributeChangedEvent(SignUpEvents.AttributeChangedEvent event) {
		// Also receives the "address" events this activity posts itself, and makes that address
		// the registration location. A null value clears both the address and the location.
		if (event.is("address")) {
			setLocation((Address) event.getValue());
		}
	}

	@Subscribe
	public void onGoNextPageEvent(SignUpEvents.GoNextPageEvent event) {
		doGoNextPage();
	}

	/**
	 * Button handlers and the bus event above all lead to doGoNextPage.
	 */
	public void onNextPageClick(View v) {
		doGoNextPage();
	}

	/**
	 * Same as onNextPageClick, but it is also tagged with a conversion analytics event.
	 */
	@AnalyticsEvent(category = "Conversion", action = "Registration Initiated")
	public void onCreateAccountClick(View v) {
		doGoNextPage();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.signup_create_profile);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initDefaultValue() {
		// A location restored from saved state is kept. Otherwise the injected CurrentLocation is
		// used if it holds a fix, then the platform's last known location; if neither exists,
		// currentLocation stays null.
		if (currentLocation == null) {
			if (currentGpsLocation != null && currentGpsLocation.get() != null) {
				Location loc = currentGpsLocation.get();
				currentLocation = new GeoLocation(loc.getLatitude(),
						loc.getLongitude());
			} else {
				Location lastKnownLocation = LocationUtils
						.getLastKnownLocation(self());
				if (lastKnownLocation != null) {
					currentLocation = new GeoLocation(
							lastKnownLocation.getLatitude(),
							lastKnownLocation.getLongitude());
				}
			}
		}
		// Captures the starting location only once per sign-up, and the saved flag carries this
		// across restarts.
		if (!initialCurrentLocationSet) {
			initialCurrentLocation = currentLocation;
			initialCurrentLocationSet = true;
		}
	}

	private void initPager() {
		pagerAdapter = new SignUpViewPagerAdapter(self());

		if (fbData == null) {
			pagerAdapter.addFragment(SignUpIAmFragment.class);
			pagerAdapter.addFragment(SignUpLookingForFragment.class);
			pagerAdapter.addFragment(SignUpAboutMeFragment.class);
			pagerAdapter.addFragment(SignUpLoginInfoFragment.class);
		} else {
			if (fbData.getGender() == null) {
				pagerAdapter.addFragment(SignUpIAmFragment.class);
			}
			pagerAdapter.addFragment(SignUpLookingForFragment.class);
			// About me is skipped only when the birthday is present and within the allowed age
			// range and a location is known. For example, a valid birthday with no location still
			// shows the page.
			if (fbData.getBirthday() == null
					|| !ValidationUtils.isOlderEnough(fbData.getBirthday())
					|| ValidationUtils.isTooOld(fbData.getBirthday())
					|| currentLocation == null) {
				pagerAdapter.addFragment(SignUpAboutMeFragment.class);
			}
			if (fbData.getEmail() == null) {
				pagerAdapter.addFragment(SignUpLoginInfoFragment.class);
			} else {
				pagerAdapter.addFragment(SignUpUsernameFragment.class);
			}
		}
		pagerAdapter.addFragment(SignUpPhotoUploadFragment.class);
		pager.setAdapter(pagerAdapter);
		// Keeps every page instantiated off screen, so the pages' views stay created while the
		// user moves back and forth.
		pager.setOffscreenPageLimit(pagerAdapter.getCount());
		pagerIndicator.setViewPager(pager);
	}

	private void initLinks() {
		// Builds the text as the intro, a space, the terms link, " & ", then the privacy link.
		// Each span covers its whole label. LinkMovementMethod is what makes the spans respond to
		// taps.
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				getString(R.string.signup_view_tac_pp));
		spanBuilder.append(' ');
		SpannableString span1 = new SpannableString(
				getString(R.string.signup_terms_and_conditions));
		span1.setSpan(new ClickableSelectorSpan() {
			@Override
			public void doOnClick(View widget) {
				startActivity(SiteContentActivityHelper
						.newTermsAndConditionsIntent(self()));
			}
		}, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.append(span1);
		spanBuilder.append(' ').append(getString(R.string.ampersand))
				.append(' ');
		SpannableString span2 = new SpannableString(
				getString(R.string.signup_privacy_policy));
		span2.setSpan(new ClickableSelectorSpan() {
			@Override
			public void doOnClick(View widget) {
				startActivity(SiteContentActivityHelper
						.newPrivacyPolicyIntent(self()));
			}
		}, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.append(span2);
		termsAndConditionsPrivacyPolicyText
				.setMovementMethod(LinkMovementMethod.getInstance());
		termsAndConditionsPrivacyPolicyText.setText(spanBuilder);
	}

	private void doGoNextPage() {
		final int currentPage = pager.getCurrentItem();
		SignUpBaseFragment fragment = pagerAdapter.getFragment(pager,
				currentPage);
		// Nothing happens while the current page is invalid.
		if (fragment.isValid()) {
			// On the last page every page is rechecked from the first. The first invalid page is
			// scrolled to and registration stops; otherwise each page merges its data in order and
			// registration starts.
			if (currentPage + 1 >= pagerAdapter.getCount()) {
				SignUpRegistrationAttributesBuilder builder = new SignUpRegistrationAttributesBuilder();
				boolean valid = true;
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					fragment = pagerAdapter.getFragment(pager, i);
					valid = fragment.isValid();
					if (valid) {
						fragment.merge(builder);
					} else {
						pager.setCurrentItem(i, true);
						break;
					}
				}
				// After the loop, valid is true only if no page broke out of it.
				if (valid) {
					merge(builder);
					doRegister(builder);
				}
			} else {
				int lastPage = pagerAdapter.getCount() - 1;
				// Hides the keyboard when moving onto the last page. For example, with 5 pages
				// this happens when going from index 3 to index 4.
				if ((currentPage + 1) == lastPage) {
					ViewUtils.hideKeyboard(self(), self().getCurrentFocus());
				}
				pager.setCurrentItem(currentPage + 1, true);
			}
		}
	}

	private void merge(SignUpRegistrationAttributesBuilder builder) {
		// Fills gaps the pages left: the activity's location, which may still be null, and a
		// generated random password when no page set one.
		if (!builder.hasLocation()) {
			builder.location(this.currentLocation);
		}
		if (!builder.hasPassword()) {
			builder.password(PRNG.generate());
		}
	}

	private void doRegister(
			final SignUpRegistrationAttributesBuilder registrationAttributesBuilder) {
		// Registers behind a progress dialog. Success continues in onSuccessfullPostRegistration,
		// and failures are turned into messages in onException.
		UserAttributes registrationAttributes = registrationAttributesBuilder
				.build();
		this.asyncApi.register(
				registrationAttributes,
				new ProgressDialogCallback<LoggedUser>(this,
						R.string.signup_please_wait) {
					@Override
					@AnalyticsEvent(category = "Conversion", action = "Registration Confirmed")
					public void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					public void onSuccess(LoggedUser loggedUser) {
						onSuccessfullPostRegistration(
								registrationAttributesBuilder, loggedUser);
					}

					@Override
					@AnalyticsEvent(category = "Conversion", action = "Registration Retry")
					public void onException(Exception exception) {
						super.onException(exception);

						// An authentication failure gets only a generic service-unavailable alert.
						if (exception instanceof AuthenticationException) {
							alert(R.string.error_service_not_available, null);
						} else if (exception instanceof UnprocessableEntityException) {
							UnprocessableEntityException unprocessableEntityException = (UnprocessableEntityException) exception;
							View viewToFocus = null;
							final StringBuilder errorMessage = new StringBuilder();
							for (EntityError entityError : unprocessableEntityException
									.getEntityErrors()) {
								// Each error is keyed as "attribute:message" for getErrorMap, for
								// example "email:taken".
								final String mappedErrorKey = String.format(
										"%s:%s", entityError.getAttribute(),
										entityError.getMessage());
								// The view tagged with the attribute name is cast to EditText, so
								// such tags may only be set on EditText views.
								EditText errorView = (EditText) findViewWithTag(entityError
										.getAttribute());
								final Integer errorMsgResId = getErrorMap()
										.get(mappedErrorKey);
								// An error without a field adds one line to a combined alert. It
								// uses the mapped string, or when unmapped the attribute, the
								// message and the default message with its first caret removed.
								if (errorView == null) {
									if (errorMessage.length() > 0) {
										errorMessage.append("\n");
									}
									if (errorMsgResId != null) {
										errorMessage.append(getString(errorMsgResId));
									} else {
										errorMessage
												.append("***")
												.append(entityError
														.getAttribute())
												.append(":")
												.append(entityError
														.getMessage())
												.append(" - ")
												.append(entityError
														.getDefaultMessage()
														.replaceFirst("\\^",
																""));
									}
								} else {
									// A field error uses the mapped string, falling back to the
									// server's default message.
									errorView.setError(errorMsgResId == null ? entityError
											.getDefaultMessage() : getString(errorMsgResId));
								}
								// Remembers the first error view found.
								if (viewToFocus == null) {
									viewToFocus = errorView;
								}
							}
							// Any error without a field wins: only the alert is shown and no field
							// is focused. Otherwise the page holding the first error field is
							// shown and focused.
							if (errorMessage.length() > 0) {
								alert(errorMessage.toString(), null);
							} else {
								requestFocusOn(viewToFocus);
							}

						}
					}

					@Override
					public void onFinally(boolean success) {
						// Tells the base class whether the failure was one of the two types
						// handled in onException, instead of passing on the success flag it
						// received.
						super.onFinally(this.getException() instanceof UnprocessableEntityException
								|| this.getException() instanceof AuthenticationException);
					}

				});
	}

	private void alert(String message, View onDismisFocus) {
		AlertUtils.alert(this, R.string.signup_create_profile, message,
				onDismisFocus);
	}

	private void alert(int messageResId, View onDismisFocus) {
		AlertUtils.alert(this, R.string.signup_create_profile, messageResId,
				onDismisFocus);
	}

	private void onSuccessfullPostRegistration(
			SignUpRegistrationAttributesBuilder registrationAttributesBuilder,
			final LoggedUser loggedUser) {
		// The profile is patched and the token saved before MainActivity starts.
		updateCityAndCountryIfMissing(loggedUser);
		SharedPreferenceUtils.saveAuthToken(this, loggedUser.getAuthToken());
		notifySuccessfullRegistration();
		// Without a chosen photo, a picture from fbData, if any, is set and the main screen opens
		// at once. With one, the main screen opens only after the upload finishes.
		if (registrationAttributesBuilder.profilePhotoUri() == null) {
			saveFacebookProfilePicture(loggedUser, fbData);
			startPeopleActivity();
		} else {
			uploadProfilePhoto(registrationAttributesBuilder.profilePhotoUri(),
					registrationAttributesBuilder.profilePhotoRotation(),
					loggedUser);
		}
	}

	private void setLocation(Address address) {
		// Keeps the address and coordinates in step; a null address clears both.
		this.currentAddress = address;
		this.currentLocation = address == null ? null : new GeoLocation(
				address.getLatitude(), address.getLongitude());
	}

	private void updateCityAndCountryIfMissing(LoggedUser loggedUser) {
		// Fills only the city and country the server left empty, taking them from the last
		// geocoded address. Nothing changes if no address was ever received.
		if (currentAddress != null) {
			UserProfile userProfile = loggedUser.getProfile();
			if (StringUtils.isEmpty(userProfile.getCity())) {
				userProfile.setCity(currentAddress.getLocality());
			}
			if (StringUtils.isEmpty(userProfile.getCountryCode())) {
				userProfile.setCountryCode(currentAddress.getCountryCode());
			}
		}
	}

	private void saveFacebookProfilePicture(LoggedUser loggedUser,
			FacebookData facebookData) {
		// A photo URL that URI.create rejects is logged and skipped, so the picture stays unset
		// and registration still completes.
		if (facebookData != null && facebookData.getProfilePhoto() != null) {
			try {
				URI pictureUri = URI.create(facebookData.getProfilePhoto()
						.getUrl());
				loggedUser.getProfile().setProfilePicture(
						new ImageNoStyleUri(pictureUri));
			} catch (IllegalArgumentException e) {
				Log.w("iLOVE",
						String.format(
								"Cannot create an URI from Facebook profile photo '%s'",
								facebookData.getProfilePhoto()));
			}
		}
	}

	private void uploadProfilePhoto(Uri imageUri, float rotation,
			final LoggedUser loggedUser) {
		// The picture is set only when the upload succeeds, but onFinally opens the main screen
		// either way.
		this.asyncApi.postCreateImage(imageUri, rotation, null, true,
				new ProgressDialogCallback<Post>(this,
						R.string.photo_uploading) {
					@Override
					public void onSuccess(Post photo) {
						loggedUser.getProfile().setProfilePicture(photo);
					}

					@Override
					public void onFinally(boolean success) {
						super.onFinally(success);
						startPeopleActivity();
					}
				});
	}

	private void startPeopleActivity() {
		// Finishes this activity so that back from the main screen does not return to sign-up.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private Map<String, Integer> getErrorMap() {
		// Builds a new map on every call. Both username:invalid and permalink:invalid share one
		// message.
		Map<String, Integer> errorMap = new HashMap<>();
		errorMap.put("username:taken", R.string.error_user_username_taken);
		errorMap.put("username:invalid", R.string.error_user_username_invalid);
		errorMap.put("latlng:geo_missing",
				R.string.error_user_latlng_geo_missing);
		errorMap.put("date_of_birth:not_old_enough",
				R.string.error_user_date_of_birth_not_old_enough);
		errorMap.put("email:taken", R.string.error_user_email_taken);
		errorMap.put("permalink:invalid",
				R.string.error_user_username_invalid);
		errorMap.put("pin:invalid", R.string.error_user_pin_invalid);
		errorMap.put("fb_user_id:taken", R.string.error_user_facebook_taken);
		return errorMap;
	}

	private void notifySuccessfullRegistration() {
		AdjustIOUtils.notifyRegistrationCompleted(this);
	}

	protected void fireAttributeChanged(String key, Object value) {
		// Posts to the bus shared with the pages. This activity's own subscriber handles the
		// "address" key.
		bus.post(new SignUpEvents.AttributeChangedEvent(key, value));
	}

	private View findViewWithTag(String tag) {
		// Searches only the pager's views and returns the first match, or null if none is found.
		List<View> result = ViewUtils.findViewsByTag(this.pager, tag);
		return result.isEmpty() ? null : result.get(0);
	}

	private void requestFocusOn(View view) {
		// Switches to the page whose fragment holds the view, shows the view if it is hidden and
		// focuses it. A null view, or one found on no page, does nothing.
		if (view != null) {
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				SignUpBaseFragment fragment = pagerAdapter.getFragment(pager, i);
				if (fragment.contains(view)) {
					pager.setCurrentItem(i, true);
					if (!ViewUtils.isVisible(view)) {
						view.setVisibility(View.VISIBLE);
					}
					view.requestFocus();
					break;
				}
			}
		}
	}

	private void showSplashActivity() {
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		// Reads the keys written by onSaveInstanceState; a missing key yields null or false.
		this.currentLocation = (GeoLocation) savedInstanceState
				.getSerializable("currentLocation");
		this.currentAddress = savedInstanceState
				.getParcelable("currentAddress");
		this.initialCurrentLocation = (GeoLocation) savedInstanceState
				.getSerializable("initialCurrentLocation");
		this.initialCurrentLocationSet = savedInstanceState
				.getBoolean("initialCurrentLocationSet");
	}
}
