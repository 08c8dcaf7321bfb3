/*
 * Loads the post's photo through Picasso at the big profile style and keeps its bitmap in
 * photoBitmap. Saving and rotating stay unavailable until that load succeeds. Each rotate tap
 * replaces photoBitmap with a copy turned 90 degrees clockwise and shows it. Saving uploads the
 * current bitmap with the trimmed caption through postCreateImage, and on success the new post
 * goes back to the caller; the home button cancels instead.
 */
package com.ralrevel.dating.feature.photos;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressDialogCallback;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.posts.Post;
import com.squareup.picasso.Callback;

/**
 * Edits the photo of one of the user's posts: turns it and rewrites the caption, then posts the
 * result as a new photo. The post comes as the intent's extra.
 */
@Analytics("Photo/Edit")
public class PhotoEditActivity extends AbstractPhotoEditionActivity {

    private Post post;
    private Bitmap photoBitmap;
    private ImageView imageRotateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before super.onCreate and setContentView add
        // content, or the request fails.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_edit);
        // The post must be in the intent; the caption and image below both read it.
        post = (Post) IntentUtils.getExtraFrom(getIntent());
        imageRotateView = (ImageView) findViewById(R.id.photo_edit_image_rotate);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_photo_edit);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        initCaption(post.getImage().getCaption());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        imageRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns are cumulative: four taps bring the photo back to how it loaded, each tap
                // making a new bitmap from the last one.
                photoBitmap = PhotoAcquisitionHelper.rotate90(photoBitmap);
                photoImage.setImageBitmap(photoBitmap);
            }
        });
        initImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            notifyCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save and turn work once the photo has loaded.
     */
    private void initImage() {
        ImageUri imageUri = post.getImage().getUrl();
        // A missing or null image gives a null URL rather than a style URL.
        String url = imageUri == null || imageUri.isNull() ? null : imageUri.toURI(ImageStyle.USER_PROFILE_BIG).toString();
        imageProgress.setVisibility(View.VISIBLE);
        ImageUtils.getPicasso(this).load(url).into(photoImage, new Callback() {
            @Override
            public void onSuccess() {
                imageProgress.setVisibility(View.INVISIBLE);
                // The drawable Picasso set is read back as a BitmapDrawable, and its bitmap
                // becomes the one that is turned and uploaded.
                photoBitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                saveButton.setEnabled(true);
                imageRotateView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // On failure photoBitmap stays null, so doSave does nothing and the rotate button
                // stays hidden.
                imageProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void doSave() {
        // Nothing is sent until the photo has loaded and the inherited check passes.
        if (photoBitmap != null && valid()) {
            currentUser.postCreateImage(photoBitmap, getCaption(), false, new ProgressDialogCallback<Post>(this, R.string.photo_uploading) {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    // The button is turned off while the upload runs, so a second tap cannot send
                    // the same photo twice.
                    saveButton.setEnabled(false);
                }

                @Override
                public void onSuccess(Post result) {
                    // notifyChanged sets RESULT_OK with the new post and finishes the screen.
                    notifyChanged(result);
                }

                @Override
                public void onFinally(boolean success) {
                    super.onFinally(success);
                    // The button comes back on after any outcome, so a failed upload can be tried
                    // again.
                    saveButton.setEnabled(true);
                }
            });
        }
    }
}
