/*
 * Loads images with Picasso: an ImageUri is turned into a URI string for the requested style, a
 * placeholder drawable stands in for a missing or failed image, and profile loads choose a gender
 * silhouette as that placeholder. Every ImageUri or profile load ends in the private load path.
 * That path shows the optional progress view and hides it from Picasso's success or error
 * callback, or at once when nothing will be fetched.
 */
package com.ralrevel.dating.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.ralrevel.dating.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Picasso loads. A progress view, when given, shows while its image loads.
 */
public class ImageUtils {

    /**
     * Always asks with the application context, whatever context the caller passes.
     */
    public static Picasso getPicasso(Context context) {
        return Picasso.with(context.getApplicationContext());
    }

    /**
     * A missing image shows the placeholder (none when 0).
     */
    public static void loadImageInto(ImageUri imageUri, ImageView imageView, View progressView, ImageStyle style, int placeholderResId) {
        // A null or null-valued ImageUri becomes a null URI, which load treats as nothing to
        // fetch: the progress view is hidden and only the placeholder is set.
        String uri = imageUri == null || imageUri.isNull() ? null : imageUri.toURI(style).toString();
        load(uri, imageView, progressView, placeholderResId);
    }

    public static void loadImageInto(Context context, String url, ImageView imageView) {
        getPicasso(context).load(url).into(imageView);
    }

    /**
     * A user without a picture gets the silhouette of their gender.
     */
    public static void loadProfileImageInto(UserProfileBasic profile, ImageView imageView, View progressView, ImageStyle style) {
        // A missing gender falls to the female silhouette, because only an explicit male gender
        // picks the male one.
        int silhouette = profile.getGender() != null && profile.getGender().isMale()
                ? R.drawable.user_silhouette_male : R.drawable.user_silhouette_female;
        loadImageInto(profile.getProfilePicture(), imageView, progressView, style, silhouette);
    }

    private static void load(String uri, ImageView imageView, final View progressView, int placeholderResId) {
        RequestCreator request = getPicasso(imageView.getContext()).load(uri);
        // The same drawable also serves as the error image, so a failed download still shows it.
        if (placeholderResId != 0) {
            request.placeholder(placeholderResId).error(placeholderResId);
        }
        // With no progress view or no URI there is nothing to wait for, so the progress view, if
        // any, is hidden right away and no callback is attached.
        if (progressView == null || uri == null) {
            setProgressVisible(progressView, false);
            request.into(imageView);
        } else {
            setProgressVisible(progressView, true);
            // Both outcomes hide the progress view; without the onError branch a failed load would
            // leave it visible.
            request.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    setProgressVisible(progressView, false);
                }

                @Override
                public void onError() {
                    setProgressVisible(progressView, false);
                }
            });
        }
    }

    /**
     * Tolerates a null view, and uses GONE rather than INVISIBLE so the hidden view takes no
     * layout space.
     */
    private static void setProgressVisible(View progressView, boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
