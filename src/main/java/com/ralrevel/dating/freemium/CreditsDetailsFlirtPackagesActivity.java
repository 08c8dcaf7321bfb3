/*
 * A screen that offers subscription packages. It takes credits details from the launching intent,
 * or loads them on resume when the intent has none. With a subscription it toggles one set of
 * views. Without one it toggles the opposite set, builds a four-page benefits walkthrough, and
 * fetches SKUs through the billing helper, turning each into a tappable package row. Purchase
 * results come back as an event from the message bus; a completed purchase finishes the screen
 * with -1 and refresh set to true. Back and up finish it with 0 and refresh set to false.
 */
package com.ralrevel.dating.freemium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressBarUICallback;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveFragmentActivity;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.Interceptors;
import com.ralrevel.dating.freemium.billing.GoogleWalletSkuDetail;
import com.ralrevel.dating.freemium.billing.GoogleWalletSkuPurchase;
import com.ralrevel.dating.freemium.billing.InAppBillingException;
import com.ralrevel.dating.freemium.billing.InAppBillingHelper;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.sitecontent.SiteContentActivityHelper;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetails;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

@Analytics("Freemium/CreditsDetails/FlirtPackages")
public class CreditsDetailsFlirtPackagesActivity extends ILoveFragmentActivity {
    @InjectView(R.id.freemium_flirt_packages_legal_line)
    TextView legalLineView;
    @InjectView(R.id.freemium_flirt_packages_subs_progress)
    ProgressBar subsProgress;
    @InjectView(R.id.freemium_flirt_packages_walkthrough_pager)
    ViewPager walkThroughPager;
    @InjectView(R.id.freemium_flirt_packages_walkthrough)
    ViewGroup walkThroughContainter;
    @InjectView(R.id.freemium_flirt_packages_subs)
    LinearLayout subsLayout;
    @InjectView(R.id.freemium_flirt_packages_has_sub_title1)
    TextView hasSubTitle1View;
    @InjectView(R.id.freemium_flirt_packages_revocation_policy)
    TextView revocationPolicyView;
    @InjectView(R.id.freemium_flirt_packages_has_sub)
    ViewGroup hasSubViewGroup;
    @InjectView(R.id.freemium_flirt_packages_walkthrough_pager_indicator)
    CirclePageIndicator walkThroughPagerIndicator;

    /**
     * Stays null until it is set from the intent extra or by a successful load. onResume keeps
     * retrying the load while it is null.
     */
    private CreditsDetails creditsDetails;
    /**
     * Created only on the no-subscription path, so every use outside that path checks it for null.
     */
    private InAppBillingHelper inAppBillingHelper;

    @Inject
    CurrentUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // indeterminate progress window feature
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // The window feature request above has to be made before the content view is set, so that
        // call must stay first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freemium_flirt_packages);

        // Null when the intent carries no extra. In that case nothing is toggled here and onResume
        // starts a load.
        creditsDetails = (CreditsDetails) IntentUtils.getExtraFrom(getIntent());

