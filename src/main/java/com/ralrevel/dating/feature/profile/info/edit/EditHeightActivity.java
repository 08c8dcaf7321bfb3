/*
 * Edits the user's height with a seek bar bounded by MIN_VALUE and MAX_VALUE. The seek bar works
 * in offsets from MIN_VALUE, and the label beside it shows the formatted height for the current
 * position. Save sends the height as the "height" attribute through CurrentUser. On success it
 * returns the updated profile and closes; an unchanged height closes without a request.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.jestadigital.ilove.api.domain.UserAttributesBuilder;
import com.jestadigital.ilove.api.domain.UserProfileDetail;

import javax.inject.Inject;

@Analytics(value = "MyProfile/Edit/Height")
public class EditHeightActivity extends ILoveActivity {
    private static final int MIN_VALUE = 121;
    /**
     * The seek bar spans MAX_VALUE - MIN_VALUE = 91 steps, so progress 0 to 91 maps to heights 121
     * to 212.
     */
    private static final int MAX_VALUE = 212;

    @Inject
    CurrentUser currentUser;

    @InjectView(R.id.my_profile_info_edit_height_value)
    SeekBar seekBar;

    @InjectView(R.id.my_profile_info_edit_height_text)
    TextView seekValue;

    @InjectView(R.id.my_profile_info_edit_height_save)
    Button saveButton;

    private String label;
    /**
     * Height passed in by the caller; it is 0 when the "value" extra is absent.
     */
    private int initialHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_info_edit_height);

        label = getIntent().getStringExtra("title");
        initialHeight = getIntent().getIntExtra("value", 0);

        initActionBar();
        initSeekBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (android.R.id.home == item.getItemId()) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @OnClick(R.id.my_profile_info_edit_height_save)
    public void onClickSave(View v) {
        saveContent();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(label);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initSeekBar() {
        // The maximum is set before the progress, so the starting offset is checked against the
        // real range. SeekBar clamps heights outside 121–212 to the nearest end, so a value of 0
        // shows as 121.
        seekBar.setMax(MAX_VALUE - MIN_VALUE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateProgressLabel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Example: a height of 180 gives progress 180 - 121 = 59, and the label then shows 180,
        // formatted.
        seekBar.setProgress(initialHeight - MIN_VALUE);
        // The label is set directly because setProgress does not call the listener when the
        // progress stays the same. For a height of 121, the progress is already 0.
        updateProgressLabel(seekBar.getProgress());
    }

    private void updateProgressLabel(int progress) {
        int value = progress + MIN_VALUE;
        seekValue.setText(UserProfilePresenter.formatHeight(self(), value));
    }

    private int getContent() {
        // Converts the offset back to a height, reversing the subtraction done in initSeekBar.
        return seekBar.getProgress() + MIN_VALUE;
    }

    private void saveContent() {
        // An unchanged height skips the request. A clamped start value differs from initialHeight,
        // so it is sent even if the bar was never moved.
        if (getContent() == initialHeight) {
            finish();
        } else {
            UserAttributesBuilder builder = new UserAttributesBuilder().put("height", String.valueOf(getContent()));

            currentUser.updateUserAttributes(builder.build(), new SubmitProgressDialogCallback<UserProfileDetail>(this) {
                @AnalyticsEvent(action = "Profile edited", category = "User")
                public void onPreExecute() {
                    super.onPreExecute();
                    // Blocks a second save while this one runs. onFinally enables the button again
                    // and closes the screen only after success.
                    saveButton.setEnabled(false);
                }

                @Override
                public void onSuccess(UserProfileDetail updatedUserProfile) {
                    Intent data = new Intent();
                    data.putExtra("profile", updatedUserProfile);
                    // The updated profile goes back to the caller in the "profile" extra, with
                    // RESULT_OK.
                    setResult(RESULT_OK, data);
                }

                @Override
                public void onFinally(boolean success) {
                    super.onFinally(success);
                    saveButton.setEnabled(true);
                    if (success) {
                        finish();
                    }
                }
            });
        }
    }

}
