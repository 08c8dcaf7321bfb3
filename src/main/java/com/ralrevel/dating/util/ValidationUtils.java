package com.ralrevel.dating.util;

import android.util.Patterns;

import java.util.Calendar;

/**
 * The sign-up and account rules: a username of at least 3 characters, a password of at least 6,
 * and an age from 18 to 99.
 */
public class ValidationUtils {

    public static final int USERNAME_MIN_LENGTH = 3;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int MINIMUM_AGE = 18;
    public static final int MAXIMUM_AGE = 99;

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isUsernameMeetLength(String username) {
        return username != null && username.length() >= USERNAME_MIN_LENGTH;
    }

    public static boolean isPasswordMeetLength(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    /**
     * Case is ignored, so "Anna" and "anna" are the same. Null is never the same as anything.
     */
    public static boolean isSame(String first, String second) {
        return first != null && second != null && first.equalsIgnoreCase(second);
    }

    public static boolean isOlderEnough(Calendar birthday) {
        return ageOf(birthday) >= MINIMUM_AGE;
    }

    public static boolean isTooOld(Calendar birthday) {
        return ageOf(birthday) > MAXIMUM_AGE;
    }

    private static int ageOf(Calendar birthday) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // One year less while this year's birthday is still to come.
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
