/*
 * Lets the user block and/or report the profile passed in the intent. onCreate reads the profile
 * and wires up the check boxes, the reason spinner and the submit button. On submit, the choices
 * are validated and then sent in a single block call carrying the block flag, reason and
 * statement, with the button disabled while the call runs. A successful block returns RESULT_OK
 * with the profile under "blocked"; a successful report-only call just finishes.
 */
package com.ralrevel.dating.feature.blockages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.ui.SimpleSpinnerAdapter;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.UserProfile;

/**
 * Blockages activity - Allow users to block and report people.
 * 
 */
@Analytics("Blockages")
public class BlockagesActivity extends ILoveActivity implements AnalyticsViewData {

    @InjectView(R.id.blockages_report_check)
    CheckBox reportCheck;

    @InjectView(R.id.blockages_send_button)
    Button submitButton;

    @InjectView(R.id.blockages_text)
    EditText statementText;

    @InjectView(R.id.blockages_reasons)
    Spinner reasonSpinner;

    @InjectView(R.id.blockages_check)
    CheckBox blockCheck;

    /**
     * Read from the intent extra in onCreate; used for the check box labels, the analytics view
     * data, the block call and the result intent.
     */
    private UserProfile profile;

    @Inject
    private CurrentUser currentUser;

    @Override
    public String getViewData() {
        return profile.getPermalink();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // indeterminate progress window feature
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blockages);
        profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
        initActionBar();
        initBlockages();
        initReporting();
        initSubmit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_blockages);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initBlockages() {
        blockCheck.setText(getString(R.string.blockages_check, profile.getUsername()));
    }

    private void initReporting() {
        reportCheck.setText(getString(R.string.blockages_report_check, profile.getUsername()));
        reportCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking report shows both the report panel and the statement field; unchecking
                // hides both.
                int visibility = isChecked ? View.VISIBLE : View.GONE;
                findViewById(R.id.blockages_report_panel).setVisibility(visibility);
                statementText.setVisibility(visibility);
            }
        });
        reasonSpinner.setAdapter(new SimpleSpinnerAdapter(this, R.array.blockages_reason));
        // The first reason is preselected, so a reason exists even if the user never touches the
        // spinner.
        reasonSpinner.setSelection(0);
    }

    private void initSubmit() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean block = blockCheck.isChecked();
                boolean report = reportCheck.isChecked();
                // Reason and statement are sent only when reporting; otherwise both are null.
                String reason = report ? getReason() : null;
                String statement = report ? statementText.getText().toString() : null;
                if (valid(block, report, reason, statement)) {
                    doBlockAndReport(block, reason, statement);
                }
            }
        });
    }

    private String getReason() {
        int position = reasonSpinner.getSelectedItemPosition();
        // The display array and the values array are read in parallel, so the third spinner entry
        // maps to the third value; both arrays must keep the same order and length.
        return getResources().getStringArray(R.array.blockages_reason_values)[position];
    }

    private boolean valid(boolean block, boolean report, String reason, String statement) {
        boolean valid = true;
        // A statement is required only when reporting with the reason "harassing" or
        // "inappropriate" (compared case-insensitively); for example, a harassing report with
        // empty text shows an alert and moves focus to the statement field.
        if (report && ("harassing".equalsIgnoreCase(reason) || "inappropriate".equalsIgnoreCase(reason))
                && StringUtils.isEmpty(statement)) {
            AlertUtils.alert(this, R.string.actionbar_blockages,
                    R.string.blockages_error_statement_required);
            statementText.requestFocus();
            valid = false;
        }
        // The two checks need opposite report states, so a single click shows at most one alert.
        if (!report && !block) {
            AlertUtils.alert(this, R.string.actionbar_blockages,
                    R.string.blockages_error_at_least_one_check_required);
            valid = false;
        }
        return valid;
    }

    private void doBlockAndReport(final boolean block, String reason, String statement) {
        // Blocking and reporting go in one request; a report-only submission sends block as false.
        currentUser.block(profile, block, reason, statement,
                new ProgressIndeterminateCallback<Boolean>(this) {
                    @Override
                    @AnalyticsEvent(action = "Block", category = "Blockages")
                    public void onPreExecute() {
                        super.onPreExecute();
                        // The button stays disabled while the request runs, which blocks duplicate
                        // submissions; onFinally enables it again.
                        submitButton.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // A false result does nothing, leaving the screen open with the button
                        // re-enabled.
                        if (result) {
                            if (block) {
                                ILoveToast.makeText(
                                        BlockagesActivity.this,
                                        String.format(
                                                getString(R.string.blocked_successfull),
                                                profile.getUsername())).show();
                                notifyProfileBlocked();
                            } else {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFinally(boolean success) {
                        super.onFinally(success);
                        submitButton.setEnabled(true);
                    }
                });
    }

    private void notifyProfileBlocked() {
        Intent intent = new Intent();
        // The caller receives the blocked profile in the result intent together with RESULT_OK.
        intent.putExtra("blocked", profile);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
