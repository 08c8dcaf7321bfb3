// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The account's email and which notifications it gets, as "channel:event" toggles
 * ("mobile:new_message", "email:weekly_matches"...).
 */
public class UserSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String email;
    private final HashSet<String> enabled;

    public UserSettings(String email, Set<String> enabled) {
        this.email = email;
        this.enabled = new HashSet<String>(enabled);
    }

    public String getEmail() {
        return email;
    }

    private boolean has(String toggle) {
        return enabled.contains(toggle);
    }

    public boolean hasMobileNewMessage() {
        return has("mobile:new_message");
    }

    public boolean hasEmailNewMessage() {
        return has("email:new_message");
    }

    public boolean hasEmailNewVisitor() {
        return has("email:new_visitor");
    }

    public boolean hasMobileNewVisitor() {
        return has("mobile:new_visitor");
    }

    public boolean hasEmailCommentPhoto() {
        return has("email:comment_photo");
    }

    public boolean hasMobileCommentPhoto() {
        return has("mobile:comment_photo");
    }

    public boolean hasEmailLovePhoto() {
        return has("email:love_photo");
    }

    public boolean hasMobileLovePhoto() {
        return has("mobile:love_photo");
    }

    public boolean hasEmailHottieOnline() {
        return has("email:hottie_online");
    }

    public boolean hasMobileHottieOnline() {
        return has("mobile:hottie_online");
    }

    public boolean hasEmailHottieProfileUpdate() {
        return has("email:hottie_profile_update");
    }

    public boolean hasMobileHottieProfileUpdate() {
        return has("mobile:hottie_profile_update");
    }

    public boolean hasEmailWeeklyMatches() {
        return has("email:weekly_matches");
    }

    public boolean hasExternalMail() {
        return has("email:external_mail");
    }
}
