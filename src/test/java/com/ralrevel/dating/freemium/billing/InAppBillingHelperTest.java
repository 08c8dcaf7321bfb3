/*
 * Checks that a paid purchase handed to InAppBillingHelper reaches the server, and that the
 * helper's listener runs only after the new balance is stored locally. A helper built over
 * PaidBilling starts the purchase screen. The test then feeds it the same paid result twice and
 * one cancelled result, and compares what the listener read with the server's balance.
 */
package com.ralrevel.dating.freemium.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.GooglePlayBilling;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J27: the paid path, which the billing stand-in never takes and a test alone sets up; the unpaid
 * answers are CreditsTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingHelperTest {

    @Test
    public void aPaidPurchaseIsCreditedOnceByTheServerBeforeTheScreenHearsOfIt() throws Exception {
        Screens.resetServer();
        LoggedUser anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceUtils.saveAuthToken(activity, anna.getAuthToken());
        InAppBillingHelper helper = new InAppBillingHelper(activity, null, new PaidBilling());
        helper.buySinglePurchaseItem(activity, "749_ilove_credits");
        // PaidBilling answers getBuyIntent with RESULT_OK and an intent, so the helper starts that
        // intent for a result under PURCHASE_REQUEST_CODE, the code the later results must carry.
        assertEquals(InAppBillingHelper.PURCHASE_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        final List<Integer> heard = new ArrayList<Integer>();
        InAppBillingHelper.OnPurchasedListener listener = new InAppBillingHelper.OnPurchasedListener() {
            @Override
            public void onPurchased(GoogleWalletSkuPurchase purchase) {
                // Records the locally stored balance at callback time, so the asserted values show
                // whether the credits were saved before the screen was told.
                heard.add(SharedPreferenceUtils.getCreditBalance(activity));
            }
        };
        Intent paid = new Intent().putExtra(GooglePlayBilling.INAPP_PURCHASE_DATA,
                "{\"productId\":\"749_ilove_credits\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\"}");
        OnPostResumeActivityResultEvent result = new OnPostResumeActivityResultEvent(InAppBillingHelper.PURCHASE_REQUEST_CODE,
                Activity.RESULT_OK, paid);
        helper.handleActivityResult(result, listener);
        // The second delivery repeats orderId GPA.1. The server balance of 302 below, not 602 (2 +
        // 300 + 300), shows it was not credited again, yet the listener still hears it.
        helper.handleActivityResult(result, listener);
        // A cancelled result with no data gives no callback: heard holds exactly two entries even
        // after idling.
        helper.handleActivityResult(new OnPostResumeActivityResultEvent(InAppBillingHelper.PURCHASE_REQUEST_CODE,
                Activity.RESULT_CANCELED, null), listener);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() == 2;
            }
        });
        // Idles once more so that any late callback from the cancelled result would land in heard
        // before the assertion.
        Screens.idle();
        // the daily sign-in's 2 and the pack's 300
        assertEquals(Arrays.asList(302, 302), heard);
        assertEquals(302, new RestApiImpl().freemiumCreditsDetails(anna.getAuthToken()).getBalance());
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
}
