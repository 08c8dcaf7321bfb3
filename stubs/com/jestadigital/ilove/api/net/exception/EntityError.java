// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.net.exception;

import java.io.Serializable;

/**
 * A field error of a refused request: the attribute (e.g. "email"), the error code (e.g. "taken")
 * and a readable message that starts with "^".
 */
public class EntityError implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String attribute;
    private final String message;
    private final String defaultMessage;

    public EntityError(String attribute, String message, String defaultMessage) {
        this.attribute = attribute;
        this.message = message;
        this.defaultMessage = defaultMessage;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getMessage() {
        return message;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    @Override
    public String toString() {
        return attribute + ":" + message;
    }
}
