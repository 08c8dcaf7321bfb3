/*
 * Serializable holder for the Facebook account data gathered during sign-up: OAuth token and
 * permissions, id, email, birthday, gender and photos. Photos are split between one profile photo
 * and a list of others. addPhoto makes the first photo added the profile photo and clears the
 * silhouette flag; later photos go to the list. Replacing the profile photo moves the old one into
 * the list unless a photo with its id is already there, so findPhotoById can still find it in
 * either place.
 */
package com.ralrevel.dating.feature.signup.facebook;

import com.jestadigital.ilove.api.domain.Gender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The Facebook data
 */
public class FacebookData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String permissions;
    private String id;
    private String email;
    private Calendar birthday;
    private Gender gender;
    /**
     * Starts true, so an account counts as a silhouette until addPhoto or setPhotoSilhouette says
     * otherwise.
     */
    private boolean photoSilhouette = true;
    private Photo profilePhoto;
    private List<Photo> photos = new ArrayList<>();

    /**
     * OAuth permissions
     *
     * @return The permissions
     */
    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    /**
     * The Facebook ID
     *
     * @return The Facebook ID
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * OAuth access token
     *
     * @return The OAuth access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The email
     *
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The gender
     *
     * @return The gender
     */
    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * The birthday
     *
     * @return The birthday
     */
    public Calendar getBirthday() {
        return birthday;
    }

    public void setBirthday(Calendar birthday) {
        this.birthday = birthday;
    }

    /**
     * The flag indicate if this Facebook user has silhouette profile photo.
     *
     * @return Return true if this Facebook user has silhouette profile photo. Otherwise return false.
     */
    public boolean isPhotoSilhouette() {
        return photoSilhouette;
    }

    public void setPhotoSilhouette(boolean photoSilhouette) {
        this.photoSilhouette = photoSilhouette;
    }

    public Photo getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(Photo profilePhoto) {
        // Example: with profile photo A and list [B], setting C leaves the list as [B, A] with C
        // as the profile photo; setting null also moves A into the list.
        if (getProfilePhoto() != null) {
            if (findPhoto(getProfilePhoto().getId()) == null) {
                photos.add(getProfilePhoto());
            }
        }
        this.profilePhoto = profilePhoto;
    }

    public String getProfilePhotoUrl() {
        return getProfilePhoto() == null ? null : getProfilePhoto().getUrl();
    }

    /**
     * If this Facebook user has photos.
     *
     * @return Return true if this user has at least one photo. Otherwise return false.
     */
    public boolean hasPhotos() {
        // Only the list counts, so an account whose single photo is the profile photo reports
        // false here.
        return !photos.isEmpty();
    }

    public List<Photo> getPhotos() {
        // A read-only view over the list; it never includes the current profile photo.
        return Collections.unmodifiableList(photos);
    }

    public Photo findPhotoById(String id) {
        // The profile photo is checked first, then the list; id must not be null because equals is
        // called on it.
        return (getProfilePhoto() != null && id.equals(getProfilePhoto().getId())) ? getProfilePhoto()
                : findPhoto(id);
    }

    public void addPhoto(String id, String url) {
        Photo photo = new Photo(id, url);
        if (getProfilePhoto() == null) {
            setProfilePhoto(photo);
            // Only the first photo added clears the flag; later calls leave it as it is.
            setPhotoSilhouette(false);
        } else {
            photos.add(photo);
        }
    }

    private Photo findPhoto(String id) {
        for (Photo photo : photos) {
            // The first photo with an equal id wins.
            if (id.equals(photo.getId())) {
                return photo;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder msg = new StringBuilder(FacebookData.class.getName()).append(":{");
        msg.append("id=").append(getId());
        msg.append(";permissions=").append(getPermissions());
        msg.append(";accessToken=").append(getAccessToken());
        msg.append(";email=").append(getEmail());
        msg.append(";gender=").append(getGender());
        msg.append(";birthday=").append(getBirthday());
        msg.append(";photoSilouhette").append(isPhotoSilhouette());
        msg.append(";profilePhoto=").append(getProfilePhoto());
        msg.append(";photos=").append(getPhotos());
        msg.append("}");
        return msg.toString();
    }

    /**
     * An id and URL pair that cannot change after construction and is serialized with its owner.
     */
    public static class Photo implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String id;
        private final String url;

        public Photo(String id, String url) {
            this.id = id;
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            StringBuilder msg = new StringBuilder(Photo.class.getName()).append("{");
            msg.append("id=").append(getId());
            msg.append(";url=").append(getUrl());
            return msg.toString();
        }
    }
}
