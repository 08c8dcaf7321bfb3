/*
 * Shows a horizontally paged list of user profiles and lets the user favorite, block or unblock,
 * message, wink at or send a gift to the profile on screen. onCreate builds the ViewPager with a
 * ProfilePagerAdapter and selects the page from the "position" extra. Every selection passes
 * through onProfileSelectedChange, which stores the current profile and refreshes the bottom bar,
 * chevrons, title and a delayed visit report. Favorite and block changes are gathered into lists,
 * written as extras into the launching intent and set as the RESULT_OK result, so the caller can
 * update its own list. Bus subscriptions react to block events, scroll position and page loading.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.analytics.AnalyticsView;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveFragmentActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.BottomActionBarHook;
import com.ralrevel.dating.feature.blockages.BlockagesActivity;
import com.ralrevel.dating.feature.communication.CommunicationIntentHelper;
import com.ralrevel.dating.feature.favorites.ToggleFavoriteAction;
import com.ralrevel.dating.feature.icebreaker.IceBreakerActions;
import com.ralrevel.dating.feature.virtualgift.VirtualGiftActions;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.loader.PageLoaderEvents;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfilesImpl;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends ILoveFragmentActivity implements ViewPager.OnPageChangeListener, AnalyticsViewData {

    /**
     * Request code sent with the BlockagesActivity launch in toggleProfileBlockage.
     */
    private static final int RC_BLOCKAGES = 205;
    @InjectView(R.id.profile_favorite_button_bar)
    ImageView favoriteButtonBar;

    @InjectView(R.id.pager)
    ViewPager viewPager;

    @InjectView(R.id.profile_chevron_right)
    ImageView chevronRightView;

    @InjectView(R.id.profile_chevron_left)
    ImageView chevronLeftView;

    @InjectView(R.id.profile_send_message_button_bar)
    ImageView messageButtonBar;

    @InjectView(R.id.bottom_action_bar)
    ViewGroup bottomActionBar;

    @InjectView(R.id.profile_send_virtual_gift_button_bar)
    ImageView virtualGiftButtonBar;

    @InjectView(R.id.profile_send_wink_button_bar)
    ImageView winkButtonBar;

    @InjectView(R.id.profile_unblock_button_bar)
    TextView unblockButtonBar;

    @Inject
    private CurrentUser currentUser;

    private ProfilePagerAdapter adapter;

    /**
     * Profiles blocked during this session; notifyResults writes them to the result as
     * "blockedProfiles".
     */
    private List<UserProfile> blockedProfiles = new ArrayList<UserProfile>();

    private List<UserProfile> unblockedProfiles = new ArrayList<UserProfile>();

    /**
     * The favorite lists are kept apart: favoriting adds here and removes from
     * unfavoritedProfiles, and unfavoriting does the reverse, so a profile favorited and then
     * unfavorited ends up only in unfavoritedProfiles.
     */
    private List<UserProfile> favoritedProfiles = new ArrayList<UserProfile>();

    private List<UserProfile> unfavoritedProfiles = new ArrayList<UserProfile>();

    /**
     * The profile currently shown. It is null until a page is selected or state is restored, and
     * getProfile then falls back to the intent extra.
     */
    private UserProfile profile;

    @Override
    public String getViewData() {
        // Goes through getProfile, so it still returns a permalink before any page has been
        // selected.
        return getProfile().getPermalink();
    }

    @Subscribe
    public void onBlockedProfile(Events.BlockedEvent event) {
        // Takes the event's profile as current before notifyProfileBlocked, so that profile is the
        // one recorded and removed from the adapter.
        profile = event.profile;
        notifyProfileBlocked();
    }

    @Subscribe
    public void onScrollPositionEvent(ScrollEvents.ScrollPositionEvent event) {

        // Chevrons show only while the scroll is at its first or end position and are hidden in
        // between; showChevrons then decides which of the two fits the current page.
        if (event.isFirst() || event.isEnd()) {

            showChevrons();

        } else {

            hideChevrons();

        }

    }

    @Subscribe
    public void onPageLoadStartedEvent(PageLoaderEvents.LoadStartedEvent event) {

        // The right chevron shows an hourglass while the next page loads, and onPageLoadEndedEvent
        // puts the chevron back.
        chevronRightView.setImageResource(R.drawable.hourglass);

    }

    @Subscribe
    public void onPageLoadEndedEvent(PageLoaderEvents.LoadEndedEvent event) {

        chevronRightView.setImageResource(R.drawable.profile_chevron_right);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter can return null for a position, and then the selection is ignored and the
        // previous profile stays current.
        UserProfile profile = adapter.getProfile(position);
        if (profile != null) {
            onProfileSelectedChange(profile);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The change is broadcast only when paging comes to rest, so a swipe gives one event and
        // not one per drag step. It carries the profile that onPageSelected stored.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            bus.post(new Events.ProfileChangedEvent(profile));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content;
        // this makes the indeterminate progress indicator available.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile);
        initActionBar();
        initHorizontalScrolling();

        onNewIntent(getIntent());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the screen, which returns whatever result notifyResults or
                // notifyProfileUnblocked has set so far.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current profile so it survives recreation; this needs UserProfile to be
        // Serializable.
        outState.putSerializable("profile", profile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the saved profile replaces the one initHorizontalScrolling
        // selected. If none was saved the value is null, and getProfile falls back to the intent.
        profile = (UserProfile) savedInstanceState.getSerializable("profile");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The walkthrough check repeats on every resume, and showWalkthrough decides whether to
        // show it.
        showWalkthrough();
    }

    @OnClick(R.id.profile_unblock_button_bar)
    public void onClickUnblock(View v) {
        toggleProfileBlockage();
    }

    @OnClick(R.id.profile_favorite_button_bar)
    public void onClickFavorite(View v) {
        toggleProfileFavorited();
    }

    @AnalyticsEvent(action = "Compose initial message", category = "Profile")
    @OnClick(R.id.profile_send_message_button_bar)
    public void onClickSendMessage(View v) {
        sendMessage();
    }

    @AnalyticsEvent(action = "Send Ice Breaker", category = "Profile")
    @OnClick(R.id.profile_send_wink_button_bar)
    public void onClickSendIceBreaker(View v) {
        sendIceBreaker();
    }

    @AnalyticsEvent(action = "Send Virtual Gift", category = "Profile")
    @OnClick(R.id.profile_send_virtual_gift_button_bar)
    public void onClickSendVirtualGift(View v) {
        sendVirtualGift();
    }

    @AnalyticsEvent(action = "Chevron Left Click", category = "Profile")
    @OnClick(R.id.profile_chevron_left)
    public void onClickChevronLeft(View v) {
        int currentPosition = viewPager.getCurrentItem();
        // Keeps the index at zero or above, so on the first page the click does nothing.
        if ((currentPosition - 1) >= 0) {
            viewPager.setCurrentItem(currentPosition - 1);
        }
    }

    @AnalyticsEvent(action = "Chevron Right Click", category = "Profile")
    @OnClick(R.id.profile_chevron_right)
    public void onClickChevronRight(View v) {
        int currentPosition = viewPager.getCurrentItem();
        // Example: with a count of 5 and position 4, 5 < 5 is false and the pager does not move.
        if ((currentPosition + 1) < adapter.getCount()) {
            viewPager.setCurrentItem(currentPosition + 1);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void toggleProfileFavorited() {

        // The callback copies the server's favorite and match flags onto the local profile before
        // recording the change, so the refreshed bottom bar shows the new icon.
        ToggleFavoriteAction.execute(this, getProfile(), new ToggleFavoriteAction.OnFavoriteStateChanged() {
            @Override
            public void onStateChange(boolean isFavorited, boolean isMatched) {
                getProfile().setFavorited(isFavorited);
                getProfile().setMatched(isMatched);
                if (isFavorited) {
                    notifyProfileFavorited();
                } else {
                    notifyProfileUnfavorited();
                }
            }
        });

    }

    private void toggleProfileBlockage() {
        // A blocked profile is unblocked directly through currentUser with a progress indicator;
        // for an unblocked profile, blocking goes to BlockagesActivity with the profile as extra.
        if (getProfile().isBlocked()) {
            currentUser.unblock(getProfile(), new ProgressIndeterminateCallback<Boolean>(this) {
                @Override
                @AnalyticsEvent(action = "Unblock", category = "Profile")
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onSuccess(Boolean result) {
                    getProfile().setBlocked(false);
                    notifyProfileUnblocked();
                    // Formats the unblocked_successfull string with the profile's username.
                    ILoveToast.makeText(self(), String.format(getString(R.string.unblocked_successfull), getProfile().getUsername()))
                            .show();
                }
            });

        } else {
            Intent intent = IntentUtils.newWithExtra(this, BlockagesActivity.class, getProfile());
            startActivityForResult(intent, RC_BLOCKAGES);
        }
    }

    private void sendMessage() {
        CommunicationIntentHelper.doSendMessage(this, getProfile());

    }

    private void sendIceBreaker() {
        IceBreakerActions.pick(this, getProfile());
    }

    private void sendVirtualGift() {
        VirtualGiftActions.pick(this, getProfile());
    }

    private void initHorizontalScrolling() {

        // The adapter is kept in a field so the chevron, walkthrough and removal logic all use the
        // same instance as the pager.
        viewPager.setAdapter(adapter = new ProfilePagerAdapter(self()));
        // bind listener
        viewPager.setOnPageChangeListener(this);

        // The start page comes from the "position" extra, default 0, and is shown without
        // animation. The selection is applied here directly because the listener gets no
        // onPageSelected for position 0 when the pager is already there.
        int position = getIntent().getExtras().getInt("position", 0);
        viewPager.setCurrentItem(position, false);
        UserProfile profile = adapter.getProfile(position);
        if (profile != null) {
            onProfileSelectedChange(profile);
        }

    }

    private void onProfileSelectedChange(UserProfile profile) {
        // This compares references, so the bottom bar is shown again only when a different object
        // becomes current. A refresh of the same profile after a toggle leaves the bar as it is.
        if (this.profile != profile) {
            showActionBars();
        }
        this.profile = profile;
        updateUnblockState();
        updateFavorityFlagState();
        updateSendMessageState();
        updateSendWinkState();
        updateVirtualGiftState();
        updateChevronState();
        // Runs on every call, including the refreshes from fireProfileChanged, so a favorite
        // toggle also schedules a visit report.
        notifyVisit(profile);
        updateActionBar();
    }

    @AnalyticsView("Profile")
    private void updateActionBar() {
        getSupportActionBar().setTitle(UserProfilePresenter.getProfileName(getProfile()));
    }

    private void updateUnblockState() {
        updateUnblockState(unblockButtonBar);
    }

    private void updateUnblockState(TextView unblockButton) {
        // Unlike the action buttons, the unblock button is visible only for a blocked profile.
        unblockButton.setVisibility(isProfileBlocked() ? View.VISIBLE : View.GONE);
    }

    private void updateFavorityFlagState() {
        updateFavorityFlagStateForBottomActionBar(favoriteButtonBar);
    }

    private void updateFavorityFlagStateForBottomActionBar(ImageView profileFavoriteButton) {
        profileFavoriteButton
                .setImageResource(getProfile().isFavorited() ? R.drawable.bottom_bar_favorites_active : R.drawable.bottom_bar_favorites_inactive);
        updateBlockedVisibility(profileFavoriteButton);
    }

    private void updateSendMessageState() {
        updateBlockedVisibility(messageButtonBar);

    }

    private void updateSendWinkState() {
        updateBlockedVisibility(winkButtonBar);
    }

    private void updateVirtualGiftState() {
        updateBlockedVisibility(virtualGiftButtonBar);
    }

    private void updateBlockedVisibility(ImageView imageButton) {
        imageButton.setVisibility(getBlockedVisibility());
    }

    private int getBlockedVisibility() {
        return isProfileBlocked() ? View.GONE : View.VISIBLE;
    }

    private boolean isProfileBlocked() {
        // Handles a missing profile by reporting it as not blocked.
        return (getProfile() != null && getProfile().isBlocked());
    }

    private void updateChevronState() {
        int currentPosition = viewPager.getCurrentItem();
        int count = adapter.getCount();
        // Example: with a count of 3, position 0 hides the left chevron and shows the right one,
        // and position 2 does the reverse. With a count of 0 both are hidden.
        ViewUtils.setVisible(chevronLeftView, count > 0 && currentPosition > 0);
        ViewUtils.setVisible(chevronRightView, count > 0 && currentPosition < (count - 1));
    }

    private void showChevrons() {
        updateChevronState();
    }

    private void hideChevrons() {
        ViewUtils.setVisible(chevronLeftView, false);
        ViewUtils.setVisible(chevronRightView, false);

    }

    private void showActionBars() {
        BottomActionBarHook.show(bottomActionBar);
    }

    private void notifyVisit(final UserProfile profile) {

        Handler handler = new Handler();
        // The visit is reported after a 2000 ms delay on this thread's looper. It carries the
        // profile captured at selection time even if the user has paged on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentUser.notifyProfileVisit(profile, new AsyncCallback<BrowseSecretlyState>(self()) {
                    @Override
                    public void onSuccess(BrowseSecretlyState newState) {
                        super.onSuccess(newState);

                        // The old state is read before it is overwritten. Expiry is detected when
                        // remaining seconds fall from above zero to exactly zero: old 30 and new 0
                        // triggers the alert, while old 0 and new 0 does not.
                        BrowseSecretlyState oldState = SharedPreferenceUtils.getBrowseSecretlyState(getContext());
                        SharedPreferenceUtils.setBrowseSecretlyState(getContext(), newState);

                        if (oldState.getRemainingSeconds() > 0 && newState.getRemainingSeconds() == 0) {

                            SharedPreferenceUtils.clearBrowseSecretlyState(getContext());

                            Handler handler = new Handler();
                            // The alert is posted to run later and skipped if the activity is
                            // finishing, so no dialog is opened on a closing screen.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ActivityUtils.isFinishing(self())) {
                                        AlertUtils.alert(getContext(), R.drawable.dialog_private_mode, R.string.actionbar_privatemode,
                                                R.string.browse_secretly_has_expired);
                                        supportInvalidateOptionsMenu();
                                    }

                                }
                            });
                        }

                    }
                });
            }
        }, 2000);
    }

    private void notifyProfileFavorited() {
        favoritedProfiles.add(getProfile());
        unfavoritedProfiles.remove(getProfile());
        notifyResults();
        fireProfileChanged();
    }

    private void notifyProfileUnfavorited() {
        favoritedProfiles.remove(getProfile());
        unfavoritedProfiles.add(getProfile());
        notifyResults();
        fireProfileChanged();
    }

    /**
     * Records the block, then removes the profile from the pager and finishes when none remain.
     * Otherwise it clamps the position: with three profiles and position 2, removal leaves a count
     * of 2 and min(2, 1) = 1.
     */
    private void notifyProfileBlocked() {

        blockedProfiles.add(getProfile());
        unblockedProfiles.remove(getProfile());
        notifyResults();

        int currentPosition = viewPager.getCurrentItem();
        adapter.remove(getProfile());
        if (adapter.getCount() == 0) {

            finish();

        } else {
            currentPosition = Math.min(currentPosition, adapter.getCount() - 1);
            viewPager.setCurrentItem(currentPosition, false);
            UserProfile nextProfile = adapter.getProfile(currentPosition);
            onProfileSelectedChange(nextProfile);

            // The event is posted directly because the jump without animation does not go through
            // onPageScrollStateChanged.
            bus.post(new Events.ProfileChangedEvent(nextProfile));

        }

    }

    /**
     * The unblocked profile is added to the launching intent, the result of notifyResults, so a
     * later notifyResults keeps it.
     */
    private void notifyProfileUnblocked() {

        Intent intent = getIntent();

        // Stored under "unblocked", apart from the lists in notifyResults.
        intent.putExtra("unblocked", getProfile());

        setResult(RESULT_OK, intent);

        fireProfileChanged();

    }

    private void notifyResults() {

        // Extras are written into the launching intent itself, so they build up across calls. An
        // empty list leaves any earlier extra for that key in place.
        Intent intent = getIntent();

        if (!blockedProfiles.isEmpty()) {
            intent.putExtra("blockedProfiles", new UserProfilesImpl(blockedProfiles));
        }
        if (!unblockedProfiles.isEmpty()) {
            intent.putExtra("unblockedProfiles", new UserProfilesImpl(unblockedProfiles));
        }

        if (!favoritedProfiles.isEmpty()) {
            intent.putExtra("favoritedProfiles", new UserProfilesImpl(favoritedProfiles));
        }

        if (!unfavoritedProfiles.isEmpty()) {
            intent.putExtra("unfavoritedProfiles", new UserProfilesImpl(unfavoritedProfiles));
        }

        setResult(RESULT_OK, intent);

    }

    private void fireProfileChanged() {
        // Skips the UI refresh once the activity is finishing, for example after the last profile
        // was removed.
        if (!isFinishing()) {
            onProfileSelectedChange(getProfile());
        }
    }

    private UserProfile getProfile() {

        // Falls back to the intent extra only while no profile is set. After that the stored field
        // wins.
        if (profile == null) {
            profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
        }

        return profile;

    }

    private void showWalkthrough() {
        // Shown only with more than one profile and when the first-time preference is set.
        if (adapter.getCount() > 1 && SharedPreferenceUtils.isFirstTime(self())) {
            ProfileWalkthroughDialog walkthroughDialog = new ProfileWalkthroughDialog(self());
            walkthroughDialog.show();
        }
    }

}
