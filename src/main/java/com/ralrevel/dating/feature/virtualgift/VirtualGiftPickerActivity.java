/*
 * Shows a grid of gifts for one receiver and sends the tapped gift through CurrentUser. onCreate
 * reads the receiver profile from the intent and builds the action bar, the tip text and the list.
 * onResume fetches the gift catalogue only while the adapter is empty, so coming back to the
 * screen does not reload it. A tap calls sendVirtualGift, whose callback either returns the gift
 * and the new message to the caller as the activity result, or sends an
 * UnprocessableEntityException to a buy-credits dialog or to an alert listing the errors.
 */
package com.ralrevel.dating.feature.virtualgift;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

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
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.ui.PullableGridView;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGift;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGifts;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

@Analytics("VirtualGiftPicker")
public class VirtualGiftPickerActivity extends ILoveActivity {

    @InjectView(R.id.virtual_gift_list)
    PullableGridView list;

    @InjectView(R.id.virtual_gift_send_tip)
    TextView tipView;

    private VirtualGifAdapter adapter;
    private UserProfile profile;

    @Inject
    private CurrentUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // long overload so the ActionBarSherlock implementation handles the feature
        this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

        // The progress feature is requested above, before setContentView, because window features
        // cannot be requested after the content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.virtual_gift_picker);

        // sendVirtualGift later uses this profile's permalink to address the gift.
        profile = (UserProfile)IntentUtils.getExtraFrom(getIntent());

        initActionBar();
        initTipView();
        initList();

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

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter always exists by this point because onCreate runs before onResume. An empty
        // result from a load leads to a new request on each resume.
        if (adapter.getCount() == 0) {
            loadVirtualGifts();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes this activity handles itself, and re-applies the
        // column rule for the new display width.
        adjustNumberOfColumns();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_virtual_gift);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initTipView() {
        FontUtils.useRobotoLightFont(tipView);
    }

