// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

public class MyProfileImpl extends UserProfileImpl implements MyProfile {

    private static final long serialVersionUID = 1L;

    private final boolean newUser;
    private FacebookAuthInfoImpl facebookAuthInfo;
    private final String email;
    private final Integer creditBalance;

    /**
     * Copies the profile and adds what only its owner sees. A just registered account is a new
     * user; the credit balance may be null when not known.
     */
    public MyProfileImpl(UserProfileDetail profile, boolean newUser, FacebookAuthInfoImpl facebookAuthInfo,
            String email, Integer creditBalance) {
        super((UserProfileImpl) profile);
        this.newUser = newUser;
        this.facebookAuthInfo = facebookAuthInfo;
        this.email = email;
        this.creditBalance = creditBalance;
    }

    @Override
    public FacebookAuthInfoImpl getFacebookAuthInfo() {
        return facebookAuthInfo;
    }

    @Override
    public void setFacebookAuthInfo(FacebookAuthInfoImpl facebookAuthInfo) {
        this.facebookAuthInfo = facebookAuthInfo;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public Integer getCreditBalance() {
        return creditBalance;
    }
}
