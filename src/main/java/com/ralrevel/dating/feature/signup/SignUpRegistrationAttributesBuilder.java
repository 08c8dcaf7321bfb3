/*
 * Extends the inherited registration attributes builder with two sign-up values: a profile photo
 * Uri and its rotation. Each has a fluent setter that returns this for chaining and a getter of
 * the same name. Until they are set, the Uri is null and the rotation is 0.
 */
package com.ralrevel.dating.feature.signup;

import android.net.Uri;

import com.jestadigital.ilove.api.domain.UserRegistrationAttributesBuilder;

/**
 * The builder of the registration attributes, extended with the profile photo used during sign up.
 */
public class SignUpRegistrationAttributesBuilder extends UserRegistrationAttributesBuilder {
    private Uri profilePhotoUri;
    private float profilePhotoRotation;

    public SignUpRegistrationAttributesBuilder() {
        super();
    }

    public SignUpRegistrationAttributesBuilder profilePhotoUri(Uri profilePhotoUri) {
        this.profilePhotoUri = profilePhotoUri;
        return this;
    }

    public Uri profilePhotoUri() {
        return profilePhotoUri;
    }

    public SignUpRegistrationAttributesBuilder profilePhotoRotation(float profilePhotoRotation) {
        this.profilePhotoRotation = profilePhotoRotation;
        return this;
    }

    public float profilePhotoRotation() {
        return profilePhotoRotation;
    }

}
