/*
 * Lets the user choose one ice breaker from a horizontal list, preview it between the recipient's
 * and the current user's profile pictures, and send it. onCreate reads the recipient profile from
 * the launching intent and sets up the adapter, and onResume loads the ice breakers while the
 * adapter is empty. The load callback then selects either the restored choice or the first item.
 * Sending posts the selected ice breaker; on success it shows a toast, returns the new message as
 * the activity result and finishes. Unprocessable-entity failures become either a buy-credits
 * dialog or an alert listing the errors. selectedIceBreaker is shared by list taps, the load
 * callback, the send button and saved state.
 */
package com.ralrevel.dating.feature.icebreaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialogBuilder;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.Interceptors;
import com.ralrevel.dating.freemium.CreditsDetailsActivityHost;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.ui.RoundedProfileImageView;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreaker;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreakers;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

import org.lucasr.twowayview.TwoWayView;

@Analytics("IceBreakerPicker")
public class IceBreakerPickerActivity extends ILoveActivity {

    @Inject
    private CurrentUser currentUser;

    @InjectView(R.id.ice_breaker_list)
    TwoWayView list;

    @InjectView(R.id.ice_breaker_preview)
    LinearLayout selectedPreview;

    @InjectView(R.id.ice_breaker_selected_preview)
    ImageView selectedPreviewImage;

    @InjectView(R.id.ice_breaker_selected_preview_top_profile)
    RoundedProfileImageView selectedTopProfileView;

    @InjectView(R.id.ice_breaker_selected_preview_bottom_profile)
    RoundedProfileImageView selectedBottomProfileView;

    @InjectView(R.id.ice_breaker_selected_preview_progress)
    ProgressBar selectedPreviewProgress;

    private IceBreakerAdapter adapter;
    private IceBreaker selectedIceBreaker;
    private UserProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the long overload is the ActionBarSherlock one
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        // The window feature has to be requested before super.onCreate and setContentView, because
        // window features cannot be added once content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ice_breaker_picker);

