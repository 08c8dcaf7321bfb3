/*
 * Decides on each resume whether to skip straight to the main screen or show the login and
 * register choices over a swaying background. A saved auth token is checked with the server first,
 * and the choices appear only when there is no token or the check fails. A ping runs alongside to
 * tell the user about a lost network or server maintenance. Facebook login calls chain from
 * reading the user's data, to a server login, to a sign-up with profile photos when the server
 * rejects the login. The location service starts at creation, or after every requested permission
 * is granted.
 */
package com.ralrevel.dating.feature.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressDialogCallback;
import com.ralrevel.dating.api.ProgressUICallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.signin.SignInActivity;
import com.ralrevel.dating.feature.signup.SignUpFragmentActivity;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.feature.signup.facebook.FacebookHelper;
import com.ralrevel.dating.service.location.LocationUpdateIntentService;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.ExceptionUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.NetworkUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.exception.AuthenticationException;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.login.LoggedUser;

/**
 * The splash activity. It gives the options to login or register with facebook or
 * through the app.
 * 
 */
@Analytics("Splash")
public class SplashActivity extends ILoveActivity {

	@InjectView(R.id.splash_register_with_facebook_button)
	Button registerWithFacebookButton;

	@InjectView(R.id.splash_register_with_email_button)
	Button registerWithEmailButton;

	@InjectView(R.id.signin_login_now_with_email_link)
	TextView logInNowWithEmailLink;

	@InjectView(R.id.splash_root_background)
	SplashBackgroundView splashBackgroundView;

	@InjectView(R.id.splash_container)
	LinearLayout container;

	/**
	 * Used for the token check, the ping and the Facebook login, all of which answer through
	 * callbacks on this activity.
	 */
	@Inject
	private AsyncApi asyncApi;

	// FacebookHelper
	private FacebookHelper facebookHelper;

	// Flags to indicate the status of the background animation
	private boolean animationInitialized = false;

	/**
	 * Set when the Facebook data request begins and cleared when it ends. While it is set, further
	 * button taps start no second request.
	 */
	private boolean connectingToFacebook = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.setDebug(true);
		setContentView(R.layout.splash);
		// Returns true only when a permission dialog was shown. In that case the service start
		// waits for onRequestPermissionsResult.
		if (!requestPermissions()) {
			initLocationUpdateService();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the sway while hidden. The next onResume posts a new delayed start through
		// initAndShowButtons.
		showBackgroundAnimation(false);
	}

