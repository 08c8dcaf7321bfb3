package com.ralrevel.dating.util;

import android.content.Context;

import java.util.Date;

public class DateUtils {

    private static final long ONE_WEEK = android.text.format.DateUtils.WEEK_IN_MILLIS;

    /**
     * For example "5 minutes ago" or "in 2 days"; under a minute reads "0 minutes ago".
     */
    public static CharSequence distanceInWordsFromNow(Context context, Date date) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(),
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS);
    }

    public static boolean isGreaterThan1Week(Date date) {
        return System.currentTimeMillis() - date.getTime() > ONE_WEEK;
    }

    /**
     * "MM:SS", or "H:MM:SS" from one hour on.
     */
    public static String formatElapsedTime(long seconds) {
        return android.text.format.DateUtils.formatElapsedTime(seconds);
    }
}
