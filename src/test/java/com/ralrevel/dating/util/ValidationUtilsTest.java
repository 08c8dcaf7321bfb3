/*
 * Pins down ValidationUtils' input rules. These cover email format, minimum lengths of 3 for
 * usernames and 6 for passwords, and a case-insensitive username-versus-password match. They also
 * cover the age window of 18 to 99, checked with birthdays computed from today. Null input is
 * rejected by every check that is given it.
 */
package com.ralrevel.dating.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    @Test
    public void acceptsOnlyWellFormedEmails() {
        assertTrue(ValidationUtils.isValidEmail("anna@example.com"));
        assertFalse(ValidationUtils.isValidEmail("anna@"));
        assertFalse(ValidationUtils.isValidEmail("anna example.com"));
        assertFalse(ValidationUtils.isValidEmail(null));
    }

    @Test
    public void usernameNeedsThreeCharactersAndPasswordSix() {
        assertFalse(ValidationUtils.isUsernameMeetLength("an"));
        assertTrue(ValidationUtils.isUsernameMeetLength("ann"));
        assertFalse(ValidationUtils.isPasswordMeetLength("12345"));
        assertTrue(ValidationUtils.isPasswordMeetLength("123456"));
        assertFalse(ValidationUtils.isPasswordMeetLength(null));
    }

    @Test
    public void aPasswordEqualToTheUsernameIgnoringCaseIsTheSame() {
        assertTrue(ValidationUtils.isSame("Anna", "anna"));
        assertFalse(ValidationUtils.isSame("anna", "anna1"));
        // Two nulls are not treated as the same.
        assertFalse(ValidationUtils.isSame(null, null));
    }

    @Test
    public void agesFrom18To99AreAllowed() {
        // An 18th birthday falling today passes, while a birthday one day later still makes the
        // user 17 and fails.
        assertTrue(ValidationUtils.isOlderEnough(yearsAgo(18, 0)));
        assertFalse(ValidationUtils.isOlderEnough(yearsAgo(18, 1)));
        // Exactly 99 years is not too old, but 100 is.
        assertFalse(ValidationUtils.isTooOld(yearsAgo(99, 0)));
        assertTrue(ValidationUtils.isTooOld(yearsAgo(100, 0)));
    }

    /**
     * A birthday the given years ago, moved the given days later.
     */
    private static Calendar yearsAgo(int years, int daysLater) {
        // The birthday is built from the current date, so each boundary is tested relative to the
        // day the test runs.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -years);
        // Days are added after subtracting the years, so a positive daysLater makes the person
        // younger by that many days.
        birthday.add(Calendar.DAY_OF_MONTH, daysLater);
        return birthday;
    }
}
