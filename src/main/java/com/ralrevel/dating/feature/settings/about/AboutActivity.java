/*
 * Site-content screen for the "about" key, titled with the about label followed by the app
 * version. The loading and display are driven by SiteContentActivity. This subclass supplies the
 * key, the title and the carriage-return flag, and extends initLinks. The extension appends a line
 * with two tappable links, terms and conditions and privacy policy, and each link opens its own
 * site-content screen through SiteContentActivityHelper.
 */
package com.ralrevel.dating.feature.settings.about;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.ClickableSelectorSpan;
import com.ralrevel.dating.ui.sitecontent.SiteContentActivity;
import com.ralrevel.dating.ui.sitecontent.SiteContentActivityHelper;
import com.ralrevel.dating.util.ApplicationUtils;

@Analytics("SiteContent")
public class AboutActivity extends SiteContentActivity {

	@Inject
	private CurrentUser currentUser;

	@Override
	protected String getSiteContentTitle() {
		// The result is the label, a spaced hyphen, then whatever version string ApplicationUtils
		// reports.
		return String.format("%s - %s", getString(R.string.actionbar_menu_about), ApplicationUtils.getAppVersion(this));
	}

	@Override
	protected String getKey() {
		return "about";
	}

	@Override
	protected boolean isReplaceCariageReturn() {
		return true;
	}

	@Override
	protected void initLinks(TextView textView) {
		// The base links are set up first, and then the text view's content is replaced with the
		// built link line.
		super.initLinks(textView);

		SpannableStringBuilder ssb = new SpannableStringBuilder();

		SpannableString ss = new SpannableString(getString(R.string.signup_terms_and_conditions));
		// The span covers the whole string, from 0 to its length, so the entire label is tappable.
		ss.setSpan(new ClickableSelectorSpan() {
			public void doOnClick(View widget) {
				AboutActivity.this.startActivity(SiteContentActivityHelper.newTermsAndConditionsIntent(AboutActivity.this));
			}
		}, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss);
		// The ampersand between the two links is plain text with no span.
		ssb.append(' ').append(getString(R.string.ampersand)).append(' ');

		ss = new SpannableString(getString(R.string.signup_privacy_policy));
		ss.setSpan(new ClickableSelectorSpan() {
			public void doOnClick(View widget) {
				AboutActivity.this.startActivity(SiteContentActivityHelper.newPrivacyPolicyIntent(AboutActivity.this));
			}

		}, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss);

		// The text view needs LinkMovementMethod to route touches to its clickable spans; without
		// it the links render but ignore taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(ssb);
		textView.setVisibility(View.VISIBLE);
	}

}
