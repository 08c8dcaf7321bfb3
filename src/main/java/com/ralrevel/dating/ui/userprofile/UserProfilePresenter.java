/*
 * Static helpers build display strings from profile fields and bind texts and images to views.
 * Texts made of several fields go through join, which drops null and empty parts. List attributes
 * go through joinTexts, which maps each enum constant to a string resource found by reflection in
 * getResId and falls back to the constant's name. The single-attribute getters return that
 * resource id, or null when there is no value or no matching string, for the caller to resolve.
 * The image setters pass straight to ImageUtils.loadProfileImageInto.
 */
package com.ralrevel.dating.ui.userprofile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.BodyType;
import com.jestadigital.ilove.api.domain.DrinkingHabit;
import com.jestadigital.ilove.api.domain.Education;
import com.jestadigital.ilove.api.domain.Ethnicity;
import com.jestadigital.ilove.api.domain.ExercisingHabit;
import com.jestadigital.ilove.api.domain.EyeColor;
import com.jestadigital.ilove.api.domain.HairColor;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.Kids;
import com.jestadigital.ilove.api.domain.KnownLanguage;
import com.jestadigital.ilove.api.domain.LookingFor;
import com.jestadigital.ilove.api.domain.MaritalStatus;
import com.jestadigital.ilove.api.domain.Piercing;
import com.jestadigital.ilove.api.domain.Religion;
import com.jestadigital.ilove.api.domain.SmokingHabit;
import com.jestadigital.ilove.api.domain.Tattoo;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.jestadigital.ilove.api.domain.ZodiacSign;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a profile into the texts and images that the lists and profile screens show. Parts that a
 * profile lacks are left out of the joined texts, so "28, Berlin" loses the comma without a city.
 * An attribute choice shows the string named after its enum and constant, e.g. marital_status_single.
 */
public class UserProfilePresenter {

    /**
     * Goes only between two non-empty parts, never before the first part or after the last.
     */
    private static final String SEPARATOR = ", ";

    /**
     * A null profile gives a null name, which join then drops and setText shows as empty.
     */
    public static String getProfileName(UserProfileBasic profile) {
        return profile == null ? null : profile.getUsername();
    }

    public static void setProfileName(TextView view, UserProfileBasic profile) {
        view.setText(getProfileName(profile));
    }

    /**
     * The profile itself must not be null, since getAge is called on it directly; a result looks
     * like "name, 28".
     */
    public static String getProfileNameAndAge(UserProfile profile) {
        return join(getProfileName(profile), profile.getAge());
    }

    public static String getProfileAge(Context context, UserProfileBasic profile) {
        // Null when no age is known, so callers can hide the field; otherwise the age fills the
        // user_profile_age format.
        return profile.getAge() == null ? null : context.getString(R.string.user_profile_age, profile.getAge());
    }

    public static String getProfileAgeAndCity(UserProfile profile) {
        return join(profile.getAge(), profile.getCity());
    }

    /**
     * Age, "M" or "F", and the city when the profile tells one.
     */
    public static String getProfileAgeSexAndLocation(UserProfileBasic profile) {
        // A null gender drops the sex part, and isMale false gives "F".
        String sex = profile.getGender() == null ? null : profile.getGender().isMale() ? "M" : "F";
        // Only a full UserProfile carries a city, so a basic profile gives e.g. "28, M".
        String city = profile instanceof UserProfile ? ((UserProfile) profile).getCity() : null;
        return join(profile.getAge(), sex, city);
    }

    public static String getProfileLocation(UserProfile profile) {
        // When there is no country, join skips the empty string returned, leaving just the city.
        return join(profile.getCity(), getProfileCountrySafe(profile));
    }

    public static String getProfileLocationAndDistance(UserProfile profile) {
        return join(profile.getCity(), getDistance(profile));
    }

    public static String getProfileAgeLocationAndDistance(UserProfile profile) {
        return join(profile.getAge(), profile.getCity(), getDistance(profile));
    }

    /**
     * The country's name in the device language, or "" when the profile has no country.
     */
    public static String getProfileCountrySafe(UserProfile profile) {
        String code = profile.getCountryCode();
        if (StringUtils.isEmpty(code)) {
            return "";
        }
        // A Locale with an empty language and the code as its region gives that region's name in
        // the default locale, e.g. "DE" gives "Germany" on an English device.
        return new Locale("", code).getDisplayCountry();
    }

    public static String formatHeight(Context context, Integer height) {
        // Null stays null; otherwise the number fills the user_profile_height format.
        return height == null ? null : context.getString(R.string.user_profile_height, height);
    }

    public static String getLookingForGender(Context context, UserProfile profile) {
        TargetGender target = profile.getTargetGender();
        if (target == null) {
            return null;
        }
        // isBoth is tested first, so a target of both never falls through to the guys or girls
        // text.
        return context.getString(target.isBoth() ? R.string.target_gender_both
                : target.isMale() ? R.string.target_gender_guys : R.string.target_gender_girls);
    }

