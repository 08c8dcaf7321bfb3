// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

public class MyProfileImpl extends UserProfileImpl implements MyProfile {

    private static final long serialVersionUID = 1L;

    private FacebookAuthInfoImpl facebookAuthInfo;
    private final Integer creditBalance;

    /**
     * Copies the profile and adds what only its owner sees; the credit balance may be null when
     * not known. Whether the user is new and the email are taken in the callers' form but not
     * kept: nothing reads them.
     */
    public MyProfileImpl(UserProfileDetail profile, boolean newUser, FacebookAuthInfoImpl facebookAuthInfo,
            String email, Integer creditBalance) {
        super((UserProfileImpl) profile);
        this.facebookAuthInfo = facebookAuthInfo;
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

    public Integer getCreditBalance() {
        return creditBalance;
    }
}
