// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.login;

import com.jestadigital.ilove.api.domain.MyProfile;

import java.io.Serializable;

/**
 * A signed-in user: the session token and the user's own profile.
 */
public interface LoggedUser extends Serializable {

    AuthToken getAuthToken();

    MyProfile getProfile();
}
