// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.search;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.TargetGender;

import java.io.Serializable;

/**
 * A search for profiles: of a gender, looking for a target gender, in an age range, within a
 * distance (km) of a location (or in a country or postcode), optionally only online or new users;
 * paged from 1.
 */
public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A distance that covers the whole earth (km): no distance filter. */
    public static final int EARTH_DISTANCE = 20000;

    private Gender gender;
    private TargetGender targetGender;
    private boolean onlineUsers;
    private boolean newUsers;
    private Integer minimumAge;
    private Integer maximumAge;
    private Integer distance;
    private String postcode;
    private String countryCode;
    private GeoLocation location;
    private boolean nearBy;
    private int page;

    public SearchCriteria() {
        usingDefaults();
    }

    /**
     * Everyone aged 18 to 99, anywhere, page 1.
     */
    public SearchCriteria usingDefaults() {
        gender = null;
        targetGender = null;
        onlineUsers = false;
        newUsers = false;
        minimumAge = 18;
        maximumAge = 99;
        distance = EARTH_DISTANCE;
        postcode = null;
        countryCode = null;
        location = null;
        nearBy = false;
        page = 1;
        return this;
    }

    public SearchCriteria forGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public Gender getGender() {
        return gender;
    }

    public SearchCriteria forTargetGender(TargetGender targetGender) {
        this.targetGender = targetGender;
        return this;
    }

    public TargetGender getTargetGender() {
        return targetGender;
    }

    public SearchCriteria searchingForOnlineUsers(boolean onlineUsers) {
        this.onlineUsers = onlineUsers;
        return this;
    }

    public boolean isSearchingForOnlineUsers() {
        return onlineUsers;
    }

    public SearchCriteria searchingForNewUsers(boolean newUsers) {
        this.newUsers = newUsers;
        return this;
    }

    public boolean isSearchingForNewUsers() {
        return newUsers;
    }

    public SearchCriteria withMinimumAgeOf(int minimumAge) {
        this.minimumAge = minimumAge;
        return this;
    }

    public Integer getMinimumAge() {
        return minimumAge;
    }

    public SearchCriteria withMaximumAgeOf(int maximumAge) {
        this.maximumAge = maximumAge;
        return this;
    }

    public Integer getMaximumAge() {
        return maximumAge;
    }

    public SearchCriteria lookingAroundTheDistanceOf(Integer distance) {
        this.distance = distance;
        return this;
    }

    public Integer getDistance() {
        return distance;
    }

    public SearchCriteria usingPostcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public String getPostcode() {
        return postcode;
    }

    public SearchCriteria usingCountry(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public SearchCriteria usingGeoLocation(GeoLocation location) {
        this.location = location;
        return this;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public boolean hasLocation() {
        return location != null;
    }

    /**
     * Measure the distance from the criteria's location (or, without one, from the searcher's).
     */
    public SearchCriteria searchNearBy(boolean nearBy) {
        this.nearBy = nearBy;
        return this;
    }

    public boolean isSearchingNearBy() {
        return nearBy;
    }

    public SearchCriteria startingAtPage(int page) {
        this.page = page;
        return this;
    }

    public int startingAtPage() {
        return page;
    }
}
