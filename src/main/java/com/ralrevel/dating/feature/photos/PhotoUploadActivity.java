/*
 * Screen for uploading one picked photo as a new image post with a caption, optionally used as the
 * profile picture. onCreate reads the photo URI and flags from the intent; onResume restores a URI
 * saved by onPause and loads the bitmap once. The rotate button replaces the bitmap with the
 * result of rotate90, and the save button or doSave sends the current bitmap through
 * currentUser.postCreateImage. photoBitmap is the state shared by loading, rotation, upload and
 * onDestroy, which recycles it.
 */
package com.ralrevel.dating.feature.photos;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressDialogCallback;
import com.ralrevel.dating.config.ExceptionNotifier;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageUtil;
import com.jestadigital.ilove.api.posts.Post;

@Analytics("Photo/Upload")
public class PhotoUploadActivity extends AbstractPhotoEditionActivity {

    @Inject
    private ExceptionNotifier exceptionNotifier;

    private Bitmap photoBitmap;

    private Uri photoToUploadUri;

    private boolean useAsProfilePicture;

    @InjectView(R.id.photo_edit_image_rotate)
    ImageView imageRotateView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_edit);
        initActionBar();
        initCaption(getIntent().hasExtra("initialCaption") ? getIntent().getStringExtra("initialCaption") : null);
        initSaveButton();
        // The URI arrives as the intent's data, not as an extra; a null here is filled from local
        // storage in onResume.
        photoToUploadUri = getIntent().getData();
        useAsProfilePicture = getIntent().getBooleanExtra("useAsProfilePicture", false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Cancel is reported after super has already called finish().
        notifyCancel();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow counts as a cancel and is consumed here; it never reaches the
                // superclass.
                notifyCancel();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the URI as text under the key that onResume reads; String.valueOf turns a null URI
        // into the string "null".
        PersistentLocalStorageUtil.put(this, "photoToUploadUri", String.valueOf(photoToUploadUri));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Storage is read only when the intent gave no URI.
        if (photoToUploadUri == null) {
            String photoToUploadUrl = PersistentLocalStorageUtil.get(this, String.class, "photoToUploadUri", null);

            photoToUploadUri = PhotoAcquisitionHelper.getUriFromUrl(photoToUploadUrl);
        }

        // Loading happens once per instance, so later resumes keep the existing bitmap, including
        // any rotation.
        if (photoBitmap == null) {
            initImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycling frees the bitmap's pixel memory, and the isRecycled check prevents a second
        // recycle.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    @Override
    protected void doSave() {
        // This hook and the save button lead to the same upload.
        doUploadPostImage();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_photo_upload);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initSaveButton() {
        saveButton.setText(R.string.photo_upload_button);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUploadPostImage();
            }
        });
    }

    private void initImage() {
        // Save and rotate are enabled only after a successful decode; on failure the error goes to
        // exceptionNotifier and both controls keep their previous state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageProgress.setVisibility(View.VISIBLE);
                try {
                    photoBitmap = PhotoAcquisitionHelper.getBitmap(PhotoUploadActivity.this.self(),
                            photoToUploadUri);
                    updatePhotoImageBitmap();

                    saveButton.setEnabled(true);
                    imageRotateView.setVisibility(View.VISIBLE);
                } catch (Throwable t) {
                    exceptionNotifier.alert(self(), t);
                } finally {
                    // The spinner is hidden whether loading succeeded or failed.
                    imageProgress.setVisibility(View.INVISIBLE);
                }
            }
        });

        // setOnClickListener replaces any listener set by an earlier initImage call.
        imageRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageProgress.setVisibility(View.VISIBLE);
                try {
                    // Each tap feeds the current bitmap back into rotate90, so turns build on one
                    // another.
                    photoBitmap = PhotoAcquisitionHelper.rotate90(photoBitmap);
                    updatePhotoImageBitmap();
                } catch (Throwable t) {
                    exceptionNotifier.alert(self(), t);
                } finally {
                    imageProgress.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void updatePhotoImageBitmap() {
        photoImage.setImageBitmap(photoBitmap);
    }

    private void doUploadPostImage() {
        // Nothing happens until a bitmap is loaded and the parent's valid() check passes.
        if (photoBitmap != null && valid()) {
            currentUser.postCreateImage(photoBitmap, getCaption(), useAsProfilePicture,
                    new ProgressDialogCallback<Post>(PhotoUploadActivity.this, R.string.photo_uploading) {

                        @Override
                        @AnalyticsEvent(action = "Photo Uploaded", category = "User")
                        public void onPreExecute() {
                            super.onPreExecute();

                            // The button stays disabled during the request to block a second
                            // upload; onFinally re-enables it whether or not the upload succeeded.
                            saveButton.setEnabled(false);
                        }

                        @Override
                        public void onSuccess(Post post) {
                            // The created post is handed to the parent's notifyChanged.
                            notifyChanged(post);
                        }

                        @Override
                        public void onFinally(final boolean succeeded) {
                            super.onFinally(succeeded);

                            saveButton.setEnabled(true);
                        }
                    });
        }
    }
}
