// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * The signed-in user's own profile.
 */
public interface MyProfile extends UserProfileDetail {

    /**
     * Null unless the account is linked to Facebook.
     */
    FacebookAuthInfoImpl getFacebookAuthInfo();

    void setFacebookAuthInfo(FacebookAuthInfoImpl facebookAuthInfo);
}
