package com.ralrevel.dating.feature.communication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.ui.PullableListView;

import java.util.concurrent.Callable;

/**
 * What the communication tests share: waiting for rows, opening a profile from the matches, and
 * credits bought in a store that a test alone lets pay.
 */
public final class Chat {

    private static int orders;

    private Chat() {
    }

    public static <T extends AdapterView<?>> T awaitCount(final T list, final int count) {
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        });
        return list;
    }

    public static <T extends AdapterView<?>> T rows(Activity activity, int id, int count) {
        @SuppressWarnings("unchecked")
        T list = (T) activity.findViewById(id);
        return awaitCount(list, count);
    }

    /**
     * The main screen shows the matches first; the member's row opens the profile.
     */
    public static ProfileActivity openProfile(MainActivity main, String username) {
        ListView list = ((PullableListView) main.findViewById(android.R.id.list)).getRefreshableView();
        for (int tries = 0; tries < 100; tries++) {
            for (int position = 0; position < list.getCount(); position++) {
                Object item = list.getItemAtPosition(position);
                if (item instanceof UserProfile && username.equals(((UserProfile) item).getUsername())) {
                    Screens.clickItem(list, position);
                    return Screens.next(ProfileActivity.class);
                }
            }
            Screens.idle();
        }
        throw new AssertionError(username + " is not among the matches");
    }

    /**
     * A purchase of 100 credits, as a store that took the payment would confirm it.
     */
    public static void buyCredits(LoggedUser user) throws Exception {
        orders++;
        new RestApiImpl().freemiumPurchase(user.getAuthToken(), "299_ilove_credits", "test-order-" + orders, "paid");
    }

    public static AlertDialog alert() {
        return (AlertDialog) Screens.dialog();
    }

    public static void confirm(AlertDialog alert) {
        Screens.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
