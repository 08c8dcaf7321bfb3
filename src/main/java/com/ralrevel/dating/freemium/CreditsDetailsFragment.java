/*
 * Shows the user's credit balance, credit packages they can buy, and actions that earn credits,
 * and starts the purchases. When the view is created, the fragment wires the info links, shows the
 * stored balance and sets up billing. Billing loads single-purchase SKUs first and only then
 * queries subscriptions. On resume, credit details are loaded through currentUser whenever
 * creditsDetails is null, and each result redraws the balance, the teaser and the earn rows.
 * Activity results arrive both through onActivityResult and as a bus event after resume, and go to
 * the photo, billing or Facebook handlers. A purchase, a Facebook sync or a refresh flag on a
 * result reloads the details.
 */
package com.ralrevel.dating.freemium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.api.ProgressUICallback;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveFragment;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.Interceptors;
import com.ralrevel.dating.feature.communication.CommunicationThreadActivity;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.feature.signup.facebook.FacebookHelper;
import com.ralrevel.dating.freemium.billing.GoogleWalletSkuDetail;
import com.ralrevel.dating.freemium.billing.GoogleWalletSkuPurchase;
import com.ralrevel.dating.freemium.billing.InAppBillingException;
import com.ralrevel.dating.freemium.billing.InAppBillingHelper;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.TeaserView;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.sitecontent.SiteContentActivityHelper;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.communication.MessageConstraints;
import com.jestadigital.ilove.api.domain.freemium.ActionType;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetail;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetails;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

@Analytics("Freemium/CreditsDetails")
public class CreditsDetailsFragment extends ILoveFragment {

    @Inject
    CurrentUser currentUser;

    @InjectView(R.id.freemium_credits)
    ViewGroup container;

    @InjectView(R.id.freemium_credits_buy_sub_row)
    ViewGroup buySubGroup;

    @InjectView(R.id.freemium_credits_what_can_i_do)
    TextView whatCanIDoView;

    @InjectView(R.id.freemium_credits_revocation_policy)
    TextView revocationPolicyView;

    @InjectView(R.id.freemium_credits_balance)
    TextView balanceView;

    @InjectView(R.id.freemium_earn_actions)
    LinearLayout earnActionsLayout;

    @InjectView(R.id.freemium_earn_actions_progress)
    ProgressBar earnActionsProgress;

    @InjectView(R.id.freemium_inapp_singlepurchase_packages)
    LinearLayout singlePurchaseLayout;

    @InjectView(R.id.freemium_inapp_singlepurchase_packages_progress)
    ProgressBar singlePurchaseProgress;

    @InjectView(R.id.freemium_inapp_singlepurchase_packages_empty)
    TextView singlePurchaseEmptyView;

    @InjectView(R.id.freemium_credits_teaser)
    TeaserView teaserView;

    /**
     * Created lazily by getFacebookHelper, so it stays null until the Facebook earn row is tapped;
     * the result handlers check for null before forwarding.
     */
    private FacebookHelper fbHelper;

    /**
     * The last loaded details; null means they must be reloaded on the next resume. The
     * flirt-package screen and the WEEKLY_SUB check in initEarnActions also read this field.
     */
    private CreditsDetails creditsDetails;

