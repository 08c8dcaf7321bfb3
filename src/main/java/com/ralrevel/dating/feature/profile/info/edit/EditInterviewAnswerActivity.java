/*
 * Edits the user's answer to one interview question. The caller passes the question text, the
 * current answer and the question id as extras. The question is shown above a text field, while
 * the action bar keeps a fixed title. Save sends a changed answer through CurrentUser's
 * open-question update, and on success returns the question id and answer to the caller and
 * closes.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.FontUtils;

import javax.inject.Inject;

@Analytics(value = "MyProfile/Edit/Interview")
public class EditInterviewAnswerActivity extends ILoveActivity implements AnalyticsViewData {
    @Inject
    CurrentUser currentUser;
    @InjectView(R.id.my_profile_info_interview_value)
    EditText editText;
    @InjectView(R.id.my_profile_info_interview_title)
    TextView titleView;
    @InjectView(R.id.my_profile_info_interview_save)
    Button saveButton;

    /**
     * Identifies the question for the update and for the result, and is also reported as analytics
     * view data. It defaults to 1 when the extra is absent.
     */
    private int questionId;
    private String initialText;

    @Override
    public String getViewData() {
        return String.valueOf(questionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_info_edit_interview);

        String questionText = getIntent().getStringExtra("title");
        titleView.setText(questionText);
        FontUtils.useRobotoMediumFont(titleView);

        initialText = getIntent().getStringExtra("value");
        questionId = getIntent().getIntExtra("questionId", 1);

        initActionBar();
        initText();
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

    @OnClick(R.id.my_profile_info_interview_save)
    public void onClickSave(View v) {
        saveContent();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The title extra goes to the question view rather than the action bar, which always shows
        // this fixed string.
        actionBar.setTitle(R.string.profile_interview);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initText() {
        editText.setText(initialText);
    }

    private String getContent() {
        return editText.getText().toString();
    }

    private void saveContent() {
        // Unchanged text closes the screen with no request. An absent value extra leaves
        // initialText null, so in that case every save sends a request.
        if (getContent().equals(initialText)) {
            finish();
        } else {
            currentUser.updateOpenQuestionAnswer(questionId, getContent(), new SubmitProgressDialogCallback<Boolean>(this) {
                @AnalyticsEvent(action = "Profile edited", category = "User")
                public void onPreExecute() {
                    super.onPreExecute();
                    // Keeps a second submission from starting while this one runs; onFinally
                    // enables the button again.
                    saveButton.setEnabled(false);
                }

                @Override
                public void onSuccess(Boolean updatedOpenQuestion) {
                    Intent data = new Intent();
                    data.putExtra("questionId", questionId);
                    // The answer is read from the field again when the reply arrives, rather than
                    // taken from the text that was sent.
                    data.putExtra("answer", getContent());
                    setResult(RESULT_OK, data);
                }

                @Override
                public void onFinally(boolean success) {
                    super.onFinally(success);
                    saveButton.setEnabled(true);
                    // A failure leaves the screen open with the typed answer, so the user can
                    // retry.
                    if (success) {
                        finish();
                    }
                }
            });
        }
    }

}