        // The recipient profile supplies the top preview thumbnail and the permalink used by
        // sendIceBreaker.
        profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());

        initActionBar();
        // initList must run here, because onResume reads adapter.getCount().
        initList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selection is saved; the list itself is fetched again after recreation.
        outState.putSerializable("selectedIceBreaker", selectedIceBreaker);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and before onResume, so the restored choice is already set when
        // the load callback prefers it over the first item. The value may be null if nothing was
        // selected.
        selectedIceBreaker = (IceBreaker) savedInstanceState.get("selectedIceBreaker");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch(item.getItemId()) {
            case android.R.id.home:
                // The up button closes the picker without setting a result.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is filled only by loadIceBreakers. The fetch therefore runs on the first
        // resume, and again on later resumes only while the adapter still has no items.
        if (adapter.getCount() == 0) {
            loadIceBreakers();
        }
    }

    @AnalyticsEvent(action = "Send Ice Breaker", category = "Ice Breaker")
    @OnClick(R.id.ice_breaker_send)
    public void onClickSendIceBreaker(final View view) {
        // A tap while nothing is selected does nothing.
        if (selectedIceBreaker != null) {
            sendIceBreaker(selectedIceBreaker);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        {
            actionBar.setTitle(R.string.actionbar_ice_breaker);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initList() {
        adapter = new IceBreakerAdapter(this);
        {
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // This local shadows the field; initSelectedIceBreaker copies it into the
                    // field.
                    IceBreaker selectedIceBreaker = adapter.getIceBreaker(position);
                    initSelectedIceBreaker(selectedIceBreaker);
                }
            });
        }
    }

    private void loadIceBreakers() {
        currentUser.iceBreakers(new ProgressIndeterminateCallback<IceBreakers>(self()) {
            @Override
            public void onSuccess(final IceBreakers result) {
                super.onSuccess(result);

                adapter.addAll(result, true);
                // A selection restored from saved state wins; otherwise the item at position 0 is
                // selected.
                initSelectedIceBreaker(selectedIceBreaker == null ? adapter.getIceBreaker(0) : selectedIceBreaker);
            }
        });
    }

    /**
     * Stores the choice and refreshes the preview: the recipient thumbnail on top, the ice breaker
     * image with its progress bar in the middle, and the current user's thumbnail at the bottom. A
     * null choice leaves the images untouched and only hides the preview.
     */
    private void initSelectedIceBreaker(final IceBreaker selectedIceBreaker) {
        this.selectedIceBreaker = selectedIceBreaker;

        if (selectedIceBreaker != null) {
            UserProfilePresenter.setProfileImageSilhouette(selectedTopProfileView, null, profile, ImageStyle.USER_PROFILE_THUMB);
            ImageUtils.loadImageInto(selectedIceBreaker.getImageUri(), selectedPreviewImage, selectedPreviewProgress, ImageStyle.USER_PROFILE_BIG, 0);
            UserProfilePresenter.setProfileImageSilhouette(selectedBottomProfileView, null, currentUser.getMyProfile(), ImageStyle.USER_PROFILE_THUMB);
        }

        // INVISIBLE rather than GONE keeps the preview's space in the layout.
        selectedPreview.setVisibility(selectedIceBreaker == null ? View.INVISIBLE : View.VISIBLE);
    }

    private void sendIceBreaker(final IceBreaker iceBreaker) {
        currentUser.sendIceBreaker(profile.getPermalink(), iceBreaker, new ProgressIndeterminateCallback<Message> (self()) {
            @AnalyticsEvent(action = "Sending Ice Breaker", category = "Ice Breaker")
            @Override
            public void onPreExecute() {
                // Every callback checks whether the activity is finishing, so no progress, dialog
                // or result is handled after the user has left, for example through the up button.
                if (! ActivityUtils.isActivityFinishing(IceBreakerPickerActivity.this.self())) {
                    super.onPreExecute();
                }
            }

            @Override
            public void onException(final Exception ex) {
                if (! ActivityUtils.isActivityFinishing(IceBreakerPickerActivity.this.self())) {
                    // handleOnException claims every UnprocessableEntityException, so the default
                    // error handling runs only for other exception types.
                    if (! handleOnException(ex)) {
                        super.onException(ex);
                    }
                }
            }

            @Override
            public void onSuccess(final Message result) {
                if (! ActivityUtils.isActivityFinishing(IceBreakerPickerActivity.this.self())) {
                    showSendIceBreakerToast();
                    // notifyResult finishes the activity, so the toast is shown first.
                    notifyResult(result);
                }
            }

            @Override
            public void onFinally(final boolean success) {
                if (! ActivityUtils.isActivityFinishing(IceBreakerPickerActivity.this.self())) {
                    // For a successful call getException() is expected to be null. Since null
                    // instanceof is false, super.onFinally runs then; it is skipped only after an
                    // unprocessable-entity failure.
                    if (! handleOnFinally(getException())) {
                        super.onFinally(success);
                    }
                }
            }
        });
    }

    private void showSendIceBreakerToast() {
        ILoveToast.makeText(self(), R.string.ice_breaker_sent_toast).show();
    }

    /**
     * Returns true, meaning the error is handled here, exactly when ex is an
     * UnprocessableEntityException; any other exception returns false.
     */
    private boolean handleOnException(final Throwable ex) {
        boolean result = false;

        if (ex instanceof UnprocessableEntityException) {
            result = true;
            UnprocessableEntityException entityException = (UnprocessableEntityException) ex;

            // A credit error on the ice_breaker attribute opens the buy-credits dialog instead of
            // the error alert.
            if (entityException.getEntityErrors().has(
                    "ice_breaker", "insuffisant_credit")) {

                // new Handler() binds to the calling thread's Looper, so the dialog is shown on a
                // later pass of that thread's message loop, after this callback has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        noticeNeedMoreCredits();
                    }
                });

            } else {

                StringBuilder errorMessage = new StringBuilder();

                for(EntityError error : entityException.getEntityErrors()) {
                    // Each error is looked up as attribute:message, for example
                    // ice_breaker:not_found, which maps to the generic error string.
                    final String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
                    final Integer resId = getErrorMap().get(key);

                    if (errorMessage.length() > 0) {
                        errorMessage.append("\n");
                    }
                    if (resId == null) {
                        // Unmapped errors are shown raw. For example, attribute ice_breaker,
                        // message too_long and default message "^Too long" become
                        // "***ice_breaker:too_long - Too long", because only the first caret is
                        // removed.
                        errorMessage.append("***").append(error.getAttribute()).append(":").append(error.getMessage());
                        if (error.getDefaultMessage() != null) {
                            errorMessage.append(" - ").append(error.getDefaultMessage().replaceFirst("\\^", ""));
                        }
                    } else {
                        errorMessage.append(getString(resId));
                    }
                }

                // An empty error list shows no alert, but the method still returns true, so
                // default handling stays suppressed.
                if (errorMessage.length() > 0) {
                    alert(errorMessage.toString());
                }

            }
        }

        return result;
    }

    /**
     * Mirrors handleOnException, so onFinally skips the default handling for the same failures
     * that onException handled.
     */
    private boolean handleOnFinally(final Throwable ex) {
        return ex instanceof UnprocessableEntityException;
    }

    @AnalyticsEvent(action = "Not Enough Credits", category = "Freemium", label = "IceBreaker")
    private void noticeNeedMoreCredits() {
        // The positive button opens the credits screen and tags it with the ice breaker
        // interception source. The negative button does nothing beyond the dialog's own dismissal.
        ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(self());
        {
            builder.setIcon(R.drawable.dialog_credit);
            builder.setTitle(R.string.freemium_credits_insufficient);
            builder.setMessage(R.string.freemium_insufficient_credit_error);
            builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
                @AnalyticsEvent(action = "Fill Up Now", category = "Freemium", label = "IceBreaker")
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    Intent intent = new Intent(self(), CreditsDetailsActivityHost.class);
                    intent.putExtra(Interceptors.INTERCEPTION_SOURCE, Interceptors.ICE_BREAKER_FILLITNOW_INTERCEPTOR);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {
                @AnalyticsEvent(action = "Maybe Later", category = "Freemium", label = "IceBreaker")
                @Override
                public void onClick(final DialogInterface dialog, final int which) {}
            });
        }
        builder.create().show();
    }

    private void alert(final String message) {
        AlertUtils.alert(self(), R.string.actionbar_ice_breaker, message);
    }

    /**
     * The map is rebuilt on each call, which is once per error in handleOnException. Both known
     * keys map to the same generic message.
     */
    private Map<String, Integer> getErrorMap() {
        Map<String, Integer> errorMap = new HashMap<String, Integer>();
        {
            errorMap.put("ice_breaker:invalid_message", R.string.error_unexpected_generic_message);
            errorMap.put("ice_breaker:not_found", R.string.error_unexpected_generic_message);
        }
        return errorMap;
    }

    private void notifyResult(final Message newMessage) {
        Intent result = new Intent();
        // The new message goes back to the caller under the newMessage extra with RESULT_OK.
        result.putExtra("newMessage", newMessage);
        setResult(RESULT_OK, result);
        finish();
    }

}
