package com.ralrevel.dating.util;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * One screen hands its subject (a profile, a post, Facebook data...) to the next as the extra
 * EXTRA; getExtraFrom reads it back.
 */
public class IntentUtils {

    public static final String EXTRA = "extra";

    public static Intent newWithExtra(Context context, Class<?> activityClass, Serializable extra) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA, extra);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getExtraFrom(Intent intent) {
        return (T) getSerializableExtra(intent, EXTRA);
    }

    public static Serializable getSerializableExtra(Intent intent, String name) {
        return intent == null ? null : intent.getSerializableExtra(name);
    }

    public static String getStringExtra(Intent intent, String name) {
        return intent == null ? null : intent.getStringExtra(name);
    }
}
