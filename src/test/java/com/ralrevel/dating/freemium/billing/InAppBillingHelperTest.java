package com.ralrevel.dating.freemium.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralrevel.dating.api.AsyncCallback;
import com.jestadigital.ilove.api.domain.freemium.PayoutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
