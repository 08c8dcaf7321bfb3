/*
 * Builds intents that open SiteContentActivity for the terms, privacy and credits pages. Each
 * intent carries a localized title, a fixed content key and, for the terms page, an optional
 * anchor.
 */
package com.ralrevel.dating.ui.sitecontent;

import android.content.Context;
import android.content.Intent;

import com.ralrevel.dating.R;

public class SiteContentActivityHelper
{

    public static Intent newTermsAndConditionsIntent(Context context)
    {
        return newTermsAndConditionsIntent(context, null);
    }

    public static Intent newTermsAndConditionsWithRevocationAnchorIntent(Context context)
    {
        // Takes the anchor name from string resources so the terms page scrolls to the revocation
        // section after loading.
        return newTermsAndConditionsIntent(context, context.getString(R.string.freemium_revocation_policy_anchor_name));
    }

    private static Intent newTermsAndConditionsIntent(Context context, String anchor)
    {
        return newSiteContentIntent(context, context.getString(R.string.signup_terms_and_conditions), "terms", anchor);
    }

    public static Intent newPrivacyPolicyIntent(Context context)
    {
        return newSiteContentIntent(context, context.getString(R.string.signup_privacy_policy), "privacy", null);
    }

    public static Intent newWhatCanIDoWithCredits(Context context)
    {
        return newSiteContentIntent(context, context.getString(R.string.freemium_what_can_i_do_with_credits), "dowithcredits", null);
    }

    /**
     * The key must be one the content API knows; the activity reads "title" and "key"
     * unconditionally.
     */
    private static Intent newSiteContentIntent(Context context, String title, String key, String anchor)
    {
        Intent intent = new Intent(context, SiteContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        // A null anchor leaves the extra out, so the activity finds none and skips the jump.
        if (anchor != null)
        {
            intent.putExtra("anchor", anchor);
        }
        return intent;
    }


}
