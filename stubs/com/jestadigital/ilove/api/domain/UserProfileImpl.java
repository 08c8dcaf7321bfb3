// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import com.jestadigital.ilove.api.domain.profile.OpenQuestionAnswer;
import com.jestadigital.ilove.api.domain.virtualgift.ReceivedVirtualGift;
import com.jestadigital.ilove.api.posts.Post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A profile as the server sends it. The choosable attributes are kept by the keys an update uses
 * ("marital_status_id", "piercing_ids", "height", "occupation_text"...). Two profiles are equal
 * when their ids are.
 */
public class UserProfileImpl implements UserProfileDetail {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final String permalink;
    private final String username;
    private final Gender gender;
    private final Date birthDate;
    private TargetGender targetGender;
    private String city;
    private String countryCode;
    private String postCode;
    private Double latitude;
    private Double longitude;
    private Integer distance;
    private boolean online;
    private boolean favorited;
    private boolean matched;
    private boolean blocked;
    private int friendsCount;
    private int photoCount;
    private int passionsCounter;
    private ImageUri profilePicture = new ImageNoStyleUri(null);
    private Integer profilePictureId;
    private HashMap<String, Serializable> attributes = new HashMap<String, Serializable>();
    private ArrayList<OpenQuestionAnswer> openQuestionAnswers = new ArrayList<OpenQuestionAnswer>();
    private ArrayList<ReceivedVirtualGift> receivedVirtualGifts = new ArrayList<ReceivedVirtualGift>();

    public UserProfileImpl(Integer id, String permalink, String username, Gender gender, Date birthDate) {
        this.id = id;
        this.permalink = permalink;
        this.username = username;
        this.gender = gender;
        this.birthDate = birthDate;
    }

    /**
     * A copy that shares nothing mutable with the original.
     */
    public UserProfileImpl(UserProfileImpl other) {
        this(other.id, other.permalink, other.username, other.gender, other.birthDate);
        targetGender = other.targetGender;
        setLocation(other.city, other.countryCode, other.postCode, other.latitude, other.longitude);
        distance = other.distance;
        online = other.online;
        favorited = other.favorited;
        matched = other.matched;
        blocked = other.blocked;
        setCounts(other.friendsCount, other.photoCount, other.passionsCounter);
        profilePicture = other.profilePicture;
        profilePictureId = other.profilePictureId;
        setAttributes(other.attributes);
        setOpenQuestionAnswers(other.openQuestionAnswers);
        setReceivedVirtualGifts(other.receivedVirtualGifts);
    }

    // ---- filled by the server

    public void setTargetGender(TargetGender targetGender) {
        this.targetGender = targetGender;
    }

