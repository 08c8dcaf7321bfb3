/*
 * Shows one user's profile: a parallax background image, header counters for passions, photos and
 * friends, a summary with an overflow block action, and a paged list of that user's posts. The
 * profile first comes from the host activity's intent extra or the "profile" argument and is drawn
 * at once. On resume it is replaced by the full detail fetched through currentUser, which may then
 * preload page 1 of posts. Pages come in through a PageLoader in the adapter, with loadActivities
 * adding and removing a progress header. Change results from child activities mark the data dirty,
 * so details are fetched again and the next posts request skips the cache.
 */
package com.ralrevel.dating.feature.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressUICallback;
import com.ralrevel.dating.app.ILoveFragment;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.BottomActionBarHook;
import com.ralrevel.dating.feature.blockages.BlockagesActivity;
import com.ralrevel.dating.feature.photos.PhotoIntentHelper;
import com.ralrevel.dating.feature.profile.friends.FriendsActivity;
import com.ralrevel.dating.feature.profile.info.ProfileInfoActivity;
import com.ralrevel.dating.feature.profile.passions.PassionsActivity;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.loader.PageLoaderFooterView;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.BuildUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.exception.ProfileNotFoundException;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.squareup.otto.Subscribe;

public class ProfileActivityFragment extends ILoveFragment {

    /**
     * Package-private so the view injector can assign them; the init steps use these views without
     * null checks.
     */
    @InjectView(R.id.profile_user_posts)
    ListView list;

    @InjectView(R.id.profile_user_image)
    ProfileImageView profileImageView;

    @InjectView(R.id.private_mode_indicator)
    View privateModeIndicatorView;

    @Inject
    private CurrentUser currentUser;

    private BottomActionBarHook bottomActionBarHook;

    /**
     * Receives each page's pagination through onNewResult; created once in initList.
     */
    private PageLoaderFooterView pageLoaderFooterView;
    private ProfileScrollListener scrollListener;
    private PostsAdapterEmptyViewWrapper adapter;

    /**
     * Inflated once in initViewGroups and not attached there; headerGroup becomes the list's fixed
     * header and emptyViewGroup is handed to the adapter.
     */
    private ViewGroup headerGroup, emptyViewGroup;
    /**
     * Separate from the footer: it is added as an extra list header only while the first page
     * loads into an empty adapter.
     */
    private PageLoaderFooterView progressView;

    /**
     * Holds the user profile we should display.
     */
    private UserProfile profile;

    /**
     * Holds the user profile detail we should display.
     */
    private UserProfileDetail profileDetail;

    /**
     * Holds the profile we've last blocked successfully.
     */
    private UserProfile lastBlockedProfile;

    /**
     * Set when a child activity reports a change; it makes the next posts request skip the cache
     * and forces preloading, and it is cleared in the posts callback's onFinally.
     */
    private boolean isDirty;

    @Subscribe
    public void onProfileChangedEvent(Events.ProfileChangedEvent event) {
        // Permalinks are compared ignoring case; a match reloads page 1 of posts even when the
        // adapter already has items.
        if (event.profile.getPermalink()
                .equalsIgnoreCase(profile.getPermalink())) {
            reloadActivities(true);
        }
    }

