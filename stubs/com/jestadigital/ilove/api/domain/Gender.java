// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

public enum Gender {

    MALE,
    FEMALE;

    public boolean isMale() {
        return this == MALE;
    }

    public boolean isFemale() {
        return this == FEMALE;
    }

    public static boolean isMale(Gender gender) {
        return gender != null && gender.isMale();
    }

    /**
     * "male" or "m", "female" or "f", in any case; anything else gives null.
     */
    public static Gender get(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().toLowerCase();
        if ("male".equals(v) || "m".equals(v)) {
            return MALE;
        }
        if ("female".equals(v) || "f".equals(v)) {
            return FEMALE;
        }
        return null;
    }
}
