// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.net.exception;

import java.util.ArrayList;

/**
 * The field errors of a refused request.
 */
public class EntityErrors extends ArrayList<EntityError> {

    private static final long serialVersionUID = 1L;

    public boolean has(String attribute, String message) {
        for (EntityError error : this) {
            if (error.getAttribute().equals(attribute) && error.getMessage().equals(message)) {
                return true;
            }
        }
        return false;
    }
}
