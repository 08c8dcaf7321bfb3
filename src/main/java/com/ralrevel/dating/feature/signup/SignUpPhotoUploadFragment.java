/*
 * Runs the optional sign-up page for the profile photo. The main image starts as the Facebook
 * profile photo when the intent carries one, otherwise as a silhouette chosen from gender
 * attribute events. Tapping the image calls PhotoAcquisitionHelper.pick, and a
 * MEDIA_IMAGE_REQUEST_CODE result in onActivityResult sets profilePhotoUri, whose rotation the
 * rotate button steps by 90 degrees; merge passes both to the registration builder. Facebook
 * thumbnails below can swap with the main image, which drops any picked photo. The URI and
 * rotation are written to and read back from the saved state bundle.
 */
package com.ralrevel.dating.feature.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.config.ExceptionNotifier;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.ui.RoundedProfileImageView;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.Gender;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

public class SignUpPhotoUploadFragment extends SignUpBaseFragment {

    @InjectView(R.id.signup_photo_upload)
    ImageView profilePhotoUploadRotate;

    @InjectView(R.id.signup_photo_upload_label)
    TextView profilePhotoTitle;

    @InjectView(R.id.signup_photo)
    ImageView profilePhoto;

    @InjectView(R.id.signup_photo_upload_notice)
    TextView profileNoticieView;

    @InjectView(R.id.signup_photo_list)
    LinearLayout facebookPhotosGroup;

    @Inject
    private ExceptionNotifier exceptionNotifier;

    /**
     * Facebook data from the activity intent, or null; its profile photo marks the chosen Facebook
     * photo and is cleared when a device photo is picked.
     */
    private FacebookData fbData;
    /**
     * URI of a photo picked from the device; null while the main image shows a Facebook photo or a
     * silhouette.
     */
    private Uri profilePhotoUri;
    /**
     * Bitmap shown in profilePhoto for the picked URI; it is recycled before being replaced.
     */
    private Bitmap profilePhotoPreviewBitmap;
    /**
     * Degrees applied to the picked photo: set to 0 on a new pick and stepped within 0 to 270 by
     * the rotate button.
     */
    private float profilePhotoRotation;

