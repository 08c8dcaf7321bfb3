package com.ralrevel.dating.feature.signup;

/**
 * Bus events between the sign-up pages and their activity.
 */
public class SignUpEvents {

    /**
     * A page's attribute ("gender", "targetGender", "address"...) took a new value, which may be
     * null.
     */
    public static class AttributeChangedEvent {
        private final String key;
        private final Object value;

        public AttributeChangedEvent(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public boolean is(String key) {
            return this.key.equals(key);
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Asks the activity to validate the current page and move on.
     */
    public static class GoNextPageEvent {
    }
}