    private void initList() {
        adapter = new VirtualGifAdapter(this);
        list.setAdapter(adapter);
        // The listener is set on the inner grid returned by getRefreshableView, and the position
        // is used directly as the adapter index. A null gift from an out-of-range position is
        // ignored.
        list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VirtualGift selectedGift = adapter.getVirtualGif(position);
                if( selectedGift != null) {
                    sendVirtualGift(selectedGift);
                }
            }
        });
        adjustNumberOfColumns();
    }

    /**
     * Switches to two columns only when the display is no wider than the minimum gift image width.
     * For example, a 480px display with a 480px minimum gives 2 columns. In any other case the
     * column count is not touched.
     */
    private void adjustNumberOfColumns() {
        int width = ViewUtils.getDisplayWidth(self());
        int vgWidth = getResources().getDimensionPixelSize(R.dimen.virtual_gift_image_min_width);
        if(width <= vgWidth ) {
            list.setNumColumns(2);
        }
    }

    private void loadVirtualGifts() {
        // On success the adapter's contents are replaced. onFinally ends the grid's
        // pull-to-refresh state.
        currentUser.virtualGifts(new ProgressIndeterminateCallback<VirtualGifts>(self()) {
            @Override
            public void onSuccess(VirtualGifts result) {
                super.onSuccess(result);
                adapter.addAll(result, true);
            }

            @Override
            public void onFinally() {
                super.onFinally();
                list.onRefreshComplete();
            }
        });
    }

    private void sendVirtualGift(final VirtualGift gift) {
        // Each override checks isActivityFinishing first, so no progress, toast, dialog or result
        // is attempted on an activity that is closing.
        currentUser.sendVirtualGift(profile.getPermalink(), gift, new ProgressIndeterminateCallback<Message>(self()) {

        	@AnalyticsEvent(action="Sending Virtual Gift", category="Virtual Gift")
            @Override
            public void onPreExecute() {
                if(!ActivityUtils.isActivityFinishing(self())) {
                    super.onPreExecute();
                }
            }

            @Override
            public void onException(Exception ex) {
                // The base handler runs only for exceptions that handleOnException did not take,
                // so entity errors are not reported twice.
                if(!ActivityUtils.isActivityFinishing(self()) && !handleOnException(ex)) {
                    super.onException(ex);
                }
            }

            @Override
            public void onSuccess(Message result) {
                // The toast is shown before notifyResult finishes the activity.
                if(!ActivityUtils.isActivityFinishing(self())) {
                    showSendVirtualGiftToast();
                    notifyResult(gift, result);
                }
            }

            @Override
            public void onFinally(boolean success) {
                // For an UnprocessableEntityException the base onFinally is skipped, because
                // handleOnException has already dealt with it.
                if(!ActivityUtils.isActivityFinishing(self()) && !handleOnFinally(getException())) {
                    super.onFinally(success);
                }
            }

        });
    }

    private void showSendVirtualGiftToast() {
        ILoveToast.makeText(self(), R.string.virtual_gift_sent_toast).show();
    }

    /**
     * Returns true for every UnprocessableEntityException: it shows the credits dialog, shows an
     * alert, or shows nothing when there are no errors. Any other throwable returns false and is
     * left to the base callback.
     */
    private boolean handleOnException(Throwable throwable) {
        boolean handled = true;
        if (throwable instanceof UnprocessableEntityException) {
            UnprocessableEntityException entityException = (UnprocessableEntityException) throwable;
            if( entityException.getEntityErrors().has("virtual_gift", "insuffisant_credit") ) {
                // The credits dialog is posted to a Handler on the current thread's looper, so it
                // shows after this callback returns rather than inside it.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        noticeNeedMoreCredits();
                    }
                });
            } else {
                StringBuilder errorMessage = new StringBuilder();

                for (EntityError error : entityException.getEntityErrors()) {
                    // Errors are looked up by "attribute:message". For example, attribute
                    // virtual_gift with message not_found gives the key virtual_gift:not_found,
                    // which maps to the generic unexpected-error string.
                    String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
                    Integer resId;

                    resId = getErrorMap().get(key);

                    if (errorMessage.length() > 0) {
                        errorMessage.append("\n");
                    }

                    // An unmapped error shows three asterisks, then the raw attribute and message,
                    // then the default message with its first caret removed. For example, "^Too
                    // long" becomes "Too long".
                    if (resId == null) {
                        errorMessage.append("***").append(error.getAttribute()).append(":").append(error.getMessage());
                        if (error.getDefaultMessage() != null) {
                            errorMessage.append(" - ").append(error.getDefaultMessage().replaceFirst("\\^", ""));
                        }
                    } else {
                        errorMessage.append(getString(resId));
                    }
                }

                // An exception with no entity errors leaves the builder empty, so no alert
                // appears.
                if (errorMessage.length() > 0) {
                    alert(errorMessage.toString());
                }
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * True for exactly the exception type that handleOnException claims, which keeps the skip in
     * onFinally in step with onException.
     */
    private boolean handleOnFinally(Throwable throwable) {
        return(throwable instanceof UnprocessableEntityException);
    }

    /**
     * The positive button opens CreditsDetailsActivityHost with the virtual-gift interception
     * source and does not finish this picker. The negative button only dismisses the dialog.
     */
    @AnalyticsEvent(action="Not Enough Credits", category="Freemium", label="VirtualGift")
    private void noticeNeedMoreCredits() {
        ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(self());
        builder.setIcon(R.drawable.dialog_credit);
        builder.setTitle(R.string.freemium_credits_insufficient);
        builder.setMessage(R.string.freemium_insufficient_credit_error);
        builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
        	@AnalyticsEvent(action="Fill Up Now", category="Freemium", label="VirtualGift")
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(self(), CreditsDetailsActivityHost.class);
                intent.putExtra(Interceptors.INTERCEPTION_SOURCE, Interceptors.VIRTUAL_GIFT_FILLITNOW_INTERCEPTOR);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {
        	@AnalyticsEvent(action="Maybe Later", category="Freemium", label="VirtualGift")
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Builds a new map on every call, and the error loop calls it once per error. Both known keys
     * map to the generic message.
     */
    private Map<String, Integer> getErrorMap() {
        Map<String, Integer> errorMap = new HashMap<String, Integer>();

        errorMap.put("virtual_gift:invalid_message", R.string.error_unexpected_generic_message);
        errorMap.put("virtual_gift:not_found", R.string.error_unexpected_generic_message);

        return errorMap;
    }

    private void alert(String message) {
        AlertUtils.alert(self(), R.string.actionbar_virtual_gift, message);
    }

    /**
     * The activity that started this one with VIRTUAL_GIFT_SEND_REQUEST_CODE receives the sent
     * gift and the created message under these two extra keys.
     */
    private void notifyResult(VirtualGift virtualGift, Message message) {
        Intent data = new Intent();
        data.putExtra("virtualGiftSent", virtualGift);
        data.putExtra("newMessage", message);

        setResult(RESULT_OK, data);
        finish();
    }
}
