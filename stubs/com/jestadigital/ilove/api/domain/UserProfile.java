// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import com.jestadigital.ilove.api.posts.Post;

/**
 * A user as listed in results, with what the viewer knows of it (favorite, match, block).
 */
public interface UserProfile extends UserProfileBasic {

    String getCity();

    void setCity(String city);

    String getCountryCode();

    void setCountryCode(String countryCode);

    TargetGender getTargetGender();

    /**
     * Kilometres from the viewer, or null when either location is unknown.
     */
    Integer getDistance();

    boolean isOnline();

    boolean isFavorited();

    void setFavorited(boolean favorited);

    boolean isMatched();

    void setMatched(boolean matched);

    boolean isBlocked();

    void setBlocked(boolean blocked);

    int getFriendsCount();

    int getPhotoCount();

    int getPassionsCounter();

    void setProfilePicture(ImageUri picture);

    /**
     * Takes the image of the post as the picture, and its id as the picture id.
     */
    void setProfilePicture(Post post);
}
