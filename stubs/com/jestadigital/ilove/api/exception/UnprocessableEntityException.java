// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.exception;

import com.jestadigital.ilove.api.net.exception.EntityErrors;

/**
 * The server refused the request's content; the field errors tell why.
 */
public class UnprocessableEntityException extends Exception {

    private static final long serialVersionUID = 1L;

    private final EntityErrors entityErrors;

    public UnprocessableEntityException(EntityErrors entityErrors) {
        super(String.valueOf(entityErrors));
        this.entityErrors = entityErrors;
    }

    public EntityErrors getEntityErrors() {
        return entityErrors;
    }
}
