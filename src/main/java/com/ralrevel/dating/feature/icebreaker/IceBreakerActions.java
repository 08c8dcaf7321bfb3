/*
 * Opens the ice breaker picker for a profile passed as an intent extra, with the result arriving
 * under ICE_BREAKER_SEND_REQUEST_CODE in the calling activity's onActivityResult.
 */
package com.ralrevel.dating.feature.icebreaker;

import android.app.Activity;
import android.content.Intent;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfileBasic;

public class IceBreakerActions {

    public static void pick(Activity activity, UserProfileBasic profile) {
        Intent intent = IntentUtils.newWithExtra(activity, IceBreakerPickerActivity.class, profile);
        activity.startActivityForResult(intent, Constants.ICE_BREAKER_SEND_REQUEST_CODE);
    }
}
