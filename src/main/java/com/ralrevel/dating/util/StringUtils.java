package com.ralrevel.dating.util;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Replaces every "\r" and "\n" with the replacement; null stays null.
     */
    public static String removeCarriageReturn(String text, String replacement) {
        return text == null ? null : text.replaceAll("[\\r\\n]", replacement);
    }

    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase(Locale.getDefault());
    }

    /**
     * Distances are in kilometres, for example 50 gives "50 km".
     */
    public static String formatDistance(Integer distance) {
        return String.format(Locale.getDefault(), "%d km", distance);
    }
}
