/*
 * Opens VirtualGiftPickerActivity for the given receiver, with the profile as the intent extra,
 * and asks for a result under VIRTUAL_GIFT_SEND_REQUEST_CODE. The picker sets that result after a
 * gift is sent.
 */
package com.ralrevel.dating.feature.virtualgift;

import android.app.Activity;
import android.content.Intent;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfileBasic;

public class VirtualGiftActions {

    public static void pick(Activity from, UserProfileBasic receiver) {
        Intent intent = IntentUtils.newWithExtra(from, VirtualGiftPickerActivity.class, receiver);
        from.startActivityForResult(intent, Constants.VIRTUAL_GIFT_SEND_REQUEST_CODE);
    }

}
