/*
 * Static helpers that open the post overview screen or the photo edit screen. Each builds an
 * explicit intent with IntentUtils.newWithExtra from a profile, a post's author or a post, adds
 * optional extras, and launches it. Fragment overloads start the activity from the fragment, so
 * the result comes back to that fragment's onActivityResult; Activity overloads return it to the
 * activity. The request code tells the caller which flow ended: UPDATE_READY for browsing one's
 * own photos, IS_DIRTY for browsing other photos and posts, POST_DIRTY for edits. browseImagesOf
 * alone expects no result.
 */
package com.ralrevel.dating.feature.photos;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.feature.profile.ProfileActivityFragment;
import com.ralrevel.dating.feature.profile.posts.PostOverviewActivity;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.jestadigital.ilove.api.posts.Post;

public class PhotoIntentHelper {

    public static void browseYourPhotos(Activity activity, UserProfile profile) {
        Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, profile);
        activity.startActivityForResult(intent, Constants.UPDATE_READY_REQUEST_CODE);
    }

    /**
     * The context comes from fragment.getActivity(), which is null while the fragment is detached,
     * so call this only on an attached fragment.
     */
    public static void browseYourPhotos(Fragment fragment, UserProfile profile) {
        Intent intent = IntentUtils.newWithExtra(fragment.getActivity(), PostOverviewActivity.class, profile);
        fragment.startActivityForResult(intent, Constants.UPDATE_READY_REQUEST_CODE);
    }

    public static void browsePhotosOf(final Fragment fragment, final UserProfile profile, final Integer initialImageId) {
        Intent intent = IntentUtils.newWithExtra(fragment.getActivity(), PostOverviewActivity.class, profile);
        // Only a ProfileActivityFragment caller sets showProfileMenu to false; other fragments
        // leave the extra unset.
        if (fragment instanceof ProfileActivityFragment) {
            intent.putExtra("showProfileMenu", false);
        }

        // A null id leaves the initialImageId key absent rather than storing a null value.
        if (initialImageId != null) {
            intent.putExtra("initialImageId", initialImageId);
        }

        fragment.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
    }

    public static void browsePostImageOf(Fragment fragment, Post post) {
        Intent intent = IntentUtils.newWithExtra(fragment.getActivity(), PostOverviewActivity.class, post.getAuthor());
        // The overview starts at the post's own image; post.getImage() must be non-null or this
        // throws.
        intent.putExtra("initialImageId", post.getImage().getId());
        if (fragment instanceof ProfileActivityFragment) {
            intent.putExtra("showProfileMenu", false);
        }

        fragment.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
    }

    /**
     * Unlike the Fragment overload, this one never sets showProfileMenu, whatever the caller is.
     */
    public static void browsePostImageOf(Activity activity, Post post) {
        Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, post.getAuthor());
        intent.putExtra("initialImageId", post.getImage().getId());

        activity.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
    }

    public static void browseImagesOf(Activity activity, final UserProfileBasic profile, int initialImageId) {
        Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, profile);
        intent.putExtra("initialImageId", initialImageId);

        // Plain startActivity, so no result comes back to the caller.
        activity.startActivity(intent);
    }

    public static void browseYourPostImageOf(Activity parentActivity, final UserProfileBasic profile, int imageId) {
        Intent intent = IntentUtils.newWithExtra(parentActivity, PostOverviewActivity.class, profile);
        // The value passed as imageId is stored under the initialPostId key, not under
        // initialImageId.
        intent.putExtra("initialPostId", imageId);

        parentActivity.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
    }

    public static void editPostImageOf(Activity parentActivity, final Post post) {
        // The post itself is the extra here, and the editor's result comes back under
        // POST_DIRTY_REQUEST_CODE.
        Intent intent = IntentUtils.newWithExtra(parentActivity, PhotoEditActivity.class, post);
        parentActivity.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
    }

    public static void editPostImageOf(Fragment fragment, final Post post) {
        Intent intent = IntentUtils.newWithExtra(fragment.getActivity(), PhotoEditActivity.class, post);
        fragment.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
    }

}
