/*
 * Shows notification preferences as checkboxes in container and keeps them in step with the
 * server. Settings first come from the launching intent, are saved to local storage on pause and
 * read back on resume. If none are found, they are fetched through currentUser, and either way
 * initSettings ticks each checkbox. Tapping a checkbox sends that one changed attribute through
 * currentUser.settingsUpdate, and the settings that come back are applied again.
 */
package com.ralrevel.dating.feature.settings.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageUtil;
import com.ralrevel.dating.ui.FontUtils;
import com.jestadigital.ilove.api.domain.UserSettings;
import com.jestadigital.ilove.api.domain.UserSettingsAttributeBuilder;

@Analytics(value = "Settings/NotificationsCenter")
public class NotificationsCenterActivity extends ILoveActivity {

    /**
     * Holds every checkbox. Each is found by its tag, and the same tag is the attribute name sent
     * to the server.
     */
    @InjectView(R.id.settings_notifications_center) LinearLayout container;
    @InjectView(R.id.settings_notifications_center_title) TextView titleView;

    @Inject private CurrentUser currentUser;
    /**
     * Latest known settings, null until the intent, storage or the server supplies them; onPause
     * persists whatever it holds.
     */
    private UserSettings settings;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // indeterminate progress feature (long overload of the action bar library)
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_notifications_center);
        // container and titleView are used straight after setContentView, so they must already be
        // bound by then.
        FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
        FontUtils.overrideTextViewFont(titleView, FontUtils.RobotoFont.MEDIUM);
        // May be null when the launcher passed no settings; onResume then falls back to storage or
        // the server.
        settings = (UserSettings) getIntent().getSerializableExtra("settings");
        initActionBar();
    }

    @Override protected void onPause() {
        super.onPause();
        PersistentLocalStorageUtil.put(this, "settings", settings);
    }

    @Override protected void onResume() {
        super.onResume();
        // The current field is passed as the fallback value; if the result is still null, settings
        // are fetched from the server instead of being ticked locally.
        settings = PersistentLocalStorageUtil.get(this, UserSettings.class, "settings", settings);
        if (settings == null) loadSettings();
        else initSettings(settings);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            // Home acts as Back; any other item goes to the base class, and its result is
            // returned.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * The view must be a CheckBox whose tag is a String. Example: unticking the checkbox tagged
     * "email:new_visitor" sets notifications/email:new_visitor to false.
     */
    public void onCheck(View v) {
        CheckBox check = (CheckBox) v;
        UserSettingsAttributeBuilder builder = UserSettingsAttributeBuilder.newBuilder();
        builder.set("notifications", (String) check.getTag(), check.isChecked());
        currentUser.settingsUpdate(builder.build(), new ProgressIndeterminateCallback<UserSettings>(this) {
            @AnalyticsEvent(action = "Settings edited", category = "User")
            @Override public void onPreExecute() { super.onPreExecute(); }

            @Override public void onSuccess(UserSettings result) {
                super.onSuccess(result);
                // Re-ticking from the server's answer also replaces the settings field, so the
                // next onPause saves the server's version.
                initSettings(result);
            }
        });
    }

    /**----------------------------------------------------------------------------------------------------------------
     * UI
     * ---------------------------------------------------------------------------------------------------------------*/
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settings_notifications);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadSettings() {
        currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(this) {
            @Override public void onSuccess(UserSettings result) {
                initSettings(result);
            }
        });
    }

    /**
     * Stores the settings before ticking so that onPause saves what is shown. Every tag listed
     * must belong to a CheckBox inside container, because check casts and uses the lookup result
     * directly.
     */
    private void initSettings(UserSettings settings) {
        this.settings = settings;
        check("mobile:new_message", settings.hasMobileNewMessage());
        check("email:new_message", settings.hasEmailNewMessage());
        check("email:new_visitor", settings.hasEmailNewVisitor());
        check("mobile:new_visitor", settings.hasMobileNewVisitor());
        check("email:comment_photo", settings.hasEmailCommentPhoto());
        check("mobile:comment_photo", settings.hasMobileCommentPhoto());
        check("email:love_photo", settings.hasEmailLovePhoto());
        check("mobile:love_photo", settings.hasMobileLovePhoto());
        check("email:hottie_online", settings.hasEmailHottieOnline());
        check("mobile:hottie_online", settings.hasMobileHottieOnline());
        check("email:hottie_profile_update", settings.hasEmailHottieProfileUpdate());
        check("mobile:hottie_profile_update", settings.hasMobileHottieProfileUpdate());
        check("email:weekly_matches", settings.hasEmailWeeklyMatches());
        // The external mail option reads hasExternalMail and has no mobile counterpart.
        check("email:external_mail", settings.hasExternalMail());
    }

    private void check(String tag, boolean checked) {
        CheckBox check = (CheckBox) container.findViewWithTag(tag);
        check.setChecked(checked);
    }
}
