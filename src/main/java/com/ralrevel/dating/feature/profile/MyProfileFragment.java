/*
 * Shows the signed-in user's own profile as a list of their posts under a header with photo, name
 * and counters, with a parallax profile image behind it. onViewCreated builds the header, empty
 * view, paging footer and adapter, then loads the profile through CurrentUser. Each successful
 * load fills the header and requests page 1 of posts; later pages are requested through the
 * adapter's PageLoader. Header buttons start child activities for a result, and an OK result
 * clears the cached profile so onResume reloads it. Photo picks arrive on the event bus and are
 * uploaded from there.
 */
package com.ralrevel.dating.feature.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveFragment;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.BottomActionBarHook;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.ralrevel.dating.feature.photos.PhotoIntentHelper;
import com.ralrevel.dating.feature.profile.friends.MyFriendsActivity;
import com.ralrevel.dating.feature.profile.info.MyProfileInfoActivity;
import com.ralrevel.dating.feature.profile.passions.MyPassionsActivity;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.loader.PageLoaderFooterView;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.squareup.otto.Subscribe;

@Analytics("MyProfile")
public class MyProfileFragment extends ILoveFragment {

    /**
     * Records which header layout is currently inflated, so a reload can tell whether the picture
     * state has flipped since then.
     */
    enum HeaderViewType {
        WITH_PROFILE_IMAGE, WITHOUT_PROFILE_IMAGE
    }

    // Header of the list
    private ViewGroup headerGroup;
    // Empty view of the list
    private ViewGroup emptyViewGroup;
    // Loading progress of the list
    private PageLoaderFooterView progressView;
    // Footer of the list
    private PageLoaderFooterView pageLoaderFooterView;

    private HeaderViewType headerViewType = HeaderViewType.WITH_PROFILE_IMAGE;

    // List view for displaying your own posts
    @InjectView(R.id.my_profile_user_posts)
    ListView list;

    // Layout view for displaying your own profile image
    @InjectView(R.id.my_profile_user_image)
    ProfileImageView profileImageView;

    // The bottom action bar
    @InjectView(R.id.bottom_action_bar)
    ViewGroup bottomActionBar;

    private PostsAdapterEmptyViewWrapper adapter;

    private BottomActionBarHook bottomActionBarHook;

    @Inject
    private CurrentUser currentUser;

    /**
     * True when a child activity returned OK without a "profile" extra. It makes the next load
     * forced and lets initProfile swap the header layout, and it is cleared after each successful
     * load.
     */
    private boolean isDirty;

    /**
     * Cached profile. Null means a reload is due on the next onResume; getProfile falls back to
     * currentUser.getMyProfile() while it is null.
     */
    private MyProfile profile;

    /**
     * Brings the bottom action bar back once the list reports that it has scrolled to its end.
     */
    @Subscribe
    public void onScrollPositionEvent(ScrollEvents.ScrollPositionEvent event) {
        if (event.isEnd()) {
            hookBottomActionBar().show();
        }
    }

    @AnalyticsEvent(action = "Photo Upload Click", category = "My Profile")
    @OnClick(R.id.my_profile_camera_button_bar)
    public void onCameraClick(View view) {
        doPhotoUpload();
    }

    @AnalyticsEvent(action = "Passions Icon Click", category = "Profile")
    public void onHeaderPassionsClick(View v) {
        // The current profile goes along as an extra. The request code is one that
        // onActivityResult treats as invalidating the cached profile.
        startActivityForResult(
                IntentUtils.newWithExtra(self(), MyPassionsActivity.class, getProfile()),
                Constants.PASSIONS_DIRTY_REQUEST_CODE);
    }

    @AnalyticsEvent(action = "Info Icon Click", category = "Profile")
    public void onHeaderInfoClick(View v) {
        startActivityForResult(
                IntentUtils.newWithExtra(self(), MyProfileInfoActivity.class, getProfile()),
                Constants.PROFILE_UPDATED_REQUEST_CODE);
    }

