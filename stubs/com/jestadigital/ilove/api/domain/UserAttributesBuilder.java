// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

public class UserAttributesBuilder {

    private final UserAttributes attributes = new UserAttributes();

    public UserAttributesBuilder put(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public UserAttributes build() {
        return attributes;
    }
}
