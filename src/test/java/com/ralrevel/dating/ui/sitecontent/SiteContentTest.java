/*
 * Drives the app through the Screens helper from sign-in to the settings and about screens, then
 * through the about screen's two link spans and the credits screen's revocation link. For each
 * site-content screen it opens, the test checks the title and the HTML loaded into that screen's
 * WebView. setUp gives the single test a reset server and one registered user to sign in as. The
 * steps have to run in order, because each Screens.next call comes right after the action that
 * should open that screen. The content helper polls the WebView's shadow for the data it was
 * loaded with.
 */
package com.ralrevel.dating.ui.sitecontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.settings.about.AboutActivity;
import com.ralrevel.dating.freemium.CreditsDetailsActivityHost;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/**
 * J35: the about page from the settings, with the app version in its title and links to the terms
 * and the privacy policy; the credits screen's revocation policy opens the terms at its anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteContentTest {

    @Before
    public void setUp() {
        // The server is reset before registering, so the account signed in below is the one
        // created here.
        Screens.resetServer();
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
    }

    @Test
    public void aboutLinksToTheTermsAndThePrivacyPolicyAndTheRevocationPolicyOpensAtItsAnchor() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_settings);
        SettingsActivity settings = Screens.next(SettingsActivity.class);
        Screens.clickPreference(settings, "settings_about");
        AboutActivity about = Screens.next(AboutActivity.class);
        // The expected title is the about title, then " - ", then the app version.
        assertEquals("About - 1.0", about.getActionBar().getTitle());
        assertTrue(content(about).contains("A dating app: meet people near you, see who visited you"));
        // Content is compared as raw HTML, so paragraph breaks appear as <br/> tags rather than
        // rendered text.
        assertTrue(content(about).contains("<br/><br/>Questions?"));

        TextView links = (TextView) about.findViewById(R.id.site_content_links);
        assertEquals("Terms and conditions & Privacy policy", links.getText().toString());
        // The test relies on the span array holding the terms link at index 0 and the privacy link
        // at index 1.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // Calling onClick on the span directly avoids any layout or touch hit-testing.
        spans[0].onClick(links);
        Activity terms = Screens.next(SiteContentActivity.class);
        assertEquals("Terms and conditions", terms.getActionBar().getTitle());
        assertTrue(content(terms).contains("<h2>Terms and conditions</h2>"));
        spans[1].onClick(links);
        Activity privacy = Screens.next(SiteContentActivity.class);
        assertEquals("Privacy policy", privacy.getActionBar().getTitle());
        assertTrue(content(privacy).contains("<h2>Privacy policy</h2>"));

        // The same settings instance is clicked again after the about screens were opened on top
        // of it.
        Screens.clickPreference(settings, "settings_credits");
        Activity credits = Screens.next(CreditsDetailsActivityHost.class);
        Screens.click(credits, R.id.freemium_credits_revocation_policy);
        Activity revocation = Screens.next(SiteContentActivity.class);
        WebView page = (WebView) revocation.findViewById(R.id.site_content_content);
        // This call is made only for its wait. Its result is ignored, but the page has been loaded
        // before the finished-page callback is fired by hand.
        content(revocation);
        ShadowWebView shadow = shadowOf(page);
        // The shadow WebView never finishes a page itself, so the test calls the client's
        // onPageFinished. The next line expects the client to respond by loading the same address
        // with the "#revocation" fragment.
        shadow.getWebViewClient().onPageFinished(page, "app://site_content/terms");
        assertEquals("app://site_content/terms#revocation", shadow.getLastLoadedUrl());
    }

    /**
     * This returns the HTML from the last loadDataWithBaseURL call on the site-content WebView.
     * The callable yields null until such a load is recorded, and waiting on that is left to
     * Screens.await.
     */
    private static String content(Activity activity) {
        // It is final so the anonymous Callable can capture it.
        final ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.site_content_content));
        return Screens.await(new Callable<String>() {
            @Override
            public String call() {
                return page.getLastLoadDataWithBaseURL() == null ? null : page.getLastLoadDataWithBaseURL().data;
            }
        });
    }
}