    @Subscribe
    public void onScrollPositionEvent(ScrollEvents.ScrollPositionEvent event) {
        // Shows the bottom action bar once the list reports it reached its end;
        // hookBottomActionBar attaches the bar on first use.
        if (event.isEnd()) {
            hookBottomActionBar().show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViewGroups must run before initList and initProfile, which add
        // headerGroup to the list, pass emptyViewGroup to the adapter and look up views in the
        // header.
        hookBottomActionBar();
        initViewGroups();
        initList();
        // The first draw uses the profile from the intent or arguments with full=true, so the
        // summary is filled before any details arrive.
        initProfile(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // profileDetail is null on the first resume and after any change result in
        // onActivityResult, so details are fetched again in both cases.
        if (profileDetail == null) {
            loadProfile();
        }
        if (lastBlockedProfile != null) {
            // The blocked event goes out here, after the blockages screen returns, rather than in
            // onActivityResult; finally clears the field so the event is posted at most once even
            // if posting throws.
            try {
                bus.post(new Events.BlockedEvent(lastBlockedProfile));
            } finally {
                lastBlockedProfile = null;
            }
        }
    }

    @Override
    @TargetApi(8)
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The item id is the string resource id itself, which both onContextItemSelected and the
        // popup menu use.
        menu.add(0, R.string.profile_menu_block, 0, R.string.profile_menu_block);
    }

    @TargetApi(8)
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.profile_menu_block:
                doShowBlockagesActivity();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled child screen leaves the current
        // data as it is.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // When this activity receives a blocked confirmation...
                case Constants.BLOCK_REQUEST_CODE: {
                    // Only stored here; onResume posts it on the bus.
                    lastBlockedProfile = (UserProfile) data.getSerializableExtra("blocked");
                    break;
                }
                // The profile data may have changed, reload it on next resume.
                case Constants.UPDATE_READY_REQUEST_CODE:
                case Constants.IS_DIRTY_REQUEST_CODE:
                case Constants.POST_DIRTY_REQUEST_CODE:
                    // Clearing profileDetail makes onResume call loadProfile, and isDirty makes
                    // that load preload posts without cache.
                    isDirty = true;
                    profileDetail = null;
                    break;
            }
        }
    }

    @AnalyticsEvent(action = "Passions Icon Click", category = "Profile")
    public void onHeaderPassionsClick(View v) {
        startActivity(IntentUtils.newWithExtra(self(), PassionsActivity.class, getProfile()));
    }

    @AnalyticsEvent(action = "Info Icon Click", category = "Profile")
    public void onHeaderInfoClick(View v) {
        // Started for a result, so a change in the info screen comes back as IS_DIRTY_REQUEST_CODE
        // and triggers a refresh.
        Intent intent = IntentUtils.newWithExtra(self(), ProfileInfoActivity.class, getProfileDetail());
        intent.putExtra("permalink", getProfile().getPermalink());
        startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
    }

    @AnalyticsEvent(action = "Photos Icon Click", category = "Profile")
    public void onHeaderPhotosClick(View v) {
        browsePhotos();
    }

    @AnalyticsEvent(action = "Friends Icon Click", category = "Profile")
    public void onHeaderFriendsClick(View v) {
        startActivity(IntentUtils.newWithExtra(self(), FriendsActivity.class, getProfile()));
    }

    private void loadProfile() {
        // Fetches the full profile by permalink; on success both profile and profileDetail become
        // the result, the screen is redrawn without the summary, and page 1 of posts loads when
        // preloading is requested or the data is dirty.
        currentUser
                .detailsOf(getProfile().getPermalink(), new AsyncCallback<UserProfileDetail>(self()) {
                    @Override
                    public void onException(Exception ex) {
                        super.onException(ex);
                    }

                    @Override
                    public void onSuccess(UserProfileDetail result) {
                        // Skips all UI work if the activity is finishing by the time the response
                        // arrives.
                        if (!ActivityUtils.isActivityFinishing(ProfileActivityFragment.this.self())) {
                            profile = result;
                            profileDetail = result;
                            initProfile(false);
                            if (canPreLoadActivities()) {
                                reloadActivities(true);
                            }
                        }
                    }

                    @Override
                    public void onFinally(boolean success) {
                        // Passes super a flag that is true only when the failure was a blocked or
                        // missing profile, not whether the call succeeded.
                        super.onFinally(
                                getException() instanceof ProfileBlockedException ||
                                        getException() instanceof ProfileNotFoundException
                        );
                    }
                });
    }

    private void initProfile(boolean full) {
        // Nothing is drawn while the activity is finishing; only full=true fills the summary, so
        // the refresh after loadProfile leaves name, tag and overflow menu as first drawn.
        if (!ActivityUtils.isActivityFinishing(self())) {
            initBackgroundView();
            initHeaderView(full);
            if (full) {
                initSummaryView();
            }
            syncEmptyViewGender();
        }
    }

    private void initBackgroundView() {
        ImageUtils.loadProfileImageInto(getProfile(), profileImageView, null, ImageStyle.PHOTO_GALLERY);
    }

    private void initHeaderView(boolean full) {
        // Listeners are set again on each call; the whole header opens the photo browser, while
        // each counter opens its own screen.
        headerGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                browsePhotos();
            }

        });
        TextView passionsCounter = (TextView) findViewInHeaderById(R.id.profile_activity_header_passions);
        passionsCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(passionsCounter);
        passionsCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderPassionsClick(v);
            }

        });
        UserProfilePresenter.setSharedCounter(passionsCounter, getProfile().getPassionsCounter());
        TextView photosCounter = (TextView) findViewInHeaderById(R.id.profile_activity_header_photos);
        photosCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(photosCounter);
        photosCounter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHeaderPhotosClick(v);
            }

        });
        // A zero photo count shows blank on the first pass but shows the number on the refresh:
        // count 0 gives "" with full=true and "0" with full=false.
        photosCounter.setText(getProfile().getPhotoCount() == 0 && full ?
                "" : String.valueOf(getProfile().getPhotoCount()));
        TextView friendsCounter = (TextView) findViewInHeaderById(R.id.profile_activity_header_friends);
        friendsCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(friendsCounter);
        friendsCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderFriendsClick(v);
            }

        });
        friendsCounter.setText(String.valueOf(getProfile().getFriendsCount()));
        ViewUtils.setGone(friendsCounter, getProfile().getFriendsCount() > 0);
        TextView infoView = (TextView) findViewInHeaderById(R.id.profile_activity_header_info);
        infoView.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(infoView);
        infoView.setText(R.string.profile_header_info);
        infoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHeaderInfoClick(v);
            }

        });
        ImageView profileMatchedState = (ImageView) findViewInHeaderById(R.id.profile_activity_header_matches);
        // The matched icon is gone for unmatched profiles; for matched ones it is gone only when
        // the profile is blocked.
        profileMatchedState.setVisibility(getProfile().isMatched() ? getBlockedVisibility() : View.GONE);
    }

    private void initSummaryView() {
        TextView profileUsername = (TextView) findViewInHeaderById(R.id.profile_user_name);
        UserProfilePresenter.setProfileName(profileUsername, getProfile());
        TextView profileUserTag = (TextView) findViewInHeaderById(R.id.profile_user_tag);
        profileUserTag.setText(UserProfilePresenter.getProfileAgeLocationAndDistance(getProfile()));
        TextView lastSeenView = (TextView) findViewInHeaderById(R.id.profile_user_last_seen);
        UserProfilePresenter.setOnlineStatusVisible(lastSeenView, getProfile());
        ImageView overflowMenu = (ImageView) findViewInHeaderById(R.id.profile_activity_summary_overflow_menu);
        // A blocked profile gets no overflow listener and the menu is hidden, so blocking cannot
        // be started again from here.
        if (!isProfileBlocked()) {
            overflowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PopupMenu needs API 11, so older versions register the view for a context
                    // menu and open it as one; newer ones show a PopupMenu.
                    if (BuildUtils.IS_SDK_PRE_HONEYCOMB()) {
                        getActivity().openContextMenu(overflowMenu);
                    } else {
                        showOverflowPopup(v);
                    }
                }
            });
            if (BuildUtils.IS_SDK_PRE_HONEYCOMB()) {
                registerForContextMenu(overflowMenu);
            }
        }
        overflowMenu.setVisibility(isProfileBlocked() ? View.GONE : View.VISIBLE);
    }

    @TargetApi(11)
    private void showOverflowPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(self(), v);
        popupMenu.getMenu().add(0, R.string.profile_menu_block, 0, R.string.profile_menu_block);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The popup holds only the block item, so any click opens the blockages screen.
                doShowBlockagesActivity();
                return true;
            }

        });
        popupMenu.show();
    }

    private void syncEmptyViewGender() {
        getEmptyView().setGender(getProfile().getGender());
    }

    private EmptyView getEmptyView() {
        return (EmptyView) emptyViewGroup.findViewById(R.id.profile_user_posts_empty);
    }

    private void browsePhotos() {
        // With a profile picture it browses the profile starting at that picture; without one but
        // with detail photos it browses the detail; otherwise it browses the profile with no
        // starting picture.
        if (getProfile().hasProfilePicture()) {
            PhotoIntentHelper.browsePhotosOf(this, getProfile(), getProfile()
                    .getProfilePictureId());
        } else if (getProfileDetail() != null && getProfileDetail().getPhotoCount() > 0) {
            PhotoIntentHelper.browsePhotosOf(this, getProfileDetail(), getProfile().getProfilePictureId());
        } else {
            PhotoIntentHelper.browsePhotosOf(this, getProfile(), null);
        }
    }

    private void initViewGroups() {
        LayoutInflater inflater = LayoutInflater.from(self());
        // list is passed only for layout params with attach=false, since initList adds the header
        // itself.
        this.headerGroup = (ViewGroup) inflater.inflate(R.layout.profile_activity_header, list, false);
        this.emptyViewGroup = (ViewGroup) inflater.inflate(R.layout.profile_activity_empty_view, list, false);
        this.progressView = new PageLoaderFooterView(self());
        ViewUtils.setGone(privateModeIndicatorView, SharedPreferenceUtils.getBrowseSecretlyState(self()).isActive());
    }

    private void initList() {
        // Runs only for a list that has no adapter yet, so headers and footer are added once and
        // before setAdapter.
        if (list.getAdapter() == null) {
            // Add header and footer views
            list.addHeaderView(headerGroup, null, false);
            list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(getActivity(), true));
            adapter = new PostsAdapterEmptyViewWrapper(this, emptyViewGroup);
            // The adapter asks for further pages through this loader, which passes each page
            // number to loadActivities.
            adapter.setPageLoader(new PageLoader() {
                @Override
                public void loadPage(int pageNumber) {
                    loadActivities(pageNumber);
                }
            });
            list.setAdapter(adapter);
        }
    }

    private void hookScrollListener() {
        // Created once with the header and image it moves on scroll; later reloads only call reset
        // on it.
        if (scrollListener == null) {
            list.setOnScrollListener(scrollListener = new ProfileScrollListener(self(), headerGroup, profileImageView));
        } else {
            scrollListener.reset();
        }
    }

    private void reloadActivities(boolean force) {
        // Configure the scroll listener.
        hookScrollListener();
        // force=true always fetches page 1; otherwise page 1 is fetched only if the adapter exists
        // and is really empty.
        if ((adapter != null && adapter.isReallyEmpty()) || force) {
            loadActivities(1);
        }
    }

    private void loadActivities(int pageNumber) {
        if (!ActivityUtils.isActivityFinishing(self())) {
            // isDirty requests a no-cache load so data changed in a child screen is fetched fresh.
            PostsCriteria criteria = PostsCriteria.newCriteria()
                    .startingAtPage(pageNumber)
                    .noCache(isDirty);
            currentUser
                    .posts(getProfile().getPermalink(), criteria, new ProgressUICallback<Posts>(getActivity()) {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoadingProgress();
                        }

                        @Override
                        public void onSuccess(Posts result) {
                            if (!ActivityUtils.isActivityFinishing(ProfileActivityFragment.this.self())) {
                                // The second argument is true only for page 1.
                                adapter.addAll(result, 1 == pageNumber ? true : false);
                                // The footer gets the pagination of each new page.
                                pageLoaderFooterView
                                        .onNewResult(result
                                                .getPagination());
                            }
                        }

                        @Override
                        public void onFinally(boolean success) {
                            // After the same blocked-or-missing flag as in loadProfile, the
                            // progress header is removed and the dirty flag cleared whether the
                            // call succeeded or failed.
                            super.onFinally(
                                    getException() instanceof ProfileBlockedException ||
                                            getException() instanceof ProfileNotFoundException
                            );
                            hideLoadingProgress();
                            isDirty = false;
                        }
                    });
        }
    }

    private void showLoadingProgress() {
        if (!ActivityUtils.isActivityFinishing(self())) {
            // Hide the emptyview
            emptyViewGroup.setVisibility(View.GONE);
            // The progress header appears only when there is nothing to show yet, so loading later
            // pages keeps the existing posts visible.
            if (adapter.isReallyEmpty()) {
                try {
                    // ListView on older platforms throws IllegalStateException for a header added
                    // after setAdapter; that case is logged and the loading view is still shown.
                    list.addHeaderView(progressView);
                } catch (IllegalStateException ex) {
                    Log.w("iLOVE", "Adding progress view as header view failed!", ex);
                }
                progressView.showLoadingView();
            }
        }
    }

    private void hideLoadingProgress() {
        if (!ActivityUtils.isActivityFinishing(self())) {
            progressView.hideLoadingView();
            // Runs after every request, also when no progress header was added; removeHeaderView
            // then finds nothing to remove.
            list.removeHeaderView(progressView);
        }
    }

    private <T> T findViewInHeaderById(int id) {
        // Unchecked cast: the caller's assignment fixes T, and a wrong view type fails with
        // ClassCastException at that assignment.
        return (T) headerGroup.findViewById(id);
    }

    private BottomActionBarHook hookBottomActionBar() {
        // Attached once, on first use, to the activity's bottom_action_bar and the list;
        // onViewCreated and the scroll-end event both go through here.
        if (bottomActionBarHook == null) {
            bottomActionBarHook = BottomActionBarHook.attach(getBottomActionBar(), list);
        }
        return bottomActionBarHook;
    }

    private ViewGroup getBottomActionBar() {
        return (ViewGroup) getActivity().findViewById(R.id.bottom_action_bar);
    }

    private int getBlockedVisibility() {
        return isProfileBlocked() ? View.GONE : View.VISIBLE;
    }

    private boolean isProfileBlocked() {
        // False when no profile can be resolved.
        return getProfile() != null && getProfile().isBlocked();
    }

    private UserProfile getProfile() {
        // Resolved on first use and cached: first the host activity's intent extra, then the
        // "profile" fragment argument; loadProfile later replaces it with the fetched detail.
        if (profile == null) {
            profile = (UserProfile) IntentUtils.getExtraFrom(getActivity().getIntent());
            if (profile == null) {
                profile = (UserProfile) getArguments().getSerializable("profile");
            }
        }
        return profile;
    }

    private UserProfileDetail getProfileDetail() {
        // A starting profile that is already a UserProfileDetail is reused, so the info screen and
        // photo browsing work before loadProfile finishes.
        if (profileDetail == null && getProfile() instanceof UserProfileDetail) {
            profileDetail = (UserProfileDetail) getProfile();
        }
        return profileDetail;
    }

    private boolean canPreLoadActivities() {
        // Preloading is off unless the "preLoadActivities" argument is true or the data is dirty.
        return getArguments().getBoolean("preLoadActivities", false) ||
                // When the data is dirty, force it.
                isDirty;
    }

    private void doShowBlockagesActivity() {
        Intent intent = IntentUtils.newWithExtra(self(), BlockagesActivity.class, getProfile());
        // Started for a result so onActivityResult can capture the blocked profile.
        startActivityForResult(intent, Constants.BLOCK_REQUEST_CODE);
    }

}