        initActionBar();
        initViews();
        initInterceptionSource(getIntent());
        initCreditsDetails(creditsDetails);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed load leaves the field null, so every later resume tries the load again.
        if (creditsDetails == null) {
            loadCreditsDetails();
        }
    }

    @Subscribe
    public void onActivityResult(OnPostResumeActivityResultEvent event) {
        if (inAppBillingHelper != null) {
            inAppBillingHelper.handleActivityResult(event, new InAppBillingHelper.OnPurchasedListener() {
                @Override
                public void onPurchased(GoogleWalletSkuPurchase purchase) {
                    notifyResult(-1);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper may never have been created, for example when the user already has a
        // subscription.
        if (inAppBillingHelper != null) {
            inAppBillingHelper.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with result 0 rather than the default behaviour, so the caller always gets an
        // Intent with refresh set to false.
        notifyResult(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up button ends the screen the same way back does.
            case android.R.id.home:
                notifyResult(0);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle(R.string.actionbar_freemium_flirt_packages);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        FontUtils.useRobotoMediumFont(hasSubTitle1View);
        FontUtils.useRobotoMediumFont(legalLineView);

        revocationPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SiteContentActivityHelper.newTermsAndConditionsWithRevocationAnchorIntent(self()));
            }
        });
    }

    private void initCreditsDetails(CreditsDetails creditsDetails) {
        // Stored first so the walkthrough pages built below receive these details. A null argument
        // changes no views.
        this.creditsDetails = creditsDetails;
        // With a subscription, the has-subscription group and the legal line get true. The
        // walkthrough, the progress bar, the package list and the revocation link get false.
        if (creditsDetails != null && creditsDetails.hasSubscription()) {
            ViewUtils.setGone(hasSubViewGroup, true);
            ViewUtils.setGone(legalLineView, true);

            ViewUtils.setGone(walkThroughContainter, false);
            ViewUtils.setGone(subsProgress, false);
            ViewUtils.setGone(subsLayout, false);
            ViewUtils.setGone(revocationPolicyView, false);
        } else if (creditsDetails != null) {
            ViewUtils.setGone(hasSubViewGroup, false);
            ViewUtils.setGone(legalLineView, false);

            initWalkThrough();
            initFlirtPackages();

            ViewUtils.setGone(revocationPolicyView, true);
        }
    }

    private void loadCreditsDetails() {
        // Only success is handled here. On failure the details stay null, and the progress shown
        // by the callback is the only feedback.
        currentUser.freemiumCreditsDetails(new ProgressIndeterminateCallback<CreditsDetails>(self()) {
            @Override
            public void onSuccess(CreditsDetails result) {
                initCreditsDetails(result);
            }
        });
    }

    private void initWalkThrough() {
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every page receives the same details along with its index. Because the count is
                // fixed, the index is always in the range 0 to 3.
                return new FlirtPackagesBenefitsFragment(creditsDetails, position);
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
        walkThroughPager.setAdapter(pagerAdapter);
        // The indicator is attached after the adapter is set, so it reads the page count.
        walkThroughPagerIndicator.setViewPager(walkThroughPager);
    }

    /**
     * Package-private so the executor can be supplied from outside. This screen itself passes
     * null.
     */
    void initInAppBillingHelper(Executor executor) {
        inAppBillingHelper = new InAppBillingHelper(this, executor);
    }

    private void initFlirtPackages() {
        initInAppBillingHelper(null);
        // The callback is tied to the list's progress bar. onFinally hides that bar whether or not
        // the SKU query succeeded.
        inAppBillingHelper.initSubscriptions(new ProgressBarUICallback<List<GoogleWalletSkuDetail>>(this, R.id.freemium_flirt_packages_subs_progress) {
            @Override
            public void onSuccess(List<GoogleWalletSkuDetail> skuDetails) {
                initSubscriptions(skuDetails);
            }

            @Override
            public void onFinally(boolean success) {
                super.onFinally(success);
                hideBuyProgress();
            }
        });
    }

    private void initSubscriptions(final List<GoogleWalletSkuDetail> skus) {
        // Removes rows left from an earlier load but keeps the progress bar. Without this step a
        // second result would add its rows next to the old ones.
        clearPreviousDetails();
        hideBuyProgress();
        if (skus.isEmpty()) {
            // The layout must contain a view with android's empty id, or this lookup returns null
            // and the call fails.
            findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
        } else {
            for (GoogleWalletSkuDetail sku : skus) {
                CreditsDetailsFlirtPackageRow row = new CreditsDetailsFlirtPackageRow(self());
                row.setSku(sku);
                row.setOnClickListener(new View.OnClickListener() {
                    @AnalyticsEvent(category = "Freemium", action = "Purchase Sub Initiated")
                    @Override
                    public void onClick(View v) {
                        // The tag holds the product id that setSku stored. It is compared
                        // case-insensitively against the captured SKU list. The first match starts
                        // the purchase, and no match does nothing.
                        String productId = (String) v.getTag();
                        for (GoogleWalletSkuDetail skuDetail : skus) {
                            if (skuDetail.getProductId().equalsIgnoreCase(productId)) {
                                onBuySubscriptionClick(skuDetail);
                                break;
                            }
                        }
                    }
                });
                subsLayout.addView(row);
            }
        }
    }

    private void clearPreviousDetails() {
        ViewUtils.removeAllViewsExcept(subsLayout, R.id.freemium_flirt_packages_subs_progress);
    }

    private void hideBuyProgress() {
        ViewUtils.setGone(subsProgress, false);
    }

    private void onBuySubscriptionClick(GoogleWalletSkuDetail skuDetail) {
        try {
            // Records this screen as the interception source only if none is set yet, and does so
            // before the purchase flow starts.
            Interceptors.interceptionSourceIfNone(this, "CreditsDetails/FlirtPackages");
            inAppBillingHelper.buySubscriptionItem(this, skuDetail);
        } catch (InAppBillingException e) {
            // A billing failure is shown as an alert and the screen stays open.
            AlertUtils.alert(this, e);
        }
    }

    private void notifyResult(int resultCode) {
        Intent data = new Intent();
        // Refresh is true only for -1, the platform's RESULT_OK. Code 0 gives false.
        data.putExtra("refresh", -1 == resultCode);
        setResult(resultCode, data);
        finish();
    }

    private void initInterceptionSource(Intent intent) {
        // An interception source that already exists is kept. Otherwise the intent's
        // "interception_source" extra is stored, or null when the intent or the extra is absent.
        String interceptionSource = Interceptors.interceptionSource(this);
        if (interceptionSource == null) {
            Interceptors.interceptionSource(this, (intent != null && intent.hasExtra("interception_source"))
                    ? intent.getStringExtra("interception_source")
                    : null);
        }
    }
}
