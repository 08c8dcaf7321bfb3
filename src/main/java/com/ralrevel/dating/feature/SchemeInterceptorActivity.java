/*
 * Receives a deep-link URI from the launching intent, forwards the user to the matching screen and
 * then closes itself. onCreate reads the data string. Newsletter tracking links are first fetched
 * on a background thread, and the Location of a 302 reply replaces the data string before
 * parseData runs. parseData tries a fixed chain of is… matchers, and their order decides the
 * route; several matchers store the permalink and token fields as a side effect, and the do…
 * methods that follow read them. Profile routes load the user details asynchronously before
 * starting the target activity, while the other routes start an activity or finish straight away.
 */
package com.ralrevel.dating.feature;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressDialogCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.config.ExceptionNotifier;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.communication.CommunicationFragment;
import com.ralrevel.dating.feature.communication.CommunicationThreadActivity;
import com.ralrevel.dating.feature.matches.MatchesCriteriaActivity;
import com.ralrevel.dating.feature.matches.MatchesFragment;
import com.ralrevel.dating.feature.profile.MyProfileFragment;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.settings.email.ChangeEmailConfirmActivity;
import com.ralrevel.dating.feature.signin.ForgotPasswordConfirmActivity;
import com.ralrevel.dating.feature.splash.SplashActivity;
import com.ralrevel.dating.util.HttpUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.exception.ProfileNotFoundException;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Facade for different type of redirects.
 * 
 */
@Analytics("SchemeInterceptor")
public class SchemeInterceptorActivity extends ILoveActivity {

    /**
     * Used to send anonymous users to the splash screen and, for the user routes, to load a
     * profile by permalink.
     */
    @Inject
    private CurrentUser currentUser;

    @Inject
    private ExceptionNotifier exceptionNotifier;

    /**
     * Performs the GET that resolves a newsletter tracking link; only a reply with status 302 is
     * used, and any other status ends the activity.
     */
    @Inject
    private HttpClient httpClient;

    /**
     * Raw URI string from the intent, matched as plain text by every is… check; it is replaced by
     * the redirect target when a newsletter link is resolved.
     */
    private String dataString;

