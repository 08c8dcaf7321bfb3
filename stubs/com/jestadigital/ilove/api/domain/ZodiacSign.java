// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.util.Calendar;
import java.util.Date;

/**
 * The sign of a birth date, in calendar order from Capricorn (which starts the year).
 */
public enum ZodiacSign {

    CAPRICORN, AQUARIUS, PISCES, ARIES, TAURUS, GEMINI, CANCER, LEO, VIRGO, LIBRA, SCORPIO, SAGITTARIUS;

    /** Day of the month on which the next sign starts, per month (January first). */
    private static final int[] CUSP_DAYS = { 20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22 };

    public static ZodiacSign of(Date birthDate) {
        if (birthDate == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(birthDate);
        int month = c.get(Calendar.MONTH);
        int index = c.get(Calendar.DAY_OF_MONTH) >= CUSP_DAYS[month] ? month + 1 : month;
        return values()[index % 12];
    }
}
