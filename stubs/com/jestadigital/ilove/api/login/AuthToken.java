// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.login;

import java.io.Serializable;

/**
 * Proof of a signed-in session: the user's permalink and the token the server issued.
 */
public class AuthToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String permalink;
    private final String token;

    public AuthToken(String permalink, String token) {
        this.permalink = permalink;
        this.token = token;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return permalink;
    }
}
