/*
 * Edits one free-text profile attribute. The caller passes a title, the current value and the
 * attribute name as extras, and the value is shown in a text field. Save sends changed text under
 * that attribute through CurrentUser. On success it returns the updated profile as the result and
 * closes. Unchanged text closes without a request.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.jestadigital.ilove.api.domain.UserAttributesBuilder;
import com.jestadigital.ilove.api.domain.UserProfileDetail;

import javax.inject.Inject;

@Analytics(value = "MyProfile/Edit/FreeText")
public class EditFreeTextActivity extends ILoveActivity implements AnalyticsViewData {
    @Inject
    CurrentUser currentUser;
    @InjectView(R.id.my_profile_info_free_edittext_value)
    EditText editText;
    @InjectView(R.id.my_profile_info_free_edittext_save)
    Button saveButton;
    private String label;
    private String initialText;
    /**
     * Attribute key that the new text is sent under; it is also reported as the view data for
     * analytics.
     */
    private String attribute;

    @Override
    public String getViewData() {
        return attribute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_info_edit_freetext);

        label = getIntent().getStringExtra("title");
        initialText = getIntent().getStringExtra("value");
        attribute = getIntent().getStringExtra("attribute");

        initActionBar();
        initText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The home button closes the screen without setting a result, so the caller gets the
        // default canceled result.
        if (android.R.id.home == item.getItemId()) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @OnClick(R.id.my_profile_info_free_edittext_save)
    public void onClickSave(View v) {
        saveContent();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(label);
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
        // Unchanged text skips the request. If the value extra was absent, initialText is null and
        // this test never matches, so any save sends a request, even one with empty text.
        if (getContent().equals(initialText)) {
            finish();
        } else {
            UserAttributesBuilder builder = new UserAttributesBuilder().put(attribute, getContent());

            currentUser.updateUserAttributes(builder.build(), new SubmitProgressDialogCallback<UserProfileDetail>(this) {
                @AnalyticsEvent(action = "Profile edited", category = "User")
                public void onPreExecute() {
                    super.onPreExecute();
                    // Disabling the button keeps a second save from starting while this one is in
                    // progress; onFinally turns it back on.
                    saveButton.setEnabled(false);
                }

                @Override
                public void onSuccess(UserProfileDetail updatedUserProfile) {
                    // The updated profile goes back to the caller in the "profile" extra, with
                    // RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("profile", updatedUserProfile);
                    setResult(RESULT_OK, data);
                }

                @Override
                public void onFinally(boolean success) {
                    super.onFinally(success);
                    saveButton.setEnabled(true);
                    // Only a successful save closes the screen. After a failure the user stays on
                    // the screen with the edited text and can try again.
                    if (success) {
                        finish();
                    }
                }
            });
        }
    }

}