    /**
     * Set by whichever matcher last found a user segment, so a later matcher's group overwrites an
     * earlier one, even when that matcher returns false (isChangeSettings stores it before
     * checking its second condition); forwarded by startActivityAndFinish(Class) and used as the
     * lookup key in doBrowseUserWith.
     */
    private String permalink;
    /**
     * Set only by the forgotten-password and email-verify matchers; for every other route it stays
     * null, so the token extra sent is null.
     */
    private String temporaryToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheme_interceptor);
        this.dataString = getIntent().getDataString();
        // Null or empty data leaves nothing to route, so the activity closes without starting
        // anything.
        if (StringUtils.isEmpty(dataString)) {
            finish();
        } else if (isIloveNewsletterRedirect()) {
            doILoveNewsletterRedirect();
        } else {
            parseData();
        }
    }

    private void parseData() {
        // Password-reset and email-verify links are tested before the anonymous check so they also
        // work for signed-out users; every later route needs a signed-in user.
        if (isForgottenPasswordData()) {
            doInterceptForgottenPassword();
        } else if (isEmailUpdateData()) {
            doInterceptEmailUpdateConfirm();
        } else {
            // When this branch is reached, neither earlier matcher found a match, so the splash
            // activity gets null permalink and token extras.
            if (currentUser.isAnonymous()) {
                startActivityAndFinish(SplashActivity.class);
                return;
            }
            // Each matcher is a substring or partial regex match, so the specific user paths
            // (account, photos, friends, friend_requests) are tested before the generic user match
            // in isBrowseUser.
            if (isChangeSettings() || isNewsletterUnsubscribe()) {
                doChangeSettings();
            } else if (isFindYourFlirt()) {
                doFindYourFlirt();
            } else if (isUploadAPhoto()) {
                doUploadAPhoto();
            } else if (isFriendsFeature()) {
                doFriendsFeature();
            } else if (isFriendRequestsFeature()) {
                doFriendRequestsFeature();
            } else if (isBrowseUser()) {
                doBrowseUser();
            } else if (isBrowseDashboard()) {
                doBrowseDashboard();
            } else if (isBrowseInbox()) {
                doBrowseInbox();
            } else if (isBrowseSearchCriteria()) {
                doBrowseSearchCriteria();
            } else {
                doFallback();
            }
        }
    }

    private boolean isIloveNewsletterRedirect() {
        // Uri.parse yields a null host for strings without an authority, such as a bare path, and
        // such data is never treated as a newsletter link.
        String host = Uri.parse(dataString).getHost();
        if (host == null) {
            return false;
        }
        // Lowercased with a fixed locale so the host comparison does not depend on the device
        // language.
        host = host.toLowerCase(Locale.US);
        // Accepts the exact domain or any subdomain of it; a host that merely ends with the same
        // text, without a dot before it, is rejected.
        return host.equals("redirect.mailing.example") || host.endsWith(".redirect.mailing.example");
    }

    /**
     * Resolves the newsletter tracking link on a background thread and parses the redirect target.
     */
    private void doILoveNewsletterRedirect() {
        // The blocking HTTP request runs off the main thread through execute; parseData and finish
        // are then called from that thread.
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpGet httpGet = new HttpGet(dataString);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // Only a 302 reply carries a target to route; any other status, or an
                    // IOException, ends in finish without routing.
                    if (302 == httpResponse.getStatusLine().getStatusCode()) {
                        // The Location header values, combined by HttpUtils, become the new data
                        // string, so the matchers in parseData see the redirect target instead of
                        // the tracking link.
                        dataString = HttpUtils.buildValueFor(httpResponse.getHeaders("Location"));
                        Log.d("iLOVE", "DataString resolved from redirect");
                        // Returning skips the finish below, because each route finishes the
                        // activity itself.
                        parseData();
                        return;
                    }
                } catch (IOException e) {
                    exceptionNotifier.notify(e);
                }
                finish();
            }
        });
    }

    /**
     * Forgotten password redirect:
     * <p>
     * <strong>/users/{permalink}/forgotten_password/edit?t={token}</strong>
     */
    private boolean isForgottenPasswordData() {
        boolean result = true;
        // find() matches anywhere in the string, and both groups are greedy:
        // "/users/abc/forgotten_password/edit?t=XYZ" gives permalink "abc" and token "XYZ", and
        // trailing text such as "&a=1" would become part of the token.
        Pattern pattern = Pattern.compile("/users/(.*)/forgotten_password/edit\\?t=(.*)");
        Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            this.permalink = matcher.group(1);
            this.temporaryToken = matcher.group(2);
        } else {
            result = false;
        }
        return result;
    }

    private void doInterceptForgottenPassword() {
        // The confirm activity receives permalink and token as extras through
        // startActivityAndFinish(Class).
        startActivityAndFinish(ForgotPasswordConfirmActivity.class);
    }

    /**
     * Email update confirm redirect:
     * <p>
     * <strong>/users/{permalink}/email/verify/{token}</strong>
     */
    private boolean isEmailUpdateData() {
        boolean result = true;
        // Same shape as the password pattern: "/users/abc/email/verify/XYZ" gives permalink "abc"
        // and token "XYZ".
        Pattern pattern = Pattern.compile("/users/(.*)/email/verify/(.*)");
        Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            this.permalink = matcher.group(1);
            this.temporaryToken = matcher.group(2);
        } else {
            result = false;
        }
        return result;
    }

    private void doInterceptEmailUpdateConfirm() {
        startActivityAndFinish(ChangeEmailConfirmActivity.class);
    }

    private boolean isChangeSettings() {
        boolean result = false;
        // [^&]* stops at the next query parameter; the permalink is stored on any match, but the
        // route also needs "Change_settings" somewhere in the data.
        Pattern pattern = Pattern.compile("redirect=/users/([^&]*)/account");
        Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            this.permalink = matcher.group(1);
            result = dataString.contains("Change_settings");
        }
        return result;
    }

    private boolean isNewsletterUnsubscribe() {
        // Plain substring test that sets no fields.
        return dataString.contains("/unsubscribe/newsletter");
    }

    private void doChangeSettings() {
        // Unlike the Class overload, this passes no permalink or token to the settings screen.
        startActivityAndFinish(new Intent(this, SettingsActivity.class));
    }

    private boolean isFindYourFlirt() {
        return dataString.contains("redirect=/searches");
    }

    private void doFindYourFlirt() {
        doStartMainActivityOnMatches();
    }

    private boolean isUploadAPhoto() {
        boolean result = true;
        // Not tied to "redirect=", and [^&]* does not stop at '/', so "/users/a/b/photos/new"
        // gives "a/b"; the photo route does not use the permalink.
        Pattern pattern = Pattern.compile("/users/([^&]*)/photos/new");
        Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            this.permalink = matcher.group(1);
        } else {
            result = false;
        }
        return result;
    }

    private void doUploadAPhoto() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity gets the profile fragment class as its target extra; no permalink is
        // forwarded.
        intent.putExtra(MainActivity.TARGET, MyProfileFragment.class);
        startActivityAndFinish(intent);
    }

    private boolean isFriendsFeature() {
        boolean result = true;
        Pattern pattern = Pattern.compile("redirect=/users/([^&]*)/friends");
        Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            this.permalink = matcher.group(1);
        } else {
            result = false;
        }
        return result;
    }

    private void doFriendsFeature() {
        // Friends links open the communication thread for that user once the user's details have
        // loaded.
        doBrowseUserWith(CommunicationThreadActivity.class);
    }

    private boolean isFriendRequestsFeature() {
        boolean result = true;
        Pattern pattern = Pattern.compile("redirect=/users/([^&]*)/friend_requests");
        Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            this.permalink = matcher.group(1);
        } else {
            result = false;
        }
        return result;
    }

    private void doFriendRequestsFeature() {
        // Friend-request links open the profile of the user named in the link.
        doBrowseUserWith(ProfileActivity.class);
    }

    /**
     * Generic redirect to profile page:
     * <p>
     * <strong>?redirect=/users/{permalink}</strong>
     * <p>
     * We need to catch this after the more specific user redirects because we're using just a partial match
     */
    private boolean isBrowseUser() {
        boolean result = true;
        // [^&/]* stops at the next query parameter or path segment, so "redirect=/users/abc&x=1"
        // and "redirect=/users/abc/account" give "abc".
        Pattern pattern = Pattern.compile("redirect=/users/([^&/]*)");
        Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            this.permalink = matcher.group(1);
        } else {
            result = false;
        }
        return result;
    }

    private void doBrowseUser() {
        doBrowseUserWith(ProfileActivity.class);
    }

    /**
     * Browse dashboard redirect:
     * <p>
     * <strong>?redirect=/dashboard</strong>
     */
    private boolean isBrowseDashboard() {
        // Substring test; any data containing this text opens the matches screen.
        return dataString.contains("redirect=/dashboard");
    }

    private void doBrowseDashboard() {
        doStartMainActivityOnMatches();
    }

    /**
     * Browse inbox redirect:
     * <p>
     * <strong>?redirect=/inbox</strong>
     */
    private boolean isBrowseInbox() {
        return dataString.contains("redirect=/inbox");
    }

    private void doBrowseInbox() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity gets the communication fragment class as its target extra.
        intent.putExtra(MainActivity.TARGET, CommunicationFragment.class);
        startActivityAndFinish(intent);
    }

    /**
     * Browse search for returning to find your match redirect:
     * <p>
     * <strong>?redirect=/users</strong>
     */
    private boolean isBrowseSearchCriteria() {
        return dataString.contains("redirect=/users");
    }

    private void doBrowseSearchCriteria() {
        Intent intent = new Intent(this, MatchesCriteriaActivity.class);
        intent.putExtra("createActivity", true);
        startActivityAndFinish(intent);
    }

    private void doFallback() {
        // Web links whose host does not contain "ilove" are handed to ACTION_VIEW; all other data
        // simply closes. Any exception, such as from a web link without a host, is reported and
        // also ends in finish.
        try {
            Uri uri = Uri.parse(dataString);
            String scheme = uri.getScheme();
            // The scheme is compared case-insensitively, and a null scheme gives false.
            boolean webLink = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            if (webLink && !uri.getHost().contains("ilove")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.startActivityAndFinish(intent);
                return;
            }
        } catch (Throwable throwable) {
            exceptionNotifier.notify(throwable);
        }
        finish();
    }

    private void doBrowseUserWith(final Class<? extends Activity> activityClass) {
        // Looks up the profile for the permalink stored by the matcher that selected this route;
        // the callbacks below decide what happens next.
        currentUser.detailsOf(permalink, new ProgressDialogCallback<UserProfileDetail>(this) {
            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                // Blocked and not-found profiles get an error dialog that also closes this
                // activity; other exceptions are left to the base class.
                if (exception instanceof ProfileBlockedException) {
                    ILoveAlertDialog.newOopsAndFinish(SchemeInterceptorActivity.this.self(),
                            SchemeInterceptorActivity.this
                                    .getString(R.string.profile_blocked, permalink)).show();
                } else if (exception instanceof ProfileNotFoundException) {
                    ILoveAlertDialog.newOopsAndFinish(SchemeInterceptorActivity.this.self(),
                            SchemeInterceptorActivity.this.getString(
                                    R.string.error_profile_not_found, permalink)).show();
                }
            }

            @Override
            public void onSuccess(UserProfileDetail detail) {
                // The loaded details travel to the target activity as an extra through
                // IntentUtils, and this activity closes.
                Intent intent = IntentUtils.newWithExtra(SchemeInterceptorActivity.this.self(), activityClass, detail);
                startActivityAndFinish(intent);
            }

            @Override
            public void onFinally(boolean success) {
                // Passes true to the base class only when the error was one of the two handled in
                // onException, and false otherwise.
                super.onFinally(getException() instanceof ProfileBlockedException
                        || getException() instanceof ProfileNotFoundException);
            }
        });
    }

    private void doStartMainActivityOnMatches() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.TARGET, MatchesFragment.class);
        startActivityAndFinish(intent);
    }

    /**
     * Used by the password, email and splash routes; the permalink and token extras may be null.
     */
    private void startActivityAndFinish(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("permalink", permalink);
        intent.putExtra("token", temporaryToken);
        startActivityAndFinish(intent);
    }

    /**
     * Each route ends here, so the interceptor is finished as soon as the next screen starts.
     */
    private void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Each call starts a new thread of its own; in this class it is used only by the newsletter
     * lookup.
     */
    void execute(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
