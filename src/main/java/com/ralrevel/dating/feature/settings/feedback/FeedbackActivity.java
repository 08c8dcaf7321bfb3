/*
 * Sends user feedback made of a subject, chosen from a spinner filled from a string array, and
 * free-text comments. The send button reads both values, validates the comments, then calls
 * currentUser.sendFeedback with a progress callback. That callback disables the button while the
 * request runs and, on a true result, shows a dialog built by newInfoAndFinish.
 */
package com.ralrevel.dating.feature.settings.feedback;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.SimpleSpinnerAdapter;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.StringUtils;

@Analytics("Settings/Feedback")
public class FeedbackActivity extends ILoveActivity {

    @InjectView(R.id.feedback_send_button)
    Button sendButton;
    @InjectView(R.id.feedback_comments)
    EditText commentsEditText;
    @InjectView(R.id.feedback)
    LinearLayout container;
    @InjectView(R.id.feedback_subject)
    Spinner subjectSpinner;
    @Inject
    CurrentUser currentUser;

    @Override
    public void onCreate(final Bundle savedInstancesState) {
        // Requested before super.onCreate and setContentView, since window features must be set
        // before content is added.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstancesState);
        setContentView(R.layout.settings_feedback);
        FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);

        initActionBar();
        initFeedbackContent();
        initFeedbackButton();
    }

    @Override
    public boolean onOptionsItemSelected(@SuppressWarnings("null") final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up finishes this screen directly, with no separate back handling.
            finish();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_menu_feedback);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initFeedbackContent() {
        // subject values
        subjectSpinner.setAdapter(new SimpleSpinnerAdapter(this, R.array.feedback_subject_values));
        // Selects the first subject up front, so a subject is set even if the user never touches
        // the spinner.
        subjectSpinner.setSelection(0);
    }

    private void initFeedbackButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The subject is sent as the selected item's display text, not its position.
                final String subject = subjectSpinner.getSelectedItem().toString();
                final String comments = commentsEditText.getText().toString();
                if (valid(comments)) {
                    doSendFeedback(subject, comments);
                }
            }
        });
    }

    private void doSendFeedback(final String subject, final String comments) {
        currentUser.sendFeedback(subject, comments, new ProgressIndeterminateCallback<Boolean>(this) {

            @AnalyticsEvent(category = "User", action = "Send Feedback")
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                sendButton.setEnabled(false);
            }

            @Override
            public void onSuccess(final Boolean success) {
                // A false result shows nothing and leaves the screen open.
                if (success) {
                    ILoveAlertDialog.newInfoAndFinish(self(), R.drawable.dialog_info, R.string.actionbar_menu_feedback,
                            R.string.feedback_sent).show();
                }
            }

            @Override
            public void onFinally(final boolean success) {
                // Unlike the email screens, the received success flag is passed to the superclass
                // unchanged.
                super.onFinally(success);
                sendButton.setEnabled(true);
            }
        });
    }

    private boolean valid(final String comments) {
        boolean res = true;
        // Comments are checked after StringUtils.removeCarriageReturn replaces matches with an
        // empty string. Text that is empty after that removal is rejected with an alert tied to
        // the comment field.
        if (StringUtils.isEmpty(StringUtils.removeCarriageReturn(comments, ""))) {
            AlertUtils.alert(this, R.string.feedback, R.string.feedback_comments_missing, commentsEditText);
            res = false;
        }
        return res;
    }
}
