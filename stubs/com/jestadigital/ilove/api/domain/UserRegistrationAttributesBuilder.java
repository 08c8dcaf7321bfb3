// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Collects what a registration sends: "username", "email", "password", "gender",
 * "interested_in_male"/"interested_in_female", "date_of_birth" (yyyy-MM-dd), "latlng", "pin" (a
 * premium code) and the Facebook data ("fb_access_token", "fb_permissions", "fb_user_id",
 * "fb_profile_photo").
 */
public class UserRegistrationAttributesBuilder {

    private final UserAttributes attributes = new UserAttributes();

    public UserRegistrationAttributesBuilder() {
    }

    public UserRegistrationAttributesBuilder username(String username) {
        attributes.put("username", username);
        return this;
    }

    public UserRegistrationAttributesBuilder email(String email) {
        attributes.put("email", email);
        return this;
    }

    public UserRegistrationAttributesBuilder password(String password) {
        attributes.put("password", password);
        return this;
    }

    public boolean hasPassword() {
        return attributes.get("password") != null;
    }

    public UserRegistrationAttributesBuilder premiumCode(String premiumCode) {
        attributes.put("pin", premiumCode);
        return this;
    }

    /**
     * A null gender or birthdate leaves the one set before.
     */
    public UserRegistrationAttributesBuilder gender(Gender gender) {
        if (gender != null) {
            attributes.put("gender", gender.name().toLowerCase(Locale.US));
        }
        return this;
    }

    public UserRegistrationAttributesBuilder targetGender(TargetGender targetGender) {
        if (targetGender != null) {
            attributes.put("interested_in_male", targetGender.isFemale() ? "0" : "1");
            attributes.put("interested_in_female", targetGender.isMale() ? "0" : "1");
        }
        return this;
    }

    public UserRegistrationAttributesBuilder birthdate(Calendar birthdate) {
        if (birthdate != null) {
            attributes.put("date_of_birth", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthdate.getTime()));
        }
        return this;
    }

    public UserRegistrationAttributesBuilder location(GeoLocation location) {
        attributes.put("latlng", location == null ? null : location.toString());
        return this;
    }

    public boolean hasLocation() {
        return attributes.get("latlng") != null;
    }

    /**
     * Links the new account to the Facebook user the access token belongs to.
     */
    public UserRegistrationAttributesBuilder facebook(String accessToken, String permissions, String facebookUserId,
            String profilePhotoUrl) {
        attributes.put("fb_access_token", accessToken);
        attributes.put("fb_permissions", permissions);
        attributes.put("fb_user_id", facebookUserId);
        attributes.put("fb_profile_photo", profilePhotoUrl);
        return this;
    }

    public UserAttributes build() {
        return attributes;
    }
}