	@Override
	@Analytics(child = true)
	protected void onResume() {
		super.onResume();

		if (NetworkUtils.isNetworkAvailable(this)) {

			// A token saved by showMainActivity(LoggedUser) lets a returning user skip the
			// choices. Without one, the buttons are shown at once while the ping runs.
			AuthToken authToken = SharedPreferenceUtils.getAuthToken(this);
			if (authToken == null) {
				checkNetworkAccessibility();
				initAndShowButtons();
			} else {
				// The buttons stay hidden while the token is checked. A failure falls back to the
				// same path as having no token.
				authenticate(authToken);
			}

		} else {
			showNoNetworkAlert();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper is created lazily, so this is null until the Facebook button is first used.
		if (facebookHelper != null) {
			facebookHelper.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private void initAndShowButtons() {
		initButtons();
		initLinks();

		container.setVisibility(View.VISIBLE);
		// The container is shown before the animation is scheduled, so the buttons appear about
		// 500 ms before the background moves.
		initBackgroundAnimation();
	}

	private void initButtons() {
		registerWithFacebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@AnalyticsEvent(action = "Register with Facebook", category = "Splash")
			public void onClick(View v) {
				loginWithFacebook();
			}
		});
		registerWithEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@AnalyticsEvent(action = "Register with email", category = "Splash")
			public void onClick(View v) {
				showSignUpActivity();
			}
		});
	}

	private void initLinks() {
		logInNowWithEmailLink.setVisibility(View.VISIBLE);
		ViewUtils.span(this, logInNowWithEmailLink, R.string.signin_login_with_email_button, new View.OnClickListener() {
			@Override
			@AnalyticsEvent(action = "Log in with email", category = "Splash")
			public void onClick(View v) {
				showSignInActivity();
			}
		});
	}

	private void initBackgroundAnimation() {
		// Start the background animation after a short delay
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showBackgroundAnimation(true);
				// Set only after the first delayed start. Later Facebook callbacks restart the
				// sway only if it was running before they paused it.
				animationInitialized = true;
			}
		}, 500);
	}

	private void showBackgroundAnimation(boolean show) {
		if (show) {
			splashBackgroundView.startAnimation();
		} else {
			splashBackgroundView.cancelAnimation();
		}

	}

	private void showSignUpActivity() {
		showBackgroundAnimation(false);
		startActivity(new Intent(this, SignUpFragmentActivity.class));
		finish();
	}

	private void showSignInActivity() {
		showBackgroundAnimation(false);
		startActivity(new Intent(this, SignInActivity.class));
		finish();
	}

	private void showMainActivity(LoggedUser loggedUser) {
		// Stores the new token so the next launch can take the authenticate path in onResume.
		SharedPreferenceUtils.saveAuthToken(this, loggedUser.getAuthToken());
		showMainActivity();
	}

	private void showMainActivity() {
		showBackgroundAnimation(false);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void initLocationUpdateService() {
		startService(new Intent(this, LocationUpdateIntentService.class));
	}

	private void authenticate(AuthToken authToken) {
		// Runs only when a token exists. Success leaves for the main screen, and any exception
		// shows the choices, as if no token had been stored.
		asyncApi.authenticate(authToken, new AsyncCallback<LoggedUser>(this) {

			@Override
			public void onSuccess(LoggedUser loggedUser) {
				showMainActivity(loggedUser);
			}

			@Override
			public void onException(Exception ex) {
				checkNetworkAccessibility();
				initAndShowButtons();
			}

		});
	}

	private void showNoNetworkAlert() {
		// No dialog is shown on a finishing activity. Only a warning is logged.
		if (isFinishing()) {
			Log.w("iLOVE", "Cannot continue - no network!");
		} else {
			ILoveAlertDialog.newNoNetworkAlert(self()).show();
		}
	}

	private void showMaintenanceMode() {
		if (isFinishing()) {
			Log.w("iLOVE", "Cannot continue - server maintenance!");
		} else {
			ILoveAlertDialog.newServerMaintenance(self()).show();
		}
	}

	private void checkNetworkAccessibility() {
		// A successful ping shows nothing. The exception is kept so onFinally can choose which
		// alert to show.
		asyncApi.ping(new AsyncCallback<Boolean>(this) {
			@Override
			public void onException(Exception ex) {
				setException(ex);
			}
			@Override
			public void onThrowable(Throwable t) {
				setException(t);
			}
			
			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				if (!success) {
					// A service-unavailable failure means server maintenance. Any other failure,
					// including one with no stored exception, is treated as having no network.
					if (ExceptionUtils.isServiceUnavailableException(getException())) {
						showMaintenanceMode();
					} else {
						showNoNetworkAlert();
					}
				}
			}


		});
	}

	// *************************************************************************
	// FACEBOOK
	// *************************************************************************

	private FacebookHelper getFacebookHelper() {
		if (facebookHelper == null) {
			facebookHelper = new FacebookHelper(this);
		}
		return facebookHelper;
	}

	private void loginWithFacebook() {
		// Drops the tap if a request is already under way.
		if (!connectingToFacebook) {
			getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(this) {

				@Override
				public void onPreExecute() {
					super.onPreExecute();
					connectingToFacebook = true;
					showBackgroundAnimation(false);
				}

				@Override
				public void onSuccess(FacebookData data) {
					loginWithFacebook(data);
				}

				@Override
				public void onFinally(boolean success) {
					super.onFinally(success);
					connectingToFacebook = false;
					// Restores the animation state from before the tap. If the delayed start has
					// not yet run, the sway stays off.
					showBackgroundAnimation(animationInitialized);
				}
			});
		}
	}

	private void loginWithFacebook(final FacebookData data) {
		// The server checks the Facebook access token and permissions. Its reply decides between
		// login, sign-up or an error alert.
		asyncApi.loginWithFacebook(data.getAccessToken(), data.getPermissions(), new ProgressDialogCallback<LoggedUser>(self(), R.string.connecting_please_wait) {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showBackgroundAnimation(false);
			}

			@Override
			public void onException(Exception ex) {
				// An AuthenticationException whose message is "duplicate users", in any case,
				// shows an alert. Any other AuthenticationException is taken to mean no account
				// exists yet.
				if (ex instanceof AuthenticationException) {
					if ("duplicate users".equalsIgnoreCase(ex.getMessage())) {
						AlertUtils.alert(self(), R.string.error_login_with_facebook_title, R.string.error_login_with_facebook_duplicate_users);
					} else {
						signUpWithFacebook(data);
					}
				} else {
					// Non-authentication failures fall through to the callback's default handling.
					super.onException(ex);
				}
				
			}
			

			@Override
			public void onSuccess(LoggedUser loggedUser) {
				showMainActivity(loggedUser);
			}
			
			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				showBackgroundAnimation(animationInitialized);
			}
			
		});
	}

	private void signUpWithFacebook(final FacebookData data) {
		getFacebookHelper().retrieveProfilePhotos(data, new ProgressUICallback<FacebookData>(this) {
			@Override
			public void onSuccess(FacebookData result) {
				super.onSuccess(result);
				// The sign-up screen receives the Facebook data, with its photos, as an extra.
				startActivity(IntentUtils.newWithExtra(self(), SignUpFragmentActivity.class, result));
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// The splash closes only on success, so after a failed photo fetch the user can
				// try again here.
				if (success) {
					finish();
				}
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code is not looked at, and the request is not made again, so a denial is
		// not asked again before the next start. The location service starts only when all four
		// were granted.
		boolean granted = grantResults.length > 0;
		// An empty result, as when the dialog is dismissed, leaves `granted` false. For example,
		// three grants and one denial also give false.
		for (int grantResult : grantResults) {
			granted &= grantResult == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			initLocationUpdateService();
		}
	}

	/**
	 * Shares the framework method's name but takes no arguments. The inner call with an array and
	 * a code goes to the framework's own request method, which exists from API 23.
	 */
	@SuppressLint("NewApi")
	public boolean requestPermissions() {
		boolean requested = false;
		if (Build.VERSION.SDK_INT >= 23) {
			// If even one of the four is missing, all four are requested again together under
			// request code 0.
			if (checkSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED ||
					checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED ||
					checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
					checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED
					) {
				requestPermissions(new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION ,Manifest.permission.GET_ACCOUNTS }, 0);
				// Below API 23 this stays false, so onCreate starts the location service directly.
				requested = true;
			}
		}
		return requested;
	}
}
