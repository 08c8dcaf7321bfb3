// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.util;

import java.util.Locale;

public class StringUtils {

    /**
     * Lower case by the rules of English, the same on every device; null stays null.
     */
    public static String toLowerCase(String value) {
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }
}
