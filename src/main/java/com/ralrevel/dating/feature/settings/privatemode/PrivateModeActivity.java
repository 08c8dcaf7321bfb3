/*
 * Shows and controls the "browse secretly" private mode. onCreate fetches the user's credit
 * details, and the callback keeps the first spend rule with action BROWSE_SECRETLY as the duration
 * and cost constraints. initState then renders from the state stored in shared preferences and
 * attaches the switch listener. The switch and the activate button both go through the provider's
 * activateIt. The provider reports each new state back to initState(state), which redraws the
 * screen. A countdown timer updates the remaining time and redraws at zero. onPause cancels the
 * timer and onResume restarts it. A successful purchase clears the cached details so that onResume
 * fetches them again.
 */
package com.ralrevel.dating.feature.settings.privatemode;

import static com.ralrevel.dating.ui.ViewUtils.setGone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.freemium.BrowseSecretlyActionProvider;
import com.ralrevel.dating.freemium.CreditsDetailsFlirtPackagesActivity;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.freemium.ActionType;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyConstraintsAction;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyConstraintsImpl;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetail;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetails;

/**
 * Browse privately feature
 * 
 */
@Analytics("Settings/PrivateMode")
public class PrivateModeActivity extends ILoveActivity {
    @Inject
    CurrentUser currentUser;
    @InjectView(R.id.settings_privatemode_get_flirt)
    TextView getFlirtView;
    @InjectView(R.id.settings_privatemode_timer)
    TextView timerView;
    @InjectView(R.id.settings_privatemode_timer_tip)
    TextView timerTipView;
    @InjectView(R.id.settings_privatemode_switch)
    Switch toggleSwitch;
    @InjectView(R.id.settings_privatemode_notice)
    TextView noticeView;
    @InjectView(R.id.settings_private_mode)
    ViewGroup container;
    @InjectView(R.id.settings_privatemode_get_flirt_button)
    Button getFlirtButton;
    @InjectView(R.id.settings_privatemode_activate)
    Button activateButton;
    /**
     * Stays null until a load succeeds and is set back to null after a successful purchase;
     * onResume treats null as "fetch again".
     */
    private CreditsDetails creditsDetails;
    /**
     * Stays null if no SPENT detail has the action BROWSE_SECRETLY; it is read only in the
     * expired, no-subscription layout.
     */
    private BrowseSecretlyConstraints constraints;
    /**
     * Holds the single live timer; getCountDownTimer cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set while initState(state) writes the switch, so the change listener can ignore checks made
     * by the code rather than the user.
     */
    private boolean initializing;
    private BrowseSecretlyActionProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content;
        // this enables the indeterminate progress feature.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_privatemode);

        initActionBar();

        // Rendering happens in the load callback, so until it returns the views show their layout
        // defaults.
        loadConstraints();