    @Subscribe
    public void onAttributeChangedEvent(SignUpEvents.AttributeChangedEvent event) {
        // Only gender events matter: a matching silhouette replaces the image while there is
        // neither a picked URI nor a Facebook photo id in the tag. Any exception, including a
        // value that is not a Gender, leaves the image unchanged.
        if (event.is("gender")) {
            try {
                Gender gender = (Gender) event.getValue();
                if (gender != null) {
                    // default photo
                    if (profilePhotoUri == null && profilePhoto.getTag() == null) {
                        profilePhoto.setImageResource(gender.isMale() ? R.drawable.user_silhouette_male
                                : R.drawable.user_silhouette_female);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected boolean isValid() {
        // Always passes, so the user can move on without a photo.
        return true;
    }

    @Override
    protected void merge(SignUpRegistrationAttributesBuilder builder) {
        // Rotation goes only with a URI; with a Facebook photo or a silhouette neither is set.
        if (profilePhotoUri != null) {
            builder.profilePhotoUri(profilePhotoUri);
            builder.profilePhotoRotation(profilePhotoRotation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_photo_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the picked photo fields; the bitmap itself is rebuilt in onViewStateRestored.
        if (savedInstanceState != null) {
            profilePhotoUri = savedInstanceState.getParcelable("profilePhotoUri");
            profilePhotoRotation = savedInstanceState.getFloat("profilePhotoRotation");
        }

        initDefaultValue();
        initPhotoUpload();
        initFacebookPhotos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("profilePhotoUri", profilePhotoUri);
        outState.putFloat("profilePhotoRotation", profilePhotoRotation);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            profilePhotoUri = savedInstanceState.getParcelable("profilePhotoUri");
            profilePhotoRotation = savedInstanceState.getFloat("profilePhotoRotation");
            // Redraws the picked photo from its URI and the restored rotation; a null URI leaves
            // the default image set in onViewCreated.
            if (profilePhotoUri != null) {
                updateProfilePhoto(profilePhotoUri);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case Constants.MEDIA_IMAGE_REQUEST_CODE:
                    // A newly picked photo starts unrotated, whatever angle the previous one had.
                    profilePhotoRotation = 0;
                    updateProfilePhoto(PhotoAcquisitionHelper.getUriData(data));
                    break;
                default:
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the preview bitmap and forgets the picked URI when the view goes away.
        resetProfilePhotoUri();
    }

    private void initDefaultValue() {
        fbData = (FacebookData) IntentUtils.getExtraFrom(getActivity().getIntent());
        if (fbData != null && fbData.getProfilePhoto() != null) {
            final String photoThumbnailUrl = fbData.getProfilePhoto().getUrl();
            if (photoThumbnailUrl != null) {
                // The tag holds the Facebook photo id of the main image; the gender listener reads
                // it to keep the silhouette off, and thumbnail clicks read it to swap.
                profilePhoto.setTag(fbData.getProfilePhoto().getId());
                ImageUtils.loadImageInto(self(), photoThumbnailUrl, profilePhoto);
                profilePhotoTitle.setText(R.string.signup_photo_upload_your_profile_photo_title);
            }
        }
    }

    private void initPhotoUpload() {
        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoAcquisitionHelper.pick(SignUpPhotoUploadFragment.this);
            }
        });
    }

    private void initFacebookPhotos() {
        if (fbData != null && fbData.hasPhotos()) {
            final List<FacebookData.Photo> photos = fbData.getPhotos();
            int totalHorizontalPadding = (int) (getResources().getDimension(R.dimen.signup_horizontal_padding) * 2f);
            int displayWidth = ViewUtils.getDisplayWidth(self());
            int availableWidth = displayWidth - totalHorizontalPadding;
            int profileSize = (int) getResources().getDimension(R.dimen.signup_photo_thumb_size);
            int viewGapSize = (int) getResources().getDimension(R.dimen.signup_photo_thumb_gap);
            final View.OnClickListener onFacebookPhotoClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String selectedPhotoId = (String) v.getTag();
                    if (selectedPhotoId != null) {
                        FacebookData.Photo selectedPhoto = fbData.findPhotoById((selectedPhotoId));
                        if (selectedPhoto != null) {
                            fbData.setProfilePhoto(selectedPhoto);
                            String currentPhotoId = (String) profilePhoto.getTag();
                            // The clicked thumbnail swaps places with the main photo. The main
                            // view takes the selected photo and its id, and the thumbnail takes
                            // the previous one; with no previous Facebook photo it goes.
                            FacebookData.Photo currentPhoto = currentPhotoId == null ? null : fbData.findPhotoById((currentPhotoId));
                            ImageUtils.loadImageInto(self(), selectedPhoto.getUrl(), profilePhoto);
                            profilePhoto.setTag(selectedPhotoId);
                            ImageView selectedPhotoView = (ImageView) v;
                            if (currentPhoto == null) {
                                selectedPhotoView.setVisibility(View.GONE);
                            } else {
                                ImageUtils.loadImageInto(self(), currentPhoto.getUrl(), selectedPhotoView);
                            }
                            selectedPhotoView.setTag(currentPhotoId);
                            // Dropping the picked URI makes merge send no device photo, so the
                            // Facebook choice stands.
                            resetProfilePhotoUri();
                        }
                    }
                }
            };
            // Thumbnails are added while the width left after i gaps exceeds one gap: with 600 px
            // available and a 100 px gap, i runs 0 to 4, since at i = 5 only 100 px remain, so at
            // most five show.
            for (int i = 0; i < photos.size(); i++) {
                final FacebookData.Photo photo = photos.get(i);
                int availableWidthLeft = availableWidth - i * viewGapSize;
                if (availableWidthLeft <= viewGapSize) {
                    break;
                }
                RoundedProfileImageView imageView = new RoundedProfileImageView(self(), profileSize);
                imageView.setImageUrl(photo.getUrl());
                // The tag carries the photo id that the click listener looks up in fbData.
                imageView.setTag(photo.getId());
                imageView.setOnClickListener(onFacebookPhotoClick);
                // Each thumbnail is laid out as a square of viewGapSize on both sides, while
                // profileSize goes to the view's constructor.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewGapSize, viewGapSize);
                imageView.setPadding(5, 5, 5, 5);
                imageView.setLayoutParams(layoutParams);
                facebookPhotosGroup.addView(imageView);
            }
            profileNoticieView.setText(R.string.signup_photo_upload_choose_notice);
            facebookPhotosGroup.setVisibility(View.VISIBLE);
        }
    }

    private void updateProfilePhoto(final Uri newPhotoUri) {
        // Runs on the UI thread because it changes views; any failure, such as a bitmap that
        // cannot be read, goes to exceptionNotifier.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    profilePhotoUri = newPhotoUri;
                    updateProfilePhotoBitmap();
                    if (fbData != null) {
                        fbData.setProfilePhoto(null);
                    }
                    profilePhotoUploadRotate.setVisibility(View.VISIBLE);
                    profilePhotoUploadRotate.setImageResource(R.drawable.images_rotate_right);
                    // Each call sets a new listener, replacing the earlier one on the same button.
                    profilePhotoUploadRotate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Steps a quarter turn and wraps: 270 + 90 gives 360, and 360 %
                                // 360 is 0.
                                profilePhotoRotation += 90f;
                                profilePhotoRotation = profilePhotoRotation % 360f;
                                updateProfilePhotoBitmap();
                            } catch (Throwable t) {
                                exceptionNotifier.alert(self(), t);
                            }
                        }
                    });

                } catch (Throwable t) {
                    exceptionNotifier.alert(self(), t);
                }
            }
        });
    }

    private void updateProfilePhotoBitmap() throws IOException {
        // The old preview is recycled before the new bitmap is decoded with the current rotation,
        // so at most one live preview bitmap exists here.
        recyclePreviewBitmap();
        profilePhotoPreviewBitmap = PhotoAcquisitionHelper.getBitmap(self(), profilePhotoUri, profilePhotoRotation);
        profilePhoto.setImageBitmap(profilePhotoPreviewBitmap);
    }

    private void recyclePreviewBitmap() {
        // The isRecycled check lets this run again on a bitmap already recycled, since the field
        // is not set to null.
        if (profilePhotoPreviewBitmap != null && !profilePhotoPreviewBitmap.isRecycled()) {
            profilePhotoPreviewBitmap.recycle();
        }
    }

    /**
     * Used when the view is destroyed and when a Facebook thumbnail replaces the picked photo.
     */
    private void resetProfilePhotoUri() {
        recyclePreviewBitmap();
        profilePhotoUri = null;
    }

}