    public void setLocation(String city, String countryCode, String postCode, Double latitude, Double longitude) {
        this.city = city;
        this.countryCode = countryCode;
        this.postCode = postCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setCounts(int friendsCount, int photoCount, int passionsCounter) {
        this.friendsCount = friendsCount;
        this.photoCount = photoCount;
        this.passionsCounter = passionsCounter;
    }

    public void setProfilePicture(ImageUri picture, Integer pictureId) {
        this.profilePicture = picture == null ? new ImageNoStyleUri(null) : picture;
        this.profilePictureId = pictureId;
    }

    public void setAttributes(Map<String, Serializable> attributes) {
        this.attributes = new HashMap<String, Serializable>();
        for (Map.Entry<String, Serializable> entry : attributes.entrySet()) {
            Serializable value = entry.getValue();
            this.attributes.put(entry.getKey(), value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
    }

    public void setOpenQuestionAnswers(List<OpenQuestionAnswer> answers) {
        openQuestionAnswers = new ArrayList<OpenQuestionAnswer>();
        for (OpenQuestionAnswer answer : answers) {
            openQuestionAnswers.add(new OpenQuestionAnswer(answer.getQuestionId(), answer.getQuestionText(), answer.getAnswer()));
        }
    }

    public void setReceivedVirtualGifts(List<ReceivedVirtualGift> gifts) {
        receivedVirtualGifts = new ArrayList<ReceivedVirtualGift>(gifts);
    }

    // ---- UserProfileBasic

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getPermalink() {
        return permalink;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public Gender getGender() {
        return gender;
    }

    @Override
    public Integer getAge() {
        return birthDate == null ? null : ageOf(birthDate);
    }

    /**
     * Full years from the birth date to today.
     */
    public static int ageOf(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    @Override
    public ImageUri getProfilePicture() {
        return profilePicture;
    }

    @Override
    public Integer getProfilePictureId() {
        return profilePictureId;
    }

    @Override
    public boolean hasProfilePicture() {
        return !profilePicture.isNull();
    }

    // ---- UserProfile

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public TargetGender getTargetGender() {
        return targetGender;
    }

    @Override
    public Integer getDistance() {
        return distance;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isFavorited() {
        return favorited;
    }

    @Override
    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    @Override
    public boolean isMatched() {
        return matched;
    }

    @Override
    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }

    @Override
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    public int getFriendsCount() {
        return friendsCount;
    }

    @Override
    public int getPhotoCount() {
        return photoCount;
    }

    @Override
    public int getPassionsCounter() {
        return passionsCounter;
    }

    @Override
    public void setProfilePicture(ImageUri picture) {
        setProfilePicture(picture, null);
    }

    @Override
    public void setProfilePicture(Post post) {
        setProfilePicture(post.getImage().getUrl(), post.getImage().getId());
    }

    // ---- UserProfileDetail

    @Override
    public String getPostCode() {
        return postCode;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public ZodiacSign getZodiacSign() {
        return ZodiacSign.of(birthDate);
    }

    @Override
    public Integer getHeight() {
        return (Integer) attributes.get("height");
    }

    @Override
    public String getProfession() {
        return (String) attributes.get("occupation_text");
    }

    @Override
    public MaritalStatus getMaritalStatus() {
        return (MaritalStatus) attributes.get("marital_status_id");
    }

    @Override
    public Kids getKids() {
        return (Kids) attributes.get("kid_id");
    }

    @Override
    public HairColor getHairColor() {
        return (HairColor) attributes.get("hair_color_id");
    }

    @Override
    public EyeColor getEyeColor() {
        return (EyeColor) attributes.get("eye_color_id");
    }

    @Override
    public BodyType getBodyType() {
        return (BodyType) attributes.get("body_type_id");
    }

    @Override
    public ExercisingHabit getExercisingHabit() {
        return (ExercisingHabit) attributes.get("exercising_habit_id");
    }

    @Override
    public SmokingHabit getSmokingHabit() {
        return (SmokingHabit) attributes.get("smoking_preference_id");
    }

    @Override
    public DrinkingHabit getDrinkingHabit() {
        return (DrinkingHabit) attributes.get("drinking_habit_id");
    }

    @Override
    public Ethnicity getEthnicity() {
        return (Ethnicity) attributes.get("ethnicity_id");
    }

    @Override
    public Religion getReligion() {
        return (Religion) attributes.get("religious_view_id");
    }

    @Override
    public Education getEducation() {
        return (Education) attributes.get("education_id");
    }

    @Override
    public List<LookingFor> getLookingForActivities() {
        return listOf("looking_for_activity_ids");
    }

    @Override
    public List<Piercing> getPiercings() {
        return listOf("piercing_ids");
    }

    @Override
    public List<Tattoo> getTattoos() {
        return listOf("tattoo_ids");
    }

    @Override
    public List<KnownLanguage> getKnownLanguages() {
        return listOf("known_language_ids");
    }

    @Override
    public List<OpenQuestionAnswer> getOpenQuestionAnswers() {
        return openQuestionAnswers;
    }

    @Override
    public List<ReceivedVirtualGift> getReceivedVirtualGifts() {
        return receivedVirtualGifts;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> listOf(String key) {
        List<T> values = (List<T>) attributes.get(key);
        return values == null ? Collections.<T>emptyList() : values;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserProfile && id != null && id.equals(((UserProfile) obj).getId());
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return permalink;
    }
}
