/*
 * Signs a newly registered member in and checks the freemium screens. These are the credits
 * screen's balance, earn rows and buy rows, the flirt package screen's rows and benefit pager, and
 * private mode's offer, timer, purchase and switch. A purchase made through the app is answered
 * unpaid, so it shows an alert naming the product and leaves the balance unchanged. Tests that
 * need credits get them from Screens.buyCredits instead. Screens reached by a click are taken with
 * Screens.next, and views filled in later are polled with Screens.await and the earnRow and rows
 * helpers.
 */
package com.ralrevel.dating.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.settings.privatemode.PrivateModeActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * J27 credits, J28 flirt packages, J29 browse secretly, from the main screen of a new member. The
 * billing stand-in answers every purchase unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

    private LoggedUser anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        // Every test starts from this one new account, so the daily sign-in's 2 credits are the
        // base of every balance checked.
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
    }

    @Test
    public void creditsShowTheBalanceAndTheRowsAndABuyIsAnsweredUnpaid() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_credits);
        final ViewGroup packs = (ViewGroup) main.findViewById(R.id.freemium_inapp_singlepurchase_packages);
        // Waits for exactly three buy rows; the rows helper counts only children that hold a row
        // view.
        Screens.await(rows(packs, 3));
        // the daily sign-in's 2 credits
        assertEquals("2", Screens.text(main, R.id.freemium_credits_balance));
        ViewGroup earn = (ViewGroup) main.findViewById(R.id.freemium_earn_actions);
        assertEquals("Get a flirt package", Screens.text(earn, R.id.freemium_credits_earn_row_action));
        assertEquals("+50", Screens.text(earn, R.id.freemium_credits_earn_row_gutter_no_credits));
        // Picks the second-last buy row by position, which is the 300-credit pack; adding or
        // reordering packs changes which row this is.
        View pack = packs.getChildAt(packs.getChildCount() - 2);
        assertEquals("300", Screens.text(pack, R.id.freemium_credits_buy_row_gutter_no_credits));
        assertEquals("€7.49", Screens.text(pack, R.id.freemium_credits_buy_row_price));
        assertEquals("Save 16%", Screens.text(pack, R.id.freemium_credits_buy_row_saving));

        // Clears earlier started activities, so the null check below sees only what the buy click
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.click(pack.findViewById(R.id.freemium_credits_buy_row));
        // The alert names the product id, showing that the purchase reached billing and came back
        // unpaid.
        assertTrue(Screens.alertMessage().contains("749_ilove_credits"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Checked on the server and on screen: the unpaid buy leaves the balance at the sign-in's
        // 2.
        assertEquals(2, new RestApiImpl().freemiumCreditsDetails(anna.getAuthToken()).getBalance());
        assertEquals("2", Screens.text(main, R.id.freemium_credits_balance));
    }

    @Test
    public void earnRulesAreCreditedOnceTheirActionIsDone() throws Exception {
        // Posting a photo before signing in earns the first-photo reward, so the balance becomes 2
        // + 20 = 22.
        Screens.post(anna, "Beach");
        final MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_credits);
        final ViewGroup earn = (ViewGroup) main.findViewById(R.id.freemium_earn_actions);
        // Earn rows load after the screen opens, so the test waits for the last one it uses.
        Screens.await(earnRow(earn, "Connect with Facebook"));
        // the daily sign-in's 2 and the first photo's 20
        assertEquals("22", Screens.text(main, R.id.freemium_credits_balance));
        // A row whose action is done is no longer clickable, while the next photo reward still is.
        assertFalse(earnRow(earn, "Upload your 1st photo").call().isClickable());
        assertTrue(earnRow(earn, "Upload your 2nd photo").call().isClickable());

        // Doing the connect action raises the balance by 20, from 22 to 42, and makes its row
        // unclickable.
        Screens.click(earnRow(earn, "Connect with Facebook").call());
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "42".equals(Screens.text(main, R.id.freemium_credits_balance));
            }
        });
        assertFalse(earnRow(earn, "Connect with Facebook").call().isClickable());
    }

    @Test
    public void flirtPackagesShowTheirBenefitsAndRowsAndAPurchaseIsAnsweredUnpaid() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_credits);
        Screens.click(main, R.id.freemium_credits_buy_sub_row);
        Activity packages = Screens.next(CreditsDetailsFlirtPackagesActivity.class);
        final ViewGroup subs = (ViewGroup) packages.findViewById(R.id.freemium_flirt_packages_subs);
        Screens.await(rows(subs, 3));
        // The last row is the 12-month subscription.
        View yearly = subs.getChildAt(subs.getChildCount() - 1);
        assertEquals("12 months", Screens.text(yearly, R.id.freemium_flirt_packages_row_duration));
        assertEquals("Save 49%", Screens.text(yearly, R.id.freemium_flirt_packages_row_saving));
        ViewPager benefits = (ViewPager) packages.findViewById(R.id.freemium_flirt_packages_walkthrough_pager);
        assertEquals(4, benefits.getAdapter().getCount());
        assertEquals("Private mode", Screens.text(benefits.getChildAt(1), R.id.freemium_flirt_packages_benefit_title));
        CirclePageIndicator indicator = (CirclePageIndicator) packages.findViewById(
                R.id.freemium_flirt_packages_walkthrough_pager_indicator);
        benefits.setCurrentItem(1);
        assertEquals("the page shown and those beside it", 3, benefits.getChildCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.click(yearly.findViewById(R.id.freemium_flirt_packages_row));
        assertTrue(Screens.alertMessage().contains("5999_12month_sub"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void privateModeOffersCreditsWhenShortThenBuysItsTimeAndToggles() throws Exception {
        final MainActivity main = Screens.signIn("anna");
        // Polls until the mask icon exists in the window, then uses it as the view to click.
        View mask = Screens.await(new Callable<View>() {
            @Override
            public View call() {
                return main.getWindow().getDecorView().findViewById(R.id.browse_secretly_action_icon);
            }
        });
        Screens.click(mask);
        // Kept so it can be dismissed once its confirm button has opened the credits screen.
        Dialog offer = Screens.dialog();
        assertEquals("You do not have enough credits for private mode.", Screens.alertMessage());
        Screens.confirm();
        Screens.next(CreditsDetailsActivityHost.class);
        offer.dismiss();

        // Adds credits on the server. With the daily 2, the balance is 102 before activating, and
        // the 10-credit period leaves the 92 checked below.
        Screens.buyCredits(anna);
        Screens.click(main, R.id.people_side_navigation_settings);
        SettingsActivity settings = Screens.next(SettingsActivity.class);
        // A period runs out while the screen counts it down; the next one bought has its own count.
        SharedPreferenceUtils.setBrowseSecretlyState(settings, new BrowseSecretlyState(true, new Date(System.currentTimeMillis() + 2000)));
        Screens.clickPreference(settings, "settings_privatemode");
        final PrivateModeActivity privateMode = Screens.next(PrivateModeActivity.class);
        // Sleeps in real time so the stored end has passed by the wall clock, then advances the
        // main looper by 2 seconds so the countdown's posted ticks run and see the period end.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the old period ends, the timer shows a full new 30-minute period rather than what
        // was left of the old one.
        assertEquals("30:00", Screens.text(privateMode, R.id.settings_privatemode_timer));
        assertEquals("30 minutes of private mode for 10 credits", Screens.text(privateMode, R.id.settings_privatemode_timer_tip));
        Screens.click(privateMode, R.id.settings_privatemode_activate);
        final Switch toggle = (Switch) privateMode.findViewById(R.id.settings_privatemode_switch);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toggle.getVisibility() == View.VISIBLE && toggle.isChecked();
            }
        });
        // 102 - 10 = 92 after the 30-minute period is bought.
        assertEquals(92, new RestApiImpl().freemiumCreditsDetails(anna.getAuthToken()).getBalance());

        // Switching private mode off costs nothing, so the balance stays at 92.
        toggle.performClick();
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Private mode is off".equals(Screens.text(privateMode, R.id.settings_privatemode_timer_tip));
            }
        });
        assertEquals(92, new RestApiImpl().freemiumCreditsDetails(anna.getAuthToken()).getBalance());
    }

    /**
     * The clickable part of the earn row with the action's text, once it is shown.
     */
    private static Callable<View> earnRow(final ViewGroup earn, final String action) {
        // Returns null until a matching row exists, so Screens.await can poll it; the first row
        // whose action text matches is returned.
        return new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < earn.getChildCount(); i++) {
                    // Each child is searched for the row view, since the clickable row sits inside
                    // the child rather than being the child itself.
                    View row = earn.getChildAt(i).findViewById(R.id.freemium_credits_earn_row);
                    if (row != null && action.equals(Screens.text(row, R.id.freemium_credits_earn_row_action))) {
                        return row;
                    }
                }
                return null;
            }
        };
    }

    private static Callable<Boolean> rows(final ViewGroup group, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts children holding either a buy row or a flirt package row, so one helper
                // serves both the credits screen and the flirt package screen.
                int rows = 0;
                for (int i = 0; i < group.getChildCount(); i++) {
                    rows += group.getChildAt(i).findViewById(R.id.freemium_credits_buy_row) != null
                            || group.getChildAt(i).findViewById(R.id.freemium_flirt_packages_row) != null ? 1 : 0;
                }
                // Only an exact count passes, so the wait goes on while rows are still being
                // added.
                return rows == count;
            }
        };
    }
}
