// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

public enum TargetGender {

    MALE,
    FEMALE,
    BOTH;

    public boolean isMale() {
        return this == MALE;
    }

    public boolean isFemale() {
        return this == FEMALE;
    }

    public boolean isBoth() {
        return this == BOTH;
    }

    /**
     * "male"/"m", "female"/"f", "both"/"b", in any case; anything else gives null.
     */
    public static TargetGender get(String value) {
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
        if ("both".equals(v) || "b".equals(v)) {
            return BOTH;
        }
        return null;
    }
}
