// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Builds a settings update: set("notifications", "email:new_message", true) sends
 * "notifications[email:new_message]" = "1".
 */
public class UserSettingsAttributeBuilder {

    private final UserAttributes attributes = new UserAttributes();

    private UserSettingsAttributeBuilder() {
    }

    public static UserSettingsAttributeBuilder newBuilder() {
        return new UserSettingsAttributeBuilder();
    }

    public UserSettingsAttributeBuilder set(String group, String key, boolean value) {
        attributes.put(String.format("%s[%s]", group, key), value ? "1" : "0");
        return this;
    }

    public UserAttributes build() {
        return attributes;
    }
}