        FontUtils.overrideTextViewFont(container);
        FontUtils.useNerisLightFont(timerView);
        FontUtils.useNerisLightFont(timerTipView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks while the screen is paused; onResume starts the same timer again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null value means the data is missing or a purchase made it stale, so fetch again;
        // otherwise resume the paused countdown.
        if (creditsDetails == null) {
            loadConstraints();
        } else {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 601 is the request code used by onGetFlirtPackageClick. Android delivers
                // onActivityResult before onResume, so clearing the details here makes the
                // following onResume reload them.
                case 601:
                    creditsDetails = null;
                    break;
            }
        }
    }

    @AnalyticsEvent(category = "Private Mode", action = "Activate Click")
    @OnClick(R.id.settings_privatemode_activate)
    public void onActivateClick(View v) {
        // The activate button is visible only in the expired layout, and it always asks for
        // activation, never deactivation.
        toggleActivation(true);
    }

    @AnalyticsEvent(category = "Private Mode", action = "Get Flirt Package")
    @OnClick(R.id.settings_privatemode_get_flirt_button)
    public void onGetFlirtPackageClick(View v) {
        Intent intent = new Intent(self(), CreditsDetailsFlirtPackagesActivity.class);
        intent.putExtra("interception_source", "BrowseSecretly/Fillupnow");
        // The result comes back to onActivityResult under request code 601.
        startActivityForResult(intent, 601);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_privatemode);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadConstraints() {
        currentUser.freemiumCreditsDetails(new ProgressIndeterminateCallback<CreditsDetails>(self()) {
            @Override
            public void onSuccess(CreditsDetails result) {
                super.onSuccess(result);
                creditsDetails = result;
                // The labeled break stops at the first matching detail, so any later
                // BROWSE_SECRETLY entries are ignored. For example, SPENT details [another action,
                // BROWSE_SECRETLY with 30 and 10] give constraints with duration 30 and cost 10.
                findBrowseSecretlyActions: for (CreditsDetail creditsDetail : creditsDetails.findAllByActionType(ActionType.SPENT)) {
                    if ("BROWSE_SECRETLY".equals(creditsDetail.getAction())) {
                        constraints = new BrowseSecretlyConstraintsImpl(creditsDetail.getDuration(), creditsDetail.getCredits(),
                                BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY);
                        break findBrowseSecretlyActions;
                    }
                }
                // Runs after constraints is picked; the switch listener is attached only after
                // this first render.
                initState();
            }
        });
    }

    private void initState() {
        initState(getCurrentState());

        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked inside initState(state) also fires this listener; the flag turns
                // those calls into no-ops, so only user toggles reach the provider.
                if (!initializing) {
                    toggleActivation(isChecked);
                }
            }
        });
    }

    private void initState(BrowseSecretlyState state) {
        // The finally block clears the flag even if rendering throws, so later user toggles are
        // not silently ignored.
        initializing = true;
        try {
            boolean expired = state.hasExpired();
            // The two calls take opposite flags, so the activate button and the switch swap
            // depending on whether the state has expired.
            setGone(activateButton, expired);
            setGone(toggleSwitch, !expired);
            // There are three layouts: no subscription and expired (offer a purchase), no
            // subscription and running (switch plus countdown), and subscription (switch only, no
            // countdown).
            if (!creditsDetails.hasSubscription()) {
                if (expired) {
                    // The duration is multiplied by 60 because formatElapsedTime takes seconds.
                    // For example, 30 becomes 1800 seconds, shown as "30:00".
                    String durationTimer = DateUtils.formatElapsedTime(constraints.getDuration() * 60L);
                    timerView.setText(durationTimer);
                    timerTipView.setText(getString(R.string.browse_secretly_buy_details, constraints.getDuration(), constraints.getCost()));

                    noticeView.setText(R.string.browse_secretly_activate_notice);

                    // Stops a countdown left from an earlier running state so its ticks cannot
                    // overwrite the duration text shown here.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    setGone(getFlirtView, false);
                    setGone(getFlirtButton, false);
                } else {
                    // This runs while initializing is true, so it only reflects the state and does
                    // not trigger toggleActivation.
                    toggleSwitch.setChecked(state.isActive());
                    timerTipView.setText(state.isActive() ? R.string.browse_secretly_on : R.string.browse_secretly_off);
                    timerView.setText(DateUtils.formatElapsedTime(state.getRemainingElapseSeconds()));
                    noticeView.setText(R.string.browse_secretly_on_off_notice);

                    getCountDownTimer(state).start();
                    setGone(getFlirtView, true);
                    setGone(getFlirtButton, true);
                }
            } else {
                toggleSwitch.setChecked(state.isActive());
                timerView.setText(state.isActive() ? R.string.browse_secretly_active : R.string.browse_secretly_inactive);
                timerTipView.setText(state.isActive() ? R.string.browse_secretly_with_sub_on : R.string.browse_secretly_with_sub_off);

                noticeView.setText(R.string.browse_secretly_with_sub_on_off_notice);

                // With a subscription, the switch is shown and the activate button hidden whatever
                // the expiry, overriding the two setGone calls at the top.
                setGone(activateButton, false);
                setGone(toggleSwitch, true);
                setGone(getFlirtView, false);
                setGone(getFlirtButton, false);
            }
        } finally {
            initializing = false;
        }
    }

    private void toggleActivation(boolean checked) {
        // The provider applies the change and reports the result through the callback set in
        // getProvider, which re-renders the screen.
        getProvider().activateIt(checked);
    }

    private BrowseSecretlyState getCurrentState() {
        // Read fresh from shared preferences on each call, so it reflects whatever state was last
        // stored there.
        return SharedPreferenceUtils.getBrowseSecretlyState(self());
    }

    private BrowseSecretlyActionProvider getProvider() {
        // Created once and reused, so only one state-update callback is ever registered.
        if (provider == null) {
            provider = new BrowseSecretlyActionProvider(self());
            provider.setOnStateUpdate(new BrowseSecretlyActionProvider.OnStatedUpdate() {
                @Override
                public void onStateUpdated(BrowseSecretlyState state) {
                    initState(state);
                }
            });
        }
        return provider;
    }

    private CountDownTimer getCountDownTimer(final BrowseSecretlyState state) {
        // Each state gets a new timer, so the ticks read and re-render the state now shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs for the remaining seconds and ticks once a second. For example, 90
        // seconds gives 90000 ms and about 90 ticks.
        if (state.getRemainingSeconds() > 0L) {
            countDownTimer = new CountDownTimer(state.getRemainingElapseSeconds() * 1000L, 1000L) {
                public void onTick(long millisUntilFinished) {
                    // The remaining time comes from state rather than millisUntilFinished. After
                    // onResume restarts the timer from its full length, the text still shows the
                    // stored remaining time.
                    long seconds = state.getRemainingElapseSeconds();
                    timerView.setText(DateUtils.formatElapsedTime(seconds));

                    // Redraws as soon as the state reaches zero, so the expired layout appears
                    // without waiting for onFinish.
                    if (seconds <= 0L) {
                        initState(state);
                    }
                }

                public void onFinish() {
                    initState(state);
                }
            };
        }
        return countDownTimer;
    }
}