    public static String getProfileLookingForActivities(Context context, List<LookingFor> values) {
        // A null list gives null and an empty list gives "".
        return joinTexts(context, "looking_for", values);
    }

    public static String getProfilePiercings(Context context, List<Piercing> values) {
        return joinTexts(context, "piercing", values);
    }

    public static String getProfileTattoos(Context context, List<Tattoo> values) {
        return joinTexts(context, "tattoo", values);
    }

    public static String getProfileKnownLanguages(Context context, List<KnownLanguage> values) {
        return joinTexts(context, "known_language", values);
    }

    /**
     * Gives an R.string id for the caller, or null when the value is null or has no string of the
     * matching name.
     */
    public static Integer getMaritalStatusResId(MaritalStatus value) {
        return getResId("marital_status", value);
    }

    public static Integer getKidsResId(Kids value) {
        return getResId("kids", value);
    }

    public static Integer getZodiacSignResId(ZodiacSign value) {
        return getResId("zodiac_sign", value);
    }

    public static Integer getHairColorResId(HairColor value) {
        return getResId("hair_color", value);
    }

    public static Integer getEyeColorResId(EyeColor value) {
        return getResId("eye_color", value);
    }

    public static Integer getBodyTypeResId(BodyType value) {
        return getResId("body_type", value);
    }

    public static Integer getProfileExercisingHabitResId(ExercisingHabit value) {
        return getResId("exercising_habit", value);
    }

    public static Integer getSmokingHabitResId(SmokingHabit value) {
        return getResId("smoking_habit", value);
    }

    public static Integer getProfileDrinkingHabitResId(DrinkingHabit value) {
        return getResId("drinking_habit", value);
    }

    public static Integer getProfileEthnicityResId(Ethnicity value) {
        return getResId("ethnicity", value);
    }

    public static Integer getReligionResId(Religion value) {
        return getResId("religion", value);
    }

    public static Integer getProfileEducationResId(Education value) {
        return getResId("education", value);
    }

    /**
     * The picture, or the silhouette of the profile's gender while it loads and when there is none.
     */
    public static void setProfileImageSilhouette(ImageView imageView, View progressView, UserProfileBasic profile, ImageStyle style) {
        ImageUtils.loadProfileImageInto(profile, imageView, progressView, style);
    }

    /**
     * The style is the one the row chose for its target width.
     */
    public static void setProfileImageForListResult(ImageView imageView, View progressView, UserProfile profile, ImageStyle style, int targetWidth) {
        ImageUtils.loadProfileImageInto(profile, imageView, progressView, style);
    }

    /**
     * Shown only for a listed profile the user has favorited.
     */
    public static void setFavoriteFlag(View flagView, UserProfileBasic profile) {
        // A basic profile has no favorite flag, so its view is always gone.
        ViewUtils.setGone(flagView, profile instanceof UserProfile && ((UserProfile) profile).isFavorited());
    }

    /**
     * "Online" while the user is online, gone otherwise.
     */
    public static void setOnlineStatusVisible(TextView view, UserProfile profile) {
        // The text is set even when the view ends up hidden; GONE also frees its room in the row.
        view.setText(R.string.online);
        ViewUtils.setGone(view, profile.isOnline());
    }

    /**
     * A count shared with the viewer; none shows blank.
     */
    public static void setSharedCounter(TextView view, int counter) {
        // Zero or a negative count shows an empty text, while 3 shows "3".
        view.setText(counter > 0 ? String.valueOf(counter) : "");
    }

    private static String getDistance(UserProfile profile) {
        // A null distance stays null so that join drops it; StringUtils.formatDistance formats the
        // others.
        return profile.getDistance() == null ? null : StringUtils.formatDistance(profile.getDistance());
    }

    private static String join(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            // Parts are tested through toString, so an Integer age of 28 and the city "Berlin"
            // give "28, Berlin", a null or "" city gives "28", and no usable parts give "".
            if (part != null && part.toString().length() > 0) {
                if (text.length() > 0) {
                    text.append(SEPARATOR);
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    private static String joinTexts(Context context, String prefix, List<? extends Enum<?>> values) {
        if (values == null) {
            return null;
        }
        List<String> texts = new ArrayList<String>();
        for (Enum<?> value : values) {
            Integer resId = getResId(prefix, value);
            // A constant without a matching string shows its raw enum name rather than nothing.
            texts.add(resId == null ? value.name() : context.getString(resId));
        }
        // toArray returns an Object[], which is passed as join's varargs array.
        return join(texts.toArray());
    }

    /**
     * The string resource "prefix_constant", or null for no value.
     */
    private static Integer getResId(String prefix, Enum<?> value) {
        if (value == null) {
            return null;
        }
        try {
            return R.string.class.getField(prefix + "_" + value.name().toLowerCase(Locale.US)).getInt(null);
        } catch (Exception e) {
            // Any failure, such as no field of that name, counts as no resource.
            return null;
        }
    }
}
