package com.ralrevel.dating.freemium.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.GooglePlayBilling;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import com.ralrevel.dating.api.AsyncCallback;
import com.jestadigital.ilove.api.domain.freemium.PayoutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingHelperTest {

    @Test
    public void listsTheProductsAndAnswersEveryPurchaseUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppBillingHelper helper = new InAppBillingHelper(activity);

        Answer packs = new Answer(activity);
        helper.initSinglePurchases(packs);
        packs.await();
        assertEquals(Arrays.asList("299_ilove_credits", "749_ilove_credits", "3999_ilove_credits"), packs.productIds());
        GoogleWalletSkuDetail pack = packs.result.get(1);
        assertEquals(300, pack.getCredits());
        assertEquals(749.0, pack.getPriceAsCents(), 0.001);
        assertEquals(16, pack.getSavingsPercent());

        Answer subscriptions = new Answer(activity);
        helper.initSubscriptions(subscriptions);
        subscriptions.await();
        assertEquals(Arrays.asList("0999_1month_sub", "1999_3month_sub", "5999_12month_sub"), subscriptions.productIds());
        GoogleWalletSkuDetail yearly = subscriptions.result.get(2);
        assertEquals(PayoutType.SIGNUP_12_MONTHS, yearly.getPayoutType());
        assertEquals(49, yearly.getSavingsPercent());

        try {
            helper.buySinglePurchaseItem(activity, "749_ilove_credits");
            fail("a credits pack was sold");
        } catch (InAppBillingException expected) {
        }
        try {
            helper.buySubscriptionItem(activity, yearly);
            fail("a flirt package was sold");
        } catch (InAppBillingException expected) {
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aPaidPurchaseIsCreditedOnceByTheServerBeforeTheScreenHearsOfIt() throws Exception {
        Screens.resetServer();
        LoggedUser anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceUtils.saveAuthToken(activity, anna.getAuthToken());
        InAppBillingHelper helper = new InAppBillingHelper(activity, null, new PaidBilling());
        helper.buySinglePurchaseItem(activity, "749_ilove_credits");
        assertEquals(InAppBillingHelper.PURCHASE_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        final List<Integer> heard = new ArrayList<Integer>();
        InAppBillingHelper.OnPurchasedListener listener = new InAppBillingHelper.OnPurchasedListener() {
            @Override
            public void onPurchased(GoogleWalletSkuPurchase purchase) {
                heard.add(SharedPreferenceUtils.getCreditBalance(activity));
            }
        };
        Intent paid = new Intent().putExtra(GooglePlayBilling.INAPP_PURCHASE_DATA,
                "{\"productId\":\"749_ilove_credits\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\"}");
        OnPostResumeActivityResultEvent result = new OnPostResumeActivityResultEvent(InAppBillingHelper.PURCHASE_REQUEST_CODE,
                Activity.RESULT_OK, paid);
        helper.handleActivityResult(result, listener);
        helper.handleActivityResult(result, listener);
        helper.handleActivityResult(new OnPostResumeActivityResultEvent(InAppBillingHelper.PURCHASE_REQUEST_CODE,
                Activity.RESULT_CANCELED, null), listener);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() == 2;
            }
        });
        Screens.idle();
        assertEquals(Arrays.asList(300, 300), heard);
        assertEquals(300, new RestApiImpl().freemiumCreditsDetails(anna.getAuthToken()).getBalance());
    }

    /**
     * The store as a paid purchase finds it: it opens its purchase screen.
     */
    private static class PaidBilling extends GooglePlayBilling {

        @Override
        public Bundle getBuyIntent(String productId, String itemType) {
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            answer.putParcelable(BUY_INTENT, new Intent("com.android.vending.billing.PURCHASE"));
            return answer;
        }
    }

    private static class Answer extends AsyncCallback<List<GoogleWalletSkuDetail>> {

        private List<GoogleWalletSkuDetail> result;
        private Exception exception;
        private boolean finished;

        Answer(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(List<GoogleWalletSkuDetail> result) {
            this.result = result;
        }

        @Override
        public void onException(Exception ex) {
            exception = ex;
        }

        @Override
        public void onFinally(boolean success) {
            finished = true;
        }

        /**
         * The store is asked off the main thread, which answers once it runs its queue.
         */
        void await() throws Exception {
            for (int i = 0; i < 500 && !finished; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (exception != null) {
                throw exception;
            }
            assertEquals(true, finished);
        }

        List<String> productIds() {
            List<String> productIds = new ArrayList<String>();
            for (GoogleWalletSkuDetail skuDetail : result) {
                productIds.add(skuDetail.getProductId());
            }
            return productIds;
        }
    }
}
