package com.ralrevel.dating.feature.photos;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.jestadigital.ilove.api.posts.Post;

/**
 * A screen that shows a photo with a caption to write and saves it as a post (layout photo_edit).
 * The saved post goes back to the caller under "post" with RESULT_OK.
 */
public abstract class AbstractPhotoEditionActivity extends ILoveActivity {

    private static final int CAPTION_MAX_LENGTH = 500;

    @Inject
    protected CurrentUser currentUser;

    @InjectView(R.id.photo_edit_image)
    ImageView photoImage;

    @InjectView(R.id.photo_edit_image_progress)
    ProgressBar imageProgress;

    @InjectView(R.id.photo_edit_caption)
    EditText captionText;

    @InjectView(R.id.photo_edit_save)
    Button saveButton;

    /**
     * Saves the photo; also run by the caption's done action.
     */
    protected abstract void doSave();

    protected void initCaption(String caption) {
        captionText.setText(caption);
        captionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = actionId == EditorInfo.IME_ACTION_DONE;
                if (handled) {
                    doSave();
                }
                return handled;
            }
        });
    }

    /**
     * The caption without surrounding blanks; null when there is none.
     */
    protected String getCaption() {
        String caption = captionText.getText().toString().trim();
        return caption.length() == 0 ? null : caption;
    }

    protected boolean valid() {
        boolean valid = getCaption() == null || getCaption().length() <= CAPTION_MAX_LENGTH;
        if (!valid) {
            captionText.setError(getString(R.string.photo_caption_too_long, CAPTION_MAX_LENGTH));
            captionText.requestFocus();
        }
        return valid;
    }

    protected void notifyChanged(Post post) {
        Intent data = new Intent();
        data.putExtra("post", post);
        setResult(RESULT_OK, data);
        finish();
    }

    protected void notifyCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
