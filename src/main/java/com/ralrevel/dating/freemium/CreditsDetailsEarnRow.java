/*
 * A row that shows one way to earn credits. It inflates its layout into itself, binds the child
 * views, and then renders a CreditsDetail as a "+N" credit count, a description and a chevron,
 * with achieved entries dimmed and made unclickable. The static getDescription builds a lookup key
 * from the detail's action, goal and action type. It maps that key to a string resource and
 * formats the resource with the detail's trigger count, written as an English ordinal when the
 * default locale is English. Keys that are not in the map give a null description.
 */
package com.ralrevel.dating.freemium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetail;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreditsDetailsEarnRow extends LinearLayout {
    @InjectView(R.id.freemium_credits_earn_row) ViewGroup row;
    @InjectView(R.id.freemium_credits_earn_row_action) TextView actionView;
    @InjectView(R.id.freemium_credits_earn_row_gutter_no_credits) TextView numberOfCreditsView;
    @InjectView(R.id.freemium_credits_earn_row_chevron) ImageView chevronView;

    public static final String DAILY_LOGIN_ACTION = "DAILY_LOGIN";
    public static final String WEEKLY_SUB_ACTION = "WEEKLY_SUB";
    public static final String PHOTO_UPLOAD_ACTION = "PHOTO_UPLOAD";
    public static final String FACEBOOK_ACTION = "FACEBOOK";

    public CreditsDetailsEarnRow(Context context) {
        super(context);
        init();
    }

    /**
     * The listener goes on the inner row view, not on this layout. The detail stored as that
     * view's tag can therefore be read back from the View passed to onClick.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        row.setOnClickListener(l);
    }

    /**
     * Inflation must come before injection, because injection finds the views among the children
     * just added to this layout. Running both from the constructor means the fields are set before
     * any setter uses them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.freemium_credits_earn_row, this);
        ButterKnife.inject(this);
    }

    public void setCreditsDetail(CreditsDetail detail, String description) {
        row.setTag(detail);
        // Achieved entries cannot be tapped again.
        row.setClickable(!detail.isAchieved());

        // The credits value is formatted with %s, so a value of 5 shows as "+5".
        numberOfCreditsView.setText(String.format("+%s", detail.getCredits()));
        actionView.setText(description);
        // An achieved row is drawn at half opacity and keeps whatever chevron the layout sets. An
        // open row gets the gray next-item chevron.
        if (detail.isAchieved()) {
            actionView.setAlpha(0.5f);
        } else {
            chevronView.setImageResource(R.drawable.navigation_next_item_gray);
        }
    }

    public static String getDescription(Context context, CreditsDetail detail) {
        return getDescription(context, detail, toOrdinalNumber(detail.getTriggerCount()));
    }

    /**
     * Returns null for a null value. In English the suffix comes from the last digit, except that
     * endings 11 to 13 always take "th": 23 gives "23rd", 101 gives "101st", and 112 (112 % 100 =
     * 12) gives "112th". Other languages get the bare number.
     */
    private static String toOrdinalNumber(Integer value) {
        String fmt;
        if (value == null) {
            fmt = null;
        } else {
            if ("en".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
                switch (value % 100) {
                    case 11:
                    case 12:
                    case 13:
                        fmt = value + "th";
                        break;
                    default:
                        fmt = value + suffixes[value % 10];
                        break;
                }
            } else {
                fmt = String.valueOf(value);
            }
        }
        return fmt;
    }

    private static String getDescription(Context context, CreditsDetail creditsDetail, String fmt) {
        String key = getDescriptionKey(creditsDetail);
        Integer descriptionId = getDescriptionMap().get(key);
        // A key with no mapping returns null. The ordinal is passed as the single format argument,
        // even when it is null.
        return (descriptionId == null) ? null : context.getString(descriptionId, fmt);
    }

    private static String getDescriptionKey(CreditsDetail creditsDetail) {
        // A photo upload detail with goal RULE2 and action type EARN gives
        // "PHOTO_UPLOAD|RULE2|EARN". A null part is formatted as the text "null".
        return String.format("%s|%s|%s", creditsDetail.getAction(), creditsDetail.getGoal(), creditsDetail.getActionType());
    }

    private static Map<String, Integer> getDescriptionMap() {
        // The map is rebuilt on every call. The three photo upload rules share one string resource
        // and differ only in the ordinal passed to it. The browse-secretly key is the only one
        // with the SPENT action type.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(String.format("%s|RULE1|EARN", PHOTO_UPLOAD_ACTION), R.string.freemium_photo_upload_rule_x);
        map.put(String.format("%s|RULE2|EARN", PHOTO_UPLOAD_ACTION), R.string.freemium_photo_upload_rule_x);
        map.put(String.format("%s|RULE3|EARN", PHOTO_UPLOAD_ACTION), R.string.freemium_photo_upload_rule_x);
        map.put("BROWSE_SECRETLY|RULE1|SPENT", R.string.freemium_browse_secretly_rule1);
        map.put(String.format("%s|LIKES_PERMISSION|EARN", FACEBOOK_ACTION), R.string.facebook_connect);
        map.put(String.format("%s|RULE1|EARN", DAILY_LOGIN_ACTION), R.string.freemium_earn_daily_login);
        map.put(String.format("%s|RULE1|EARN", WEEKLY_SUB_ACTION), R.string.freemium_earn_get_flirt_package);
        return map;
    }
}
