// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.login;

import com.jestadigital.ilove.api.domain.MyProfile;

public class LoggedUserImpl implements LoggedUser {

    private static final long serialVersionUID = 1L;

    private final AuthToken authToken;
    private final MyProfile profile;

    public LoggedUserImpl(AuthToken authToken, MyProfile profile) {
        this.authToken = authToken;
        this.profile = profile;
    }

    @Override
    public AuthToken getAuthToken() {
        return authToken;
    }

    @Override
    public MyProfile getProfile() {
        return profile;
    }
}
