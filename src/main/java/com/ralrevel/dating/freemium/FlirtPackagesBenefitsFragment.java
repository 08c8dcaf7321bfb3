/*
 * Builds one page of the flirt packages' benefits. The page index picks an icon, a title and a
 * text from parallel tables. Where a credits rule exists for that benefit, the page adds a line
 * with the credits it earns or saves. The constructor stores the details and the index as
 * arguments, onCreateView reads them back, and findRule looks up the rule by its action name.
 */
package com.ralrevel.dating.freemium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.freemium.ActionType;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetail;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetails;

/**
 * One page of the flirt packages' benefits: free messages, private mode, unlimited passion match
 * and weekly credits. Where the credits rules price the benefit, the page tells the credits it is
 * worth.
 */
public class FlirtPackagesBenefitsFragment extends Fragment {

    /**
     * The credits rule behind each page, if any.
     */
    private static final String[] ACTIONS = { "MESSAGE", "BROWSE_SECRETLY", null, CreditsDetailsEarnRow.WEEKLY_SUB_ACTION };
    /**
     * ICONS, TITLES, TEXTS and ACTIONS are indexed by the same page, so all four must keep the
     * same length and order.
     */
    private static final int[] ICONS = { R.drawable.dialog_email, R.drawable.dialog_private_mode, R.drawable.dialog_passion,
            R.drawable.dialog_credit };
    private static final int[] TITLES = { R.string.freemium_flirt_packages_benefit_messages_title, R.string.actionbar_privatemode,
            R.string.freemium_flirt_packages_benefit_passion_match_title, R.string.freemium_flirt_packages_benefit_credits_title };
    private static final int[] TEXTS = { R.string.freemium_flirt_packages_benefit_messages_text, R.string.browse_secretly_get_flirt_notice,
            R.string.freemium_flirt_packages_benefit_passion_match_text, R.string.freemium_flirt_packages_benefit_credits_text };

    /**
     * The framework recreates a fragment through this empty constructor and restores its
     * arguments, so onCreateView reads everything from the arguments.
     */
    public FlirtPackagesBenefitsFragment() {
    }

    /**
     * The details may be null while they load.
     */
    public FlirtPackagesBenefitsFragment(CreditsDetails creditsDetails, int position) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("creditsDetails", creditsDetails);
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freemium_flirt_packages_benefit, container, false);
        // The index wraps around the four pages, so position 5 shows page 1, private mode.
        int position = getArguments().getInt("position") % ICONS.length;
        ((ImageView) view.findViewById(R.id.freemium_flirt_packages_benefit_icon)).setImageResource(ICONS[position]);
        ((TextView) view.findViewById(R.id.freemium_flirt_packages_benefit_title)).setText(TITLES[position]);
        ((TextView) view.findViewById(R.id.freemium_flirt_packages_benefit_text)).setText(TEXTS[position]);

        CreditsDetail rule = findRule((CreditsDetails) getArguments().getSerializable("creditsDetails"), ACTIONS[position]);
        // The passion page has no action, so it gets no credits line; a rule worth 0 credits is
        // skipped too.
        if (rule != null && rule.getCredits() > 0) {
            TextView creditsView = (TextView) view.findViewById(R.id.freemium_flirt_packages_benefit_credits);
            // An EARN rule reads as credits earned and any other action type as credits saved,
            // with the rule's credits as the format argument.
            creditsView.setText(getString(rule.getActionType() == ActionType.EARN
                    ? R.string.freemium_flirt_packages_benefit_earns : R.string.freemium_flirt_packages_benefit_saves, rule.getCredits()));
            creditsView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Walks the action types in declaration order and returns the first detail whose action
     * matches; null details or a null action give null.
     */
    private static CreditsDetail findRule(CreditsDetails creditsDetails, String action) {
        if (creditsDetails != null && action != null) {
            for (ActionType actionType : ActionType.values()) {
                for (CreditsDetail detail : creditsDetails.findAllByActionType(actionType)) {
                    if (action.equals(detail.getAction())) {
                        return detail;
                    }
                }
            }
        }
        return null;
    }
}
