package com.ralrevel.dating.feature.photos;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.profile.posts.tags.HashTagAdapter;
import com.jestadigital.ilove.api.posts.Post;

/**
 * A screen that shows a photo with a caption to write and saves it as a post (layout photo_edit).
 * The saved post goes back to the caller under "post" with RESULT_OK.
 */
public abstract class AbstractPhotoEditionActivity extends ILoveActivity {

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

    /**
     * The caption suggests, from the server's hashtags, how a "#" word goes on.
     */
    protected void initCaption(String caption) {
        captionText.setText(caption);
        ((MultiAutoCompleteTextView) captionText).setAdapter(new HashTagAdapter(this));
        ((MultiAutoCompleteTextView) captionText).setTokenizer(new HashTagTokenizer());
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

    /**
     * Asked before saving. The caption is free text, and the photo is checked by the screens, so
     * nothing here refuses it.
     */
    protected boolean valid() {
        return true;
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

    /**
     * A hashtag's word runs from after its "#" to the next blank; a picked suggestion ends it.
     */
    private static class HashTagTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int start = cursor;
            while (start > 0 && text.charAt(start - 1) != '#' && !Character.isWhitespace(text.charAt(start - 1))) {
                start--;
            }
            return start > 0 && text.charAt(start - 1) == '#' ? start : cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int end = cursor;
            while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
                end++;
            }
            return end;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text + " ";
        }
    }
}