    /**
     * Created in initInAppBilling and disposed in onDestroy.
     */
    private InAppBillingHelper inAppBillingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.freemium_credits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
        initActionBar();
        initLinks();
        // Shows the stored balance right away, before the credit details have loaded.
        initBalance();
        initInAppBilling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Details are fetched only on the first resume or after an upload result has cleared them,
        // so returning to the screen otherwise reuses what is already loaded.
        if (creditsDetails == null) {
            loadCreditsDetails();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored here.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {

                case Constants.UPLOAD_READY_REQUEST_CODE:
                    // Forces the credits details to be reloaded on the next resume
                    creditsDetails = null;
                    break;

                // Any other successful result goes to the Facebook helper, but only if the user
                // has already started a Facebook connect.
                default:
                    if (fbHelper != null) {
                        fbHelper.onActivityResult(self(), requestCode, resultCode, data);
                    }
            }
        }
    }

    @Subscribe
    public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
        // Unlike onActivityResult, this handler does not check the result code; each handler
        // receives the whole event.
        switch (event.getRequestCode()) {
            case Constants.MEDIA_IMAGE_REQUEST_CODE:
                PhotoAcquisitionHelper.upload(this, event.getData());
                break;
            default:
                if (inAppBillingHelper != null) {
                    // The listener reloads the details once a purchase completes. The refresh
                    // check below can reload them a second time for the same result.
                    inAppBillingHelper.handleActivityResult(event, new InAppBillingHelper.OnPurchasedListener() {

                        @Override
                        public void onPurchased(GoogleWalletSkuPurchase purchase) {
                            loadCreditsDetails();
                        }

                    });

                    // A result intent can request a reload on its own by setting the boolean extra
                    // "refresh". This check runs only while the billing helper exists.
                    if (event.getData() != null && event.getData().getBooleanExtra("refresh", false)) {
                        loadCreditsDetails();
                    }
                }
                if (fbHelper != null) {
                    fbHelper.onActivityResult(self(), event.getRequestCode(), event.getResultCode(), event.getData());
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inAppBillingHelper != null) {
            inAppBillingHelper.dispose();
        }
        // Clears any interception source recorded for this screen, such as the one set in
        // buySinglePurchase.
        Interceptors.clear(self());
    }

    @OnClick(R.id.freemium_credits_buy_sub_row)
    public void onBuySubRowClick(View v) {
        doBuyFlirtPackage();
    }

    private void initActionBar() {
        getSupportActionBar().setTitle(R.string.actionbar_credits);
    }

    private void initLinks() {
        // Both links open site-content pages. The @AnalyticsEvent annotations tag each click.
        whatCanIDoView.setOnClickListener(new View.OnClickListener() {

            @Override
            @AnalyticsEvent(action = "What Can I Do Click", category = "Freemium")
            public void onClick(View v) {
                startActivity(SiteContentActivityHelper.newWhatCanIDoWithCredits(self()));
            }

        });

        revocationPolicyView.setOnClickListener(new View.OnClickListener() {

            @Override
            @AnalyticsEvent(action = "Revocation Policy Click", category = "Freemium")
            public void onClick(View v) {
                startActivity(SiteContentActivityHelper.newTermsAndConditionsWithRevocationAnchorIntent(self()));
            }
        });
    }

    private void initBalance() {
        // Billing and detail callbacks can arrive after the activity has started finishing; the
        // views are left alone in that case.
        if (!ActivityUtils.isFinishing(self())) {
            // The balance is read from shared preferences, not from the loaded CreditsDetails.
            balanceView.setText(String.valueOf(SharedPreferenceUtils.getCreditBalance(self())));
        }
    }

    private void loadCreditsDetails() {
        currentUser.freemiumCreditsDetails(new ProgressIndeterminateCallback<CreditsDetails>(self()) {

            @Override
            public void onSuccess(CreditsDetails result) {
                // The field must be assigned before initEarnActions runs, because that method
                // reads creditsDetails.hasSubscription from the field rather than from its
                // parameter.
                creditsDetails = result;
                initBalance();
                initTeaser(result);
                initEarnActions(result);
            }

        });
    }

    private void initInAppBilling() {
        inAppBillingHelper = new InAppBillingHelper(self());
        // Subscriptions are queried only after single purchases succeed, because initSubsBilling
        // is called from onSuccess.
        inAppBillingHelper.initSinglePurchases(new ProgressIndeterminateCallback<List<GoogleWalletSkuDetail>>(self()) {

            @Override
            public void onSuccess(List<GoogleWalletSkuDetail> skuDetails) {
                initSinglePurchases(skuDetails);
                initSubsBilling();
            }

            @Override
            public void onFinally(boolean success) {
                super.onFinally(success);
                // The spinner is hidden here as well, so it also disappears when loading fails.
                hideBuyProgress();
            }
        });
    }

    private void initSinglePurchases(List<GoogleWalletSkuDetail> skus) {
        if (!ActivityUtils.isFinishing(self())) {
            // Removes the rows added last time while keeping the progress bar child, so reloading
            // does not duplicate the package rows.
            clearPreviousDetails();
            hideBuyProgress();
            // An empty SKU list shows the empty-state text and adds no rows.
            if (skus.isEmpty()) {
                singlePurchaseEmptyView.setVisibility(View.VISIBLE);
            } else {
                for (GoogleWalletSkuDetail sku : skus) {
                    CreditsDetailsBuyRow row = new CreditsDetailsBuyRow(self());
                    row.setSku(sku);
                    row.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @AnalyticsEvent(action = "Purchase Credits Initiated", category = "Freemium")
                        public void onClick(View v) {
                            // Each row carries its product id in its view tag; a row without a tag
                            // does nothing when clicked.
                            String productId = (String) v.getTag();
                            if (productId != null) {
                                buySinglePurchase(productId);
                            }
                        }
                    });
                    singlePurchaseLayout.addView(row);
                }
            }
        }
    }

    private void initSubsBilling() {
        if (!ActivityUtils.isFinishing(self())) {
            inAppBillingHelper.initSubscriptions(new ProgressIndeterminateCallback<List<GoogleWalletSkuDetail>>(self()) {
                @Override
                public void onSuccess(List<GoogleWalletSkuDetail> skuDetails) {
                    initSubBanner(skuDetails);
                }
            });
        }
    }

    private void initSubBanner(List<GoogleWalletSkuDetail> skuDetails) {
        if (!ActivityUtils.isFinishing(self())) {
            // Keeps the subscription with the lowest monthly price. The first SKU is taken as it
            // is, and a later one replaces it only if strictly cheaper, so ties keep the earlier
            // one. For example, monthly prices of 9.99, 7.50 and 7.50 select the second SKU. An
            // empty list leaves bestPriceSkuDetail null.
            double bestPricePerMonth = Double.MAX_VALUE;
            GoogleWalletSkuDetail bestPriceSkuDetail = null;
            for (GoogleWalletSkuDetail skuDetail : skuDetails) {
                double pricePerMonth = PricePointUtils.computePricePerMonth(skuDetail.getPriceAsCents(), skuDetail.getPayoutType());
                if (bestPriceSkuDetail == null) {
                    bestPricePerMonth = pricePerMonth;
                    bestPriceSkuDetail = skuDetail;
                } else if (bestPricePerMonth > pricePerMonth) {
                    bestPricePerMonth = pricePerMonth;
                    bestPriceSkuDetail = skuDetail;
                }
            }
            // The best-priced subscription is determined but not displayed.
        }
    }


    private void clearPreviousDetails() {
        // The progress bar is kept by its id, so hideBuyProgress can still find it after rows are
        // cleared.
        ViewUtils.removeAllViewsExcept(singlePurchaseLayout, R.id.freemium_inapp_singlepurchase_packages_progress);
    }

    private void buySinglePurchase(String productId) {
        try {
            // Records "CreditsDetails/Buy" as the interception source only if none is set yet. If
            // starting the purchase throws InAppBillingException, the error is shown in an alert.
            Interceptors.interceptionSourceIfNone(self(), "CreditsDetails/Buy");
            inAppBillingHelper.buySinglePurchaseItem(self(), productId);
        } catch (InAppBillingException iabe) {
            AlertUtils.alert(self(), iabe);
        }
    }

    private void hideBuyProgress() {
        if (!ActivityUtils.isFinishing(self())) {
            singlePurchaseProgress.setVisibility(View.GONE);
        }
    }

    private void initEarnActions(CreditsDetails details) {
        if (!ActivityUtils.isFinishing(self())) {
            clearEarnActionsGoals();
            hideEarnActionsProgress();
            // Empty details leave the list with no rows, though the progress bar is still hidden.
            if (!details.isEmpty()) {
                List<CreditsDetail> limitedList = details.findAllByActionType(ActionType.EARN);

                for (CreditsDetail detail : limitedList) {
                    // Achievement flags are set locally before the rows are built. FACEBOOK counts
                    // as achieved when the profile has Facebook auth info, DAILY_LOGIN always
                    // counts, and WEEKLY_SUB follows hasSubscription on the creditsDetails field.
                    if (ActionType.EARN == detail.getActionType() && "FACEBOOK".equalsIgnoreCase(detail.getAction())
                            && currentUser.getMyProfile() != null && currentUser.getMyProfile().getFacebookAuthInfo() != null) {
                        detail.setAchieved(true);
                    }
                    if (ActionType.EARN == detail.getActionType() && "DAILY_LOGIN".equalsIgnoreCase(detail.getAction())) {
                        detail.setAchieved(true);
                    }

                    if (ActionType.EARN == detail.getActionType() && "WEEKLY_SUB".equalsIgnoreCase(detail.getAction())) {
                        detail.setAchieved(creditsDetails.hasSubscription());
                    }
                    // Details that have no description produce no row.
                    CreditsDetailsEarnRow row = buildEarnActionsGoal(detail);
                    if (row != null) {
                        earnActionsLayout.addView(row);
                    }
                }
            }
        }
    }

    private void hideEarnActionsProgress() {
        if (!ActivityUtils.isFinishing(self())) {
            earnActionsProgress.setVisibility(View.GONE);
        }
    }

    private void clearEarnActionsGoals() {
        ViewUtils.removeAllViewsExcept(earnActionsLayout, R.id.freemium_earn_actions_progress);
    }

    private CreditsDetailsEarnRow buildEarnActionsGoal(CreditsDetail detail) {
        String description = CreditsDetailsEarnRow.getDescription(self(), detail);
        if (description == null) {
            return null;
        }

        CreditsDetailsEarnRow goal = new CreditsDetailsEarnRow(self());
        goal.setCreditsDetail(detail, description);

        // Achieved goals get no click listener. Open goals act on PHOTO_UPLOAD, FACEBOOK or
        // WEEKLY_SUB, and a click on any other action does nothing.
        if (!detail.isAchieved()) {
            goal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail is read back from the row's view tag; a null tag ignores the
                    // click.
                    CreditsDetail tag = (CreditsDetail) v.getTag();
                    if (tag != null) {
                        if ("PHOTO_UPLOAD".equalsIgnoreCase(tag.getAction())) {
                            doPhotoUpload();
                        } else if ("FACEBOOK".equalsIgnoreCase(tag.getAction())) {
                            doConnectWithFacebook();
                        } else if ("WEEKLY_SUB".equalsIgnoreCase(tag.getAction())) {
                            doBuyFlirtPackage();
                        }
                    }
                }
            });
        }

        return goal;
    }

    private void initTeaser(CreditsDetails details) {
        if (!ActivityUtils.isFinishing(self())) {
            Bundle b = getArguments();
            // The "interception_context" argument holds the message constraints that brought the
            // user here. The teaser is shown only when that argument is present.
            if (b != null && b.containsKey("interception_context")) {
                // User very possibly has been sent here to perform a purchase to continue to that chat thread.
                MessageConstraints ctx = (MessageConstraints) b.getSerializable("interception_context");
                int balance = SharedPreferenceUtils.getCreditBalance(getActivity());
                // For example, if 5 credits are required, a balance of 3 without a subscription
                // shows the purchase-required teaser. A balance of 5, or any subscription, shows
                // the success teaser instead.
                if (details.hasSubscription() || balance >= ctx.getNumberOfCreditsRequired()) {
                    // User has bought the items in question and can proceed with the Communication
                    // Thread activity using the normal routes.
                    showTeaserForASuccessfullPurchase();
                } else {
                    if (balance < ctx.getNumberOfCreditsRequired()) {
                        teaserView.setTitleText(R.string.freemium_message_interceptor_purchase_required);
                        teaserView.show();
                    } else {
                        teaserView.hide();
                    }
                }
            } else {
                // Without an interception context the teaser stays hidden.
                teaserView.hide();
            }
        }
    }

    @AnalyticsEvent(action = "Filled Up", category = "Freemium", label = "Message Interceptor")
    private void showTeaserForASuccessfullPurchase() {
        // On the success teaser, a tap opens the communication thread screen.
        teaserView.setTitleText(R.string.freemium_message_interceptor_purchase_success, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(self(), CommunicationThreadActivity.class));
            }
        });
        teaserView.show();
    }

    private void doPhotoUpload() {
        PhotoAcquisitionHelper.pick(self());
    }

    private void doConnectWithFacebook() {
        // Once the Facebook attributes arrive they are sent to the server, and a successful sync
        // reloads the credit details.
        getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(self()) {

            @Override
            public void onSuccess(FacebookData result) {
                super.onSuccess(result);
                synchronizeWithFacebook(result);
            }

        });
    }

    private void doBuyFlirtPackage() {
        // Passes the currently loaded details, which may still be null if they have not loaded
        // yet. Request code 600 is not handled by a specific case, so its result goes to the
        // default branches of the result handlers.
        Intent intent = IntentUtils.newWithExtra(self(), CreditsDetailsFlirtPackagesActivity.class, creditsDetails);
        startActivityForResult(intent, 600);
    }

    private FacebookHelper getFacebookHelper() {
        // Created on first use and then reused, so later activity results reach the same helper
        // that started the Facebook login.
        if (fbHelper == null) {
            fbHelper = new FacebookHelper(self());
        }
        return fbHelper;
    }

    private void synchronizeWithFacebook(FacebookData result) {
        // Sends the Facebook access token and granted permissions; only a true-or-false success
        // result comes back, which triggers a reload.
        currentUser.synchronizeWithFacebook(result.getAccessToken(), result.getPermissions(), new SubmitProgressDialogCallback<Boolean>(self()) {

            @Override
            public void onSuccess(Boolean result) {
                loadCreditsDetails();
            }

        });
    }

}
