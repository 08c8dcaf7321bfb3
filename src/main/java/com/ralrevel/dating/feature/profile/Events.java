/*
 * Event objects carrying a loaded own profile, a changed profile or a newly blocked profile in
 * package-visible final fields.
 */
package com.ralrevel.dating.feature.profile;

import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.domain.UserProfile;

public class Events {
    public static class MyProfileLoadedEvent {
        final MyProfile myProfile;

        public MyProfileLoadedEvent(MyProfile myProfile) {
            this.myProfile = myProfile;
        }
    }

    public static class ProfileChangedEvent {
        final UserProfile profile;

        public ProfileChangedEvent(UserProfile profile) {
            this.profile = profile;
        }
    }

    public static class BlockedEvent {
        final UserProfile profile;

        public BlockedEvent(final UserProfile profile) {
            this.profile = profile;
            // Building the event marks the profile as blocked, so a null profile throws here.
            profile.setBlocked(true);
        }
    }
}
