// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import com.jestadigital.ilove.api.domain.profile.OpenQuestionAnswer;
import com.jestadigital.ilove.api.domain.virtualgift.ReceivedVirtualGift;

import java.util.List;

/**
 * A whole profile: the attributes, the interview and the gifts received. List getters never give
 * null.
 */
public interface UserProfileDetail extends UserProfile {

    String getPostCode();

    Double getLatitude();

    Double getLongitude();

    ZodiacSign getZodiacSign();

    Integer getHeight();

    String getProfession();

    MaritalStatus getMaritalStatus();

    Kids getKids();

    HairColor getHairColor();

    EyeColor getEyeColor();

    BodyType getBodyType();

    ExercisingHabit getExercisingHabit();

    SmokingHabit getSmokingHabit();

    DrinkingHabit getDrinkingHabit();

    Ethnicity getEthnicity();

    Religion getReligion();

    Education getEducation();

    List<LookingFor> getLookingForActivities();

    List<Piercing> getPiercings();

    List<Tattoo> getTattoos();

    List<KnownLanguage> getKnownLanguages();

    List<OpenQuestionAnswer> getOpenQuestionAnswers();

    List<ReceivedVirtualGift> getReceivedVirtualGifts();
}