    @AnalyticsEvent(action = "Photos Icon Click", category = "Profile")
    public void onHeaderPhotosClick(View v) {
        browsePhotos();
    }

    @AnalyticsEvent(action = "Friends Icon Click", category = "Profile")
    public void onHeaderFriendsClick(View v) {
        startActivityForResult(
                IntentUtils.newWithExtra(self(), MyFriendsActivity.class, getProfile()),
                Constants.FRIENDS_DIRTY_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_profile, container , false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: initEmptyView reads emptyViewGroup, which initViewGroups creates, and
        // initList hands that group to the adapter. Both the action bar title and the header read
        // getProfile() before any load has finished.
        initActionBar();

        hookBottomActionBar();

        initViewGroups();

        initEmptyView();

        initList();

        loadProfile(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onActivityResult nulls profile, so coming back from a child activity triggers a reload
        // here, forced only when isDirty is set.
        if (profile == null) {
            loadProfile(isDirty);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            // Non-OK results and other request codes leave the cached profile untouched.
            switch (requestCode) {
                case Constants.PROFILE_UPDATED_REQUEST_CODE: /* Fall through */
                case Constants.UPLOAD_READY_REQUEST_CODE:/* Fall through */
                case Constants.UPDATE_READY_REQUEST_CODE: /* Fall through */
                case Constants.IS_DIRTY_REQUEST_CODE:/* Fall through */
                case Constants.POST_DIRTY_REQUEST_CODE: /* Fall through */
                case Constants.PASSIONS_DIRTY_REQUEST_CODE:/* Fall through */
                    // Both branches drop the cached profile. For example, the info activity
                    // returning OK with a "profile" extra gives loadProfile(false) on resume, and
                    // without the extra it gives loadProfile(true). The extra's contents are not
                    // read here.
                    if (data != null && data.hasExtra("profile")) {
                        this.profile = null;
                        this.isDirty = false;
                    } else {
                        this.profile = null;
                        this.isDirty = true;
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
        // Only a MEDIA_IMAGE_REQUEST_CODE result is uploaded; any other event is just logged at
        // debug level.
        switch (event.getRequestCode()) {
            case Constants.MEDIA_IMAGE_REQUEST_CODE:
                PhotoAcquisitionHelper.upload(this, event.getData());
                break;
            default:
                Log.d("iLOVE", String.format("MyProfileFragment.onPostResumeActivityResult(%s)", event));
        }
    }

    private void initActionBar() {
        getSupportActionBar().setTitle(UserProfilePresenter.getProfileName(getProfile()));
    }

    private BottomActionBarHook hookBottomActionBar() {
        // Created lazily so repeated calls share one hook. It needs bottomActionBar and list to be
        // injected already.
        if (bottomActionBarHook == null) {
            bottomActionBarHook = BottomActionBarHook.attach(bottomActionBar, list);
        }

        return bottomActionBarHook;
    }

    private void initViewGroups() {
        LayoutInflater inflater = LayoutInflater.from(self());

        // Inflated with the list as parent only for layout params and not attached. The adapter
        // returns it as the single row when there are no posts.
        this.emptyViewGroup = (ViewGroup) inflater.inflate(R.layout.my_profile_activity_empty_view,
                list, false);

        // Kept separate from the paging footer. It is added as a header only while a page loads
        // into an empty adapter.
        this.progressView = new PageLoaderFooterView(self());
    }

    private void initEmptyView() {
        EmptyView emptyView = (EmptyView) emptyViewGroup.findViewById(R.id.my_profile_user_posts_empty);
        emptyView.setGender(getProfile().getGender());
    }

    private void initList() {
        // This guard ensures the header, footer and adapter are added at most once per list.
        if (list.getAdapter() == null) {
            // Passing false makes the header unselectable as a list item.
            list.addHeaderView(createHeaderViewGroup(), null, false);
            list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(getActivity(), true));

            adapter = new PostsAdapterEmptyViewWrapper(this, emptyViewGroup);

            // The adapter asks for further pages through this loader, which routes them to
            // loadActivities.
            adapter.setPageLoader(new PageLoader() {
                @Override
                public void loadPage(int pageNumber) {
                    loadActivities(pageNumber);
                }
            });

            list.setAdapter(adapter);
        }
    }

    private ViewGroup createHeaderViewGroup() {
        LayoutInflater inflater = LayoutInflater.from(self());

        // Any previous header is removed before its replacement is inflated.
        if (headerGroup != null) {
            list.removeHeaderView(headerGroup);
        }

        // The layout is chosen by whether the profile has a picture, and headerViewType records
        // the choice for hasProfileImageChanged.
        if (getProfile().hasProfilePicture()) {
            headerViewType = HeaderViewType.WITH_PROFILE_IMAGE;
            headerGroup = (ViewGroup) inflater.inflate(R.layout.my_profile_activity_header, list,
                    false);
        } else {
            headerViewType = HeaderViewType.WITHOUT_PROFILE_IMAGE;
            headerGroup = (ViewGroup) inflater.inflate(R.layout.my_profile_activity_header_no_photo, list,
                    false);
        }

        // The scroll listener is replaced every time so that it anchors on the current header.
        list.setOnScrollListener(new MyProfileScrollListener(self(), headerGroup, profileImageView));

        return headerGroup;
    }

    private void loadProfile(boolean force) {
        currentUser.myProfile(force, new ProgressIndeterminateCallback<MyProfile>(self()) {
            @Override
            public void onSuccess(MyProfile result) {
                // A result that arrives after the activity has stopped running is ignored, so no
                // views are touched then.
                if (ActivityUtils.isActivityStillRunning(MyProfileFragment.this.self())) {
                    // profile is set before initProfile because every init step reads
                    // getProfile(). isDirty is cleared only after initProfile, which still needs
                    // the old value.
                    profile = result;
                    initProfile();

                    loadActivities(1);

                    isDirty = false;

                    bus.post(new Events.MyProfileLoadedEvent(result));
                }
            }
        });
    }

    private void initProfile() {
        // The header is swapped only when isDirty is set and the picture state flipped. For
        // example, a WITH_PROFILE_IMAGE header and a profile that now has no picture gives the
        // no-photo layout.
        if (isDirty && hasProfileImageChanged()) {
            list.removeHeaderView(headerGroup);
            list.addHeaderView(createHeaderViewGroup());
        }

        initBackgroundView();
        initHeaderView();
        initSummaryView();
    }

    private boolean hasProfileImageChanged() {
        // True when the recorded header type disagrees with whether the profile currently has a
        // picture.
        return (HeaderViewType.WITH_PROFILE_IMAGE == headerViewType && !getProfile().hasProfilePicture()) ||
                (HeaderViewType.WITHOUT_PROFILE_IMAGE == headerViewType && getProfile().hasProfilePicture());
    }

    private void initBackgroundView() {
        ImageUtils.loadProfileImageInto(getProfile(), profileImageView, null, ImageStyle.PHOTO_GALLERY);
    }

    private void initHeaderView() {
        // Tapping the header browses the user's photos if a profile picture exists, and otherwise
        // starts a photo upload.
        headerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getProfile().hasProfilePicture()) {
                    browsePhotos();
                } else {
                    doPhotoUpload();
                }
            }
        });

        TextView noPhotoNoticeView = findViewInHeaderById(R.id.my_profile_user_profile_image_upload_notice);
        FontUtils.useRobotoLightFont(noPhotoNoticeView);

        TextView passionsCounter = findViewInHeaderById(R.id.my_profile_activity_header_passions);
        // Each counter gets its own circle selector, a Roboto font and a click handler routed to
        // the matching header click method.
        passionsCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(passionsCounter);
        passionsCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderPassionsClick(v);
            }
        });
        // The passions count goes through the presenter, while the photo and friend counts below
        // are written as plain numbers.
        UserProfilePresenter.setSharedCounter(passionsCounter, getProfile().getPassionsCounter());

        TextView photosCounter = findViewInHeaderById(R.id.my_profile_activity_header_photos);
        photosCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(photosCounter);
        photosCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderPhotosClick(v);
            }
        });
        photosCounter.setText(String.valueOf(getProfile().getPhotoCount()));

        TextView friendsCounter = findViewInHeaderById(R.id.my_profile_activity_header_friends);
        friendsCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(friendsCounter);
        friendsCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderFriendsClick(v);
            }
        });
        friendsCounter.setText(String.valueOf(getProfile().getFriendsCount()));

        TextView infoView = findViewInHeaderById(R.id.my_profile_activity_header_info);
        infoView.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(infoView);
        infoView.setText(R.string.profile_header_info);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderInfoClick(v);
            }
        });
    }


    private void initSummaryView() {
        // All summary views are looked up inside headerGroup, so the header must already be
        // created.
        TextView profileUsername = findViewInHeaderById(R.id.profile_user_name);
        profileUsername.setText(UserProfilePresenter.getProfileName(getProfile()));

        TextView profileUserTag = findViewInHeaderById(R.id.profile_user_tag);
        profileUserTag.setText(UserProfilePresenter.getProfileAgeLocationAndDistance(getProfile()));

        TextView lastSeenView = findViewInHeaderById(R.id.profile_user_last_seen);
        UserProfilePresenter.setOnlineStatusVisible(lastSeenView, getProfile());
    }

    private void browsePhotos() {
        PhotoIntentHelper.browseYourPhotos(this, getProfile());
    }

    private void loadActivities(final int pageNumber) {
        // Page numbers start at 1, as in loadProfile.
        PostsCriteria criteria = PostsCriteria.newCriteria().startingAtPage(pageNumber);

        currentUser.posts(getProfile().getPermalink(), criteria,
                new ProgressIndeterminateCallback<Posts>(getActivity()) {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();

                        if (ActivityUtils.isActivityStillRunning(MyProfileFragment.this.self())) {
                            showLoadingProgress();
                        }
                    }

                    @Override
                    public void onSuccess(Posts result) {
                        if (ActivityUtils.isActivityStillRunning(MyProfileFragment.this.self())) {
                            // Page 1 replaces the adapter's contents through clearBefore, and
                            // later pages append. The footer is handed the pagination of each
                            // result.
                            adapter.addAll(result, 1 == pageNumber);
                            pageLoaderFooterView.onNewResult(result.getPagination());
                        }
                    }

                    @Override
                    public void onFinally(boolean success) {
                        super.onFinally(success);

                        if (ActivityUtils.isActivityStillRunning(MyProfileFragment.this.self())) {
                            // onFinally runs whether the call succeeded or failed, so the progress
                            // header is removed either way.
                            hideLoadingProgress();
                        }
                    }
                });
    }

    private void showLoadingProgress() {
        // The empty view is hidden while loading so that "no posts" does not show during a fetch.
        emptyViewGroup.setVisibility(View.GONE);

        // Progress is shown as a header only when there are no posts yet; later pages rely on the
        // paging footer.
        if (adapter.isReallyEmpty()) {
            progressView.showLoadingView();

            try {
                list.addHeaderView(progressView);
            } catch (IllegalStateException ex) {
                Log.w("iLOVE", "Adding progress view as header view failed!", ex);
            }
        }
    }

        private void hideLoadingProgress() {
            progressView.hideLoadingView();
            // Called even if the progress view was never added.
            list.removeHeaderView(progressView);
        }

        private void doPhotoUpload() {
            // The image chosen here is uploaded by onPostResumeActivityResult when it gets an
            // event with MEDIA_IMAGE_REQUEST_CODE.
            PhotoAcquisitionHelper.pick(self());
        }

    private <T> T findViewInHeaderById(int id) {
        // An unchecked cast to whatever type the caller assigns, so a mismatched view type fails
        // with a ClassCastException at the call site.
        return (T) headerGroup.findViewById(id);
    }

    private MyProfile getProfile() {
        // Lazy fallback to the profile CurrentUser already holds, used before the first load
        // completes.
        if (profile == null) {
            profile = currentUser.getMyProfile();
        }

        return profile;
    }
}
