/*
 * Launches the app's launcher activity and polls until both register buttons and the sign-in link
 * are shown. It then walks the view tree and prints the text of each visible, non-empty text view.
 */
package com.ralrevel.dating.feature.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * J1, the start: the manifest's launcher activity opens and shows the two register buttons and
 * the sign-in link. Run alone (README), it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsRegisterButtonsAndSignInLink() {
        Activity activity = Screens.launch();
        final View root = activity.getWindow().getDecorView();
        // Polls, since the buttons may appear only after the splash finishes its startup work;
        // isShown also needs every ancestor to be visible.
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.splash_register_with_facebook_button).isShown()
                        && root.findViewById(R.id.splash_register_with_email_button).isShown()
                        && root.findViewById(R.id.signin_login_now_with_email_link).isShown();
            }
        });
        print(root);
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so returning here skips its children
        // as well.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so the output holds only text the user can read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
