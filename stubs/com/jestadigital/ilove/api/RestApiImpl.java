// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api;

import com.jestadigital.ilove.api.blockages.BlockagesCriteria;
import com.jestadigital.ilove.api.domain.BodyType;
import com.jestadigital.ilove.api.domain.DrinkingHabit;
import com.jestadigital.ilove.api.domain.Education;
import com.jestadigital.ilove.api.domain.Ethnicity;
import com.jestadigital.ilove.api.domain.ExercisingHabit;
import com.jestadigital.ilove.api.domain.EyeColor;
import com.jestadigital.ilove.api.domain.FacebookAuthInfoImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.HairColor;
import com.jestadigital.ilove.api.domain.ImageNoStyleUri;
import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.Kids;
import com.jestadigital.ilove.api.domain.KnownLanguage;
import com.jestadigital.ilove.api.domain.LookingFor;
import com.jestadigital.ilove.api.domain.MaritalStatus;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.domain.MyProfileImpl;
import com.jestadigital.ilove.api.domain.Piercing;
import com.jestadigital.ilove.api.domain.Religion;
import com.jestadigital.ilove.api.domain.SiteContent;
import com.jestadigital.ilove.api.domain.SmokingHabit;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.Tattoo;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.domain.UserProfileImpl;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.domain.UserProfilesImpl;
import com.jestadigital.ilove.api.domain.UserSettings;
import com.jestadigital.ilove.api.domain.communication.Conversations;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.communication.MessageConstraints;
import com.jestadigital.ilove.api.domain.communication.MessageImpl;
import com.jestadigital.ilove.api.domain.communication.MessageType;
import com.jestadigital.ilove.api.domain.freemium.ActionType;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyException;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetail;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetails;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreaker;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreakerImpl;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreakers;
import com.jestadigital.ilove.api.domain.notifications.InAppNotification;
import com.jestadigital.ilove.api.domain.notifications.InAppNotificationType;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.jestadigital.ilove.api.domain.passionmatch.PhotoDetail;
import com.jestadigital.ilove.api.domain.passionmatch.SharedFriend;
import com.jestadigital.ilove.api.domain.passionmatch.SharedPassion;
import com.jestadigital.ilove.api.domain.profile.OpenQuestionAnswer;
import com.jestadigital.ilove.api.domain.profile.friends.Friend;
import com.jestadigital.ilove.api.domain.profile.friends.Friends;
import com.jestadigital.ilove.api.domain.profile.passions.Passion;
import com.jestadigital.ilove.api.domain.profile.passions.PassionImpl;
import com.jestadigital.ilove.api.domain.profile.passions.PassionType;
import com.jestadigital.ilove.api.domain.virtualgift.ReceivedVirtualGift;
import com.jestadigital.ilove.api.domain.virtualgift.ReceivedVirtualGiftImpl;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGift;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGiftImpl;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGifts;
import com.jestadigital.ilove.api.exception.AuthenticationException;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.exception.ProfileNotFoundException;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.favorites.Favorited;
import com.jestadigital.ilove.api.favorites.FavoritesCriteria;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.login.LoggedUserImpl;
import com.jestadigital.ilove.api.net.exception.EntityError;
import com.jestadigital.ilove.api.net.exception.EntityErrors;
import com.jestadigital.ilove.api.posts.ModerationState;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.PostCommentCriteria;
import com.jestadigital.ilove.api.posts.PostCommentImpl;
import com.jestadigital.ilove.api.posts.PostComments;
import com.jestadigital.ilove.api.posts.PostImage;
import com.jestadigital.ilove.api.posts.PostLove;
import com.jestadigital.ilove.api.posts.PostLoveCriteria;
import com.jestadigital.ilove.api.posts.PostLoveImpl;
import com.jestadigital.ilove.api.posts.PostLoves;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.jestadigital.ilove.api.posts.PostsImpl;
import com.jestadigital.ilove.api.posts.Tag;
import com.jestadigital.ilove.api.posts.TagImpl;
import com.jestadigital.ilove.api.posts.TagType;
import com.jestadigital.ilove.api.posts.Tags;
import com.jestadigital.ilove.api.search.SearchCriteria;
import com.jestadigital.ilove.api.search.UsernameSearchCriteria;

import com.google.inject.Inject;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.BasicHttpContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dating server, in memory. Its state is static, so every instance in the process (the app's
 * CachedApiImpl, a test's own) serves the same members; reset() empties it. Every call runs under
 * one lock. Mails the server sends (password reset, email change) go to an outbox, printed as a
 * mail would carry them; pushes of new messages to a registered device are kept likewise. Setting
 * the system property "ilove.api.maintenance" to "true" puts the server into maintenance: ping
 * answers 503.
 */
public class RestApiImpl implements Api {

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final int PAGE_SIZE = 20;
    private static final long ONLINE_MILLIS = 10L * 60L * 1000L;
    private static final long NEW_USER_MILLIS = 7L * 24L * 60L * 60L * 1000L;
    private static final int MINIMUM_AGE = 18;
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.-]{3,30}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final Pattern FACEBOOK_TOKEN = Pattern.compile("fb:([^:]+):.*");
    private static final Pattern SETTING = Pattern.compile("notifications\\[(\\w+:\\w+)\\]");
    private static final List<String> SETTINGS = Arrays.asList("mobile:new_message", "email:new_message",
            "mobile:new_visitor", "email:new_visitor", "mobile:comment_photo", "email:comment_photo",
            "mobile:love_photo", "email:love_photo", "mobile:hottie_online", "email:hottie_online",
            "mobile:hottie_profile_update", "email:hottie_profile_update", "email:weekly_matches",
            "email:external_mail");

    /** The choosable attributes by update key: single choices, then lists of choices. */
    private static final Map<String, Class<? extends Enum<?>>> CHOICES = new HashMap<String, Class<? extends Enum<?>>>();
    private static final Map<String, Class<? extends Enum<?>>> MULTIPLE_CHOICES = new HashMap<String, Class<? extends Enum<?>>>();

    static {
        CHOICES.put("marital_status_id", MaritalStatus.class);
        CHOICES.put("kid_id", Kids.class);
        CHOICES.put("hair_color_id", HairColor.class);
        CHOICES.put("eye_color_id", EyeColor.class);
        CHOICES.put("body_type_id", BodyType.class);
        CHOICES.put("exercising_habit_id", ExercisingHabit.class);
        CHOICES.put("smoking_preference_id", SmokingHabit.class);
        CHOICES.put("drinking_habit_id", DrinkingHabit.class);
        CHOICES.put("ethnicity_id", Ethnicity.class);
        CHOICES.put("religious_view_id", Religion.class);
        CHOICES.put("education_id", Education.class);
        MULTIPLE_CHOICES.put("looking_for_activity_ids", LookingFor.class);
        MULTIPLE_CHOICES.put("piercing_ids", Piercing.class);
        MULTIPLE_CHOICES.put("tattoo_ids", Tattoo.class);
        MULTIPLE_CHOICES.put("known_language_ids", KnownLanguage.class);
    }

    // =========================================================================
    // Catalog: what the server offers, read once from catalog.txt
    // =========================================================================

    private static final List<IceBreaker> ICE_BREAKERS = new ArrayList<IceBreaker>();
    private static final List<VirtualGift> VIRTUAL_GIFTS = new ArrayList<VirtualGift>();
    /** Passion id to {category, name}. */
    private static final Map<Integer, String[]> PASSIONS = new LinkedHashMap<Integer, String[]>();
    private static final Map<Integer, String> QUESTIONS = new LinkedHashMap<Integer, String>();
    /** Store product id to {credits given, months of flirt package}. */
    private static final Map<String, int[]> PRODUCTS = new HashMap<String, int[]>();
    private static final List<CreditsDetail> RULES = new ArrayList<CreditsDetail>();

    static {
        for (String line : readResource("catalog.txt").split("\n")) {
            String[] f = line.trim().split("\\|");
            if (line.startsWith("#") || f.length < 3) {
                continue;
            }
            if ("icebreaker".equals(f[0])) {
                ICE_BREAKERS.add(new IceBreakerImpl(Integer.valueOf(f[1]), f[3], Integer.valueOf(f[2]), catalogImage(f[0] + f[1])));
            } else if ("gift".equals(f[0])) {
                VIRTUAL_GIFTS.add(new VirtualGiftImpl(Integer.valueOf(f[1]), f[3], Integer.valueOf(f[2]), catalogImage(f[0] + f[1])));
            } else if ("passion".equals(f[0])) {
                PASSIONS.put(Integer.valueOf(f[1]), new String[] { f[2], f[3] });
            } else if ("question".equals(f[0])) {
                QUESTIONS.put(Integer.valueOf(f[1]), f[2]);
            } else if ("product".equals(f[0])) {
                PRODUCTS.put(f[1], new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]) });
            } else if ("rule".equals(f[0])) {
                RULES.add(new CreditsDetail(f[1], f[2], ActionType.valueOf(f[3]), Integer.parseInt(f[4]),
                        Integer.parseInt(f[6]), Integer.parseInt(f[5]), false));
            }
        }
    }

    // =========================================================================
    // State: members, sessions, what they did, mails sent
    // =========================================================================

    private static int nextId;
    private static final List<Account> ACCOUNTS = new ArrayList<Account>();
    /** Session token to account. */
    private static final Map<String, Account> SESSIONS = new HashMap<String, Account>();
    private static final List<Visit> VISITS = new ArrayList<Visit>();
    private static final List<MessageRecord> MESSAGES = new ArrayList<MessageRecord>();
    private static final List<PostRecord> POSTS = new ArrayList<PostRecord>();
    /** Hashtag key ("#beach", lower case) to tag id. */
    private static final Map<String, Integer> HASHTAGS = new LinkedHashMap<String, Integer>();
    private static final List<Mail> OUTBOX = new ArrayList<Mail>();
    private static final List<Push> PUSHES = new ArrayList<Push>();
    /** Reports of members, feedback and install tracking calls, one line each, as received. */
    private static final List<String> RECEIVED = new ArrayList<String>();

    /**
     * The request interceptor that the app binds: the headers it adds to a call's request reach the
     * server. A test's own instance has none.
     */
    @Inject(optional = true)
    private HttpRequestInterceptor interceptor;

    /**
     * Forgets every member and everything they did.
     */
    public static void reset() {
        synchronized (LOCK) {
            nextId = 0;
            ACCOUNTS.clear();
            SESSIONS.clear();
            VISITS.clear();
            MESSAGES.clear();
            POSTS.clear();
            HASHTAGS.clear();
            OUTBOX.clear();
            PUSHES.clear();
            RECEIVED.clear();
        }
    }

    /**
     * The mails sent so far, oldest first.
     */
    public static List<Mail> getOutbox() {
        synchronized (LOCK) {
            return new ArrayList<Mail>(OUTBOX);
        }
    }

    /**
     * The pushes sent so far, oldest first.
     */
    public static List<Push> getPushes() {
        synchronized (LOCK) {
            return new ArrayList<Push>(PUSHES);
        }
    }

    /**
     * The reports, feedback and tracking calls received so far, oldest first.
     */
    public static List<String> getReceived() {
        synchronized (LOCK) {
            return new ArrayList<String>(RECEIVED);
        }
    }

    // =========================================================================
    // Accounts
    // =========================================================================

    @Override
    public LoggedUser register(UserAttributes attributes) throws UnprocessableEntityException {
        synchronized (LOCK) {
            EntityErrors errors = new EntityErrors();
            String username = trim(attributes.get("username"));
            if (username == null) {
                errors.add(error("username", "blank", "Username is missing"));
            } else if (!USERNAME.matcher(username).matches()) {
                errors.add(error("username", "invalid", "Username may only hold 3 to 30 letters, digits, '_', '.' or '-'"));
            } else if (findByPermalink(username) != null) {
                errors.add(error("username", "taken", "Username is taken"));
            }
            String email = trim(attributes.get("email"));
            checkEmail(email, null, errors);
            String password = attributes.get("password");
            checkPassword("password", password, username, errors);
            Gender gender = Gender.get(attributes.get("gender"));
            if (gender == null) {
                errors.add(error("gender", "blank", "Gender is missing"));
            }
            boolean male = "1".equals(attributes.get("interested_in_male"));
            boolean female = "1".equals(attributes.get("interested_in_female"));
            if (!male && !female) {
                errors.add(error("interested_in", "blank", "Say whom you are looking for"));
            }
            Date birthDate = parseDate(attributes.get("date_of_birth"));
            if (birthDate == null) {
                errors.add(error("date_of_birth", "blank", "Birth date is missing"));
            } else if (UserProfileImpl.ageOf(birthDate) < MINIMUM_AGE) {
                errors.add(error("date_of_birth", "not_old_enough", "You must be 18 or older"));
            }
            GeoLocation location = parseLatLng(attributes.get("latlng"));
            if (location == null) {
                errors.add(error("latlng", "geo_missing", "Location is missing"));
            }
            if (trim(attributes.get("pin")) != null) {
                errors.add(error("pin", "invalid", "Premium code is not valid"));
            }
            String facebookUserId = null;
            String accessToken = trim(attributes.get("fb_access_token"));
            if (accessToken != null) {
                facebookUserId = facebookUserIdOf(accessToken);
                if (facebookUserId == null) {
                    errors.add(error("fb_access_token", "invalid", "Facebook sign-in is not valid"));
                } else if (!findByFacebookUserId(facebookUserId).isEmpty()) {
                    errors.add(error("fb_user_id", "taken", "This Facebook user already has an account"));
                }
            }
            if (!errors.isEmpty()) {
                throw new UnprocessableEntityException(errors);
            }

            Account account = new Account(++nextId, username, email, password, gender, birthDate);
            account.interestedInMale = male;
            account.interestedInFemale = female;
            account.latitude = location.getLatitude();
            account.longitude = location.getLongitude();
            account.facebookUserId = facebookUserId;
            account.facebookPermissions = facebookUserId == null ? null : attributes.get("fb_permissions");
            account.tracking = headersOf("/geo_register");
            ACCOUNTS.add(account);
            LoggedUser user = signIn(account);
            String facebookPhoto = facebookUserId == null ? null : trim(attributes.get("fb_profile_photo"));
            if (facebookPhoto != null) {
                // The Facebook photo, fetched from its address, becomes the profile picture.
                try {
                    postCreateImage(user.getAuthToken(), readAll(new URL(facebookPhoto).openStream()), null, true);
                } catch (IOException e) {
                    // A photo that can't be fetched leaves the member without one.
                }
            }
            return user;
        }
    }

    @Override
    public boolean uniqueUsername(String username) {
        synchronized (LOCK) {
            return username != null && findByPermalink(username.trim()) == null;
        }
    }

    @Override
    public LoggedUser login(String emailOrUsername, String password) throws AuthenticationException {
        synchronized (LOCK) {
            Account account = findByEmailOrUsername(emailOrUsername);
            if (account == null || !account.password.equals(password)) {
                throw new AuthenticationException("Wrong username, email or password");
            }
            account.tracking = headersOf("/login");
            return signIn(account);
        }
    }

    @Override
    public LoggedUser authenticate(AuthToken authToken) throws AuthenticationException {
        synchronized (LOCK) {
            Account account = sessionOf(authToken);
            if (account == null) {
                throw new AuthenticationException("Session expired");
            }
            account.tracking = headersOf("/authenticate");
            earn(account, "DAILY_LOGIN", 1);
            return new LoggedUserImpl(authToken, myProfileOf(account));
        }
    }

    @Override
    public LoggedUser loginWithFacebook(String accessToken, String permissions) throws AuthenticationException {
        synchronized (LOCK) {
            String facebookUserId = facebookUserIdOf(accessToken);
            if (facebookUserId == null) {
                throw new AuthenticationException("Facebook sign-in is not valid");
            }
            List<Account> linked = findByFacebookUserId(facebookUserId);
            if (linked.isEmpty()) {
                throw new AuthenticationException("No member for this Facebook user");
            }
            if (linked.size() > 1) {
                throw new AuthenticationException("duplicate users");
            }
            Account account = linked.get(0);
            account.facebookPermissions = permissions;
            account.tracking = headersOf("/login/facebook");
            return signIn(account);
        }
    }

    /**
     * Links the account to the Facebook user of the token, whether or not another account is linked
     * to that user already.
     */
    @Override
    public boolean synchronizeWithFacebook(AuthToken authToken, String accessToken, String permissions)
            throws AuthenticationException {
        synchronized (LOCK) {
            Account me = me(authToken);
            String facebookUserId = facebookUserIdOf(accessToken);
            if (facebookUserId == null) {
                throw new AuthenticationException("Facebook sign-in is not valid");
            }
            me.facebookUserId = facebookUserId;
            me.facebookPermissions = permissions;
            earn(me, "FACEBOOK", 1);
            return true;
        }
    }

    /**
     * Mails a reset link (in the app's own scheme when no protocol is given) to the account's
     * address; false when no account has that email or username.
     */
    @Override
    public boolean requestPasswordReset(String emailOrUsername, String protocol) {
        synchronized (LOCK) {
            Account account = findByEmailOrUsername(emailOrUsername);
            if (account == null) {
                return false;
            }
            account.resetCode = newCode();
            send(account.email, "Your new password", String.format(
                    "Hello %s,%n%nto choose a new password, open%n%s://users/%s/forgotten_password/edit?t=%s%n",
                    account.username, protocol == null ? "ilove" : protocol, account.permalink, account.resetCode));
            return true;
        }
    }

    @Override
    public LoggedUser passwordReset(String permalink, String newPassword, String temporaryToken)
            throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account account = findByPermalink(permalink);
            if (account == null || account.resetCode == null || !account.resetCode.equals(temporaryToken)) {
                throw refused("temporary_token", "expired", "This link has expired");
            }
            EntityErrors errors = new EntityErrors();
            checkPassword("password", newPassword, account.username, errors);
            if (!errors.isEmpty()) {
                throw new UnprocessableEntityException(errors);
            }
            account.password = newPassword;
            account.resetCode = null;
            endSessionsOf(account);
            return signIn(account);
        }
    }

    /**
     * Mails a confirmation link (in the app's own scheme) to the new address; the email changes
     * once it is confirmed.
     */
    @Override
    public boolean requestEmailUpdate(AuthToken authToken, String newEmail) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            EntityErrors errors = new EntityErrors();
            String email = trim(newEmail);
            checkEmail(email, me, errors);
            if (!errors.isEmpty()) {
                throw new UnprocessableEntityException(errors);
            }
            me.pendingEmail = email;
            me.emailCode = newCode();
            send(email, "Confirm your new email address", String.format(
                    "Hello %s,%n%nto use this address from now on, open%nilove://users/%s/email/verify/%s%n",
                    me.username, me.permalink, me.emailCode));
            return true;
        }
    }

    @Override
    public boolean confirmEmailUpdate(String temporaryToken) throws UnprocessableEntityException {
        synchronized (LOCK) {
            for (Account account : ACCOUNTS) {
                if (account.emailCode != null && account.emailCode.equals(temporaryToken)) {
                    EntityErrors errors = new EntityErrors();
                    checkEmail(account.pendingEmail, account, errors);
                    if (!errors.isEmpty()) {
                        throw new UnprocessableEntityException(errors);
                    }
                    account.email = account.pendingEmail;
                    account.pendingEmail = null;
                    account.emailCode = null;
                    return true;
                }
            }
            throw refused("token", "invalid", "This link has expired");
        }
    }

    /**
     * Ends every session of the account and opens a new one.
     */
    @Override
    public LoggedUser changePassword(AuthToken authToken, String currentPassword, String newPassword,
            String newPasswordConfirmation) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            EntityErrors errors = new EntityErrors();
            if (!me.password.equals(currentPassword)) {
                errors.add(error("current_password", "passwords_current_mismatch", "Current password is wrong"));
            }
            checkPassword("new_password", newPassword, me.username, errors);
            if (newPassword != null && !newPassword.equals(newPasswordConfirmation)) {
                errors.add(error("new_password_confirmation", "new_password_mismatch", "Passwords differ"));
            }
            if (!errors.isEmpty()) {
                throw new UnprocessableEntityException(errors);
            }
            me.password = newPassword;
            endSessionsOf(me);
            return signIn(me);
        }
    }

    /**
     * Keeps the device's push id (null forgets it).
     */
    @Override
    public boolean notificationRegister(AuthToken authToken, String registrationId) {
        synchronized (LOCK) {
            me(authToken).pushRegistrationId = registrationId;
            return true;
        }
    }

    // =========================================================================
    // Profiles
    // =========================================================================

    @Override
    public MyProfile myProfile(AuthToken authToken) {
        synchronized (LOCK) {
            return myProfileOf(me(authToken));
        }
    }

    /**
     * ProfileBlockedException when the owner has blocked the viewer; a profile the viewer blocked
     * comes back marked blocked.
     */
    @Override
    public UserProfileDetail profileOf(AuthToken authToken, String permalink)
            throws ProfileNotFoundException, ProfileBlockedException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = find(permalink);
            if (other == me) {
                return myProfileOf(me);
            }
            if (other.blocked.contains(me.id)) {
                throw new ProfileBlockedException(permalink);
            }
            return profileOf(other, me);
        }
    }

    /**
     * Updates the attributes by their keys: the choices ("marital_status_id" = "2", "piercing_ids" =
     * ["1", "3"]; an empty value clears), "height" (cm), "occupation_text", "interested_in_male" and
     * "interested_in_female" ("1"/"0"), and the place ("latlng", "city", "country_code",
     * "postcode"). Nothing changes when one is refused. Answers the own profile.
     */
    @Override
    public UserProfileDetail updateUserAttributes(AuthToken authToken, UserAttributes userAttributes)
            throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            HashMap<String, Serializable> attributes = new HashMap<String, Serializable>(me.attributes);
            boolean male = me.interestedInMale;
            boolean female = me.interestedInFemale;
            GeoLocation location = null;
            EntityErrors errors = new EntityErrors();
            for (String key : userAttributes.keys()) {
                String value = trim(userAttributes.get(key));
                if (CHOICES.containsKey(key)) {
                    Enum<?> choice = value == null ? null : choiceOf(CHOICES.get(key), value);
                    if (value != null && choice == null) {
                        errors.add(error(key, "invalid", "Not a choice"));
                    }
                    putOrRemove(attributes, key, choice);
                } else if (MULTIPLE_CHOICES.containsKey(key)) {
                    ArrayList<Enum<?>> choices = new ArrayList<Enum<?>>();
                    for (String id : userAttributes.getList(key)) {
                        Enum<?> choice = choiceOf(MULTIPLE_CHOICES.get(key), id);
                        if (choice == null) {
                            errors.add(error(key, "invalid", "Not a choice"));
                        } else if (!choices.contains(choice)) {
                            choices.add(choice);
                        }
                    }
                    putOrRemove(attributes, key, choices.isEmpty() ? null : choices);
                } else if ("height".equals(key)) {
                    Integer height = value == null ? null : parseInt(value);
                    if (value != null && (height == null || height < 100 || height > 250)) {
                        errors.add(error(key, "invalid", "Height must be 100 to 250 cm"));
                    }
                    putOrRemove(attributes, key, height);
                } else if ("occupation_text".equals(key)) {
                    if (value != null && value.length() > 100) {
                        errors.add(error(key, "too_long", "At most 100 characters"));
                    }
                    putOrRemove(attributes, key, value);
                } else if ("interested_in_male".equals(key)) {
                    male = "1".equals(value);
                } else if ("interested_in_female".equals(key)) {
                    female = "1".equals(value);
                } else if ("latlng".equals(key)) {
                    location = parseLatLng(value);
                    if (location == null) {
                        errors.add(error(key, "geo_missing", "Location is missing"));
                    }
                } else if (!"city".equals(key) && !"country_code".equals(key) && !"postcode".equals(key)) {
                    errors.add(error(key, "unknown", "Unknown attribute"));
                }
            }
            if (!male && !female) {
                errors.add(error("interested_in", "blank", "Say whom you are looking for"));
            }
            if (!errors.isEmpty()) {
                throw new UnprocessableEntityException(errors);
            }
            me.attributes = attributes;
            me.interestedInMale = male;
            me.interestedInFemale = female;
            if (location != null) {
                me.latitude = location.getLatitude();
                me.longitude = location.getLongitude();
            }
            if (userAttributes.has("city")) {
                me.city = trim(userAttributes.get("city"));
            }
            if (userAttributes.has("country_code")) {
                me.countryCode = trim(userAttributes.get("country_code"));
            }
            if (userAttributes.has("postcode")) {
                me.postCode = trim(userAttributes.get("postcode"));
            }
            return myProfileOf(me);
        }
    }

    /**
     * Sets the answer to an interview question; an empty answer removes it.
     */
    @Override
    public boolean updateOpenQuestionAnswer(AuthToken authToken, int questionId, String answer)
            throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            if (!QUESTIONS.containsKey(questionId)) {
                throw refused("question", "not_found", "No such question");
            }
            String text = trim(answer);
            if (text == null) {
                me.answers.remove(questionId);
            } else {
                me.answers.put(questionId, text);
            }
            return true;
        }
    }

    /**
     * Where the user is now; searches measure distances from there.
     */
    @Override
    public boolean locate(AuthToken authToken, GeoLocation location) {
        synchronized (LOCK) {
            Account me = me(authToken);
            me.latitude = location.getLatitude();
            me.longitude = location.getLongitude();
            return true;
        }
    }

    /**
     * Members of the criteria's gender looking for its target gender (BOTH: looking for both), aged
     * within its range, optionally only online (seen in the last 10 minutes) or new (joined in the
     * last 7 days), in its country or postcode, and, unless the distance is EARTH_DISTANCE, within
     * that many km of the searcher (of the criteria's location when searching near by). Nearest
     * first, then newest members; neither side may have blocked the other.
     */
    @Override
    public UserProfiles search(AuthToken authToken, SearchCriteria criteria) {
        synchronized (LOCK) {
            final Account me = me(authToken);
            GeoLocation origin = criteria.isSearchingNearBy() && criteria.hasLocation() ? criteria.getLocation() : locationOf(me);
            Integer distance = criteria.getDistance();
            boolean byDistance = origin != null && distance != null && distance < SearchCriteria.EARTH_DISTANCE;
            long now = System.currentTimeMillis();
            final Map<Account, Double> distances = new HashMap<Account, Double>();
            List<Account> found = new ArrayList<Account>();
            for (Account other : ACCOUNTS) {
                if (other == me || blockedBetween(me, other)) {
                    continue;
                }
                if (criteria.getGender() != null && other.gender != criteria.getGender()) {
                    continue;
                }
                TargetGender target = criteria.getTargetGender();
                if (target != null && !(target.isBoth() ? other.interestedInMale && other.interestedInFemale
                        : target.isMale() ? other.interestedInMale : other.interestedInFemale)) {
                    continue;
                }
                int age = UserProfileImpl.ageOf(other.birthDate);
                if ((criteria.getMinimumAge() != null && age < criteria.getMinimumAge())
                        || (criteria.getMaximumAge() != null && age > criteria.getMaximumAge())) {
                    continue;
                }
                if (criteria.isSearchingForOnlineUsers() && !isOnline(other)) {
                    continue;
                }
                if (criteria.isSearchingForNewUsers() && now - other.createdAt.getTime() > NEW_USER_MILLIS) {
                    continue;
                }
                if (criteria.getCountryCode() != null && !criteria.getCountryCode().equalsIgnoreCase(other.countryCode)) {
                    continue;
                }
                if (criteria.getPostcode() != null && !criteria.getPostcode().equalsIgnoreCase(other.postCode)) {
                    continue;
                }
                Double km = origin == null || locationOf(other) == null ? null : kilometres(origin, locationOf(other));
                if (byDistance && (km == null || km > distance)) {
                    continue;
                }
                distances.put(other, km);
                found.add(other);
            }
            Collections.sort(found, new Comparator<Account>() {
                @Override
                public int compare(Account lhs, Account rhs) {
                    Double l = distances.get(lhs);
                    Double r = distances.get(rhs);
                    if (l != null && r != null && !l.equals(r)) {
                        return l.compareTo(r);
                    }
                    if (l == null ^ r == null) {
                        return l == null ? 1 : -1;
                    }
                    return rhs.id - lhs.id;
                }
            });
            return profilesPage(found, me, criteria.startingAtPage());
        }
    }

    /**
     * Members whose username starts with the given text, ignoring case.
     */
    @Override
    public UserProfiles searchByUsername(AuthToken authToken, UsernameSearchCriteria criteria) {
        synchronized (LOCK) {
            Account me = me(authToken);
            String prefix = criteria.getUsername() == null ? "" : criteria.getUsername().trim().toLowerCase(Locale.ENGLISH);
            List<Account> found = new ArrayList<Account>();
            for (Account other : ACCOUNTS) {
                if (other != me && !blockedBetween(me, other) && other.permalink.startsWith(prefix)) {
                    found.add(other);
                }
            }
            return profilesPage(found, me, criteria.startingAtPage());
        }
    }

    /**
     * Records the visit, unless the visitor browses secretly or visits their own profile. Answers
     * the visitor's browse-secretly state.
     */
    @Override
    public BrowseSecretlyState notifyProfileVisit(AuthToken authToken, String permalink) throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = find(permalink);
            BrowseSecretlyState state = browseSecretlyStateOf(me);
            if (other != me && !state.isActive()) {
                VISITS.add(new Visit(++nextId, me, other));
            }
            return state;
        }
    }

    /**
     * Everyone who visited the user, once each, latest visit first.
     */
    @Override
    public UserProfiles visitors(AuthToken authToken) {
        synchronized (LOCK) {
            Account me = me(authToken);
            Set<Account> visitors = new LinkedHashSet<Account>();
            for (int i = VISITS.size() - 1; i >= 0; i--) {
                Visit visit = VISITS.get(i);
                if (visit.visited == me && !blockedBetween(me, visit.visitor)) {
                    visitors.add(visit.visitor);
                }
            }
            return new UserProfilesImpl(profilesOf(new ArrayList<Account>(visitors), me));
        }
    }

    /**
     * The members the user chose as favorites, latest first.
     */
    @Override
    public UserProfiles favorites(AuthToken authToken, FavoritesCriteria criteria) {
        synchronized (LOCK) {
            Account me = me(authToken);
            List<Account> favorites = new ArrayList<Account>();
            for (Integer id : me.favorites.keySet()) {
                Account other = byId(id);
                if (!blockedBetween(me, other)) {
                    favorites.add(0, other);
                }
            }
            return profilesPage(favorites, me, criteria.startingAtPage());
        }
    }

    /**
     * Matched when the other member has chosen the user too.
     */
    @Override
    public Favorited addToFavorites(AuthToken authToken, String permalink) throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = find(permalink);
            if (other != me && !me.favorites.containsKey(other.id)) {
                me.favorites.put(other.id, new Stamp(++nextId));
            }
            me.passed.remove(other.id);
            return new Favorited(other.favorites.containsKey(me.id));
        }
    }

    @Override
    public boolean removeFromFavorites(AuthToken authToken, String permalink) throws ProfileNotFoundException {
        synchronized (LOCK) {
            return me(authToken).favorites.remove(find(permalink).id) != null;
        }
    }

    /**
     * Blocks the member when messages is set, and reports them when a reason is given. Blocking
     * hides each from the other: searches, lists, profiles and messages.
     */
    @Override
    public boolean block(AuthToken authToken, String permalink, boolean messages, String reason, String details)
            throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = find(permalink);
            if (other == me) {
                return false;
            }
            if (messages) {
                me.blocked.add(other.id);
            }
            if (reason != null) {
                receive(String.format("report of %s by %s: %s - %s", other.permalink, me.permalink, reason, details));
            }
            return true;
        }
    }

    @Override
    public boolean unblock(AuthToken authToken, String permalink) throws ProfileNotFoundException {
        synchronized (LOCK) {
            return me(authToken).blocked.remove(find(permalink).id);
        }
    }

    /**
     * The members the user blocked.
     */
    @Override
    public UserProfiles blockages(AuthToken authToken, BlockagesCriteria criteria) {
        synchronized (LOCK) {
            Account me = me(authToken);
            List<Account> blocked = new ArrayList<Account>();
            for (Integer id : me.blocked) {
                blocked.add(byId(id));
            }
            return profilesPage(blocked, me, criteria.startingAtPage());
        }
    }

    /**
     * The friends of a member: the members with whom they are matched.
     */
    @Override
    public Friends friendsOf(AuthToken authToken, String permalink) throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            List<Friend> friends = new ArrayList<Friend>();
            for (Account friend : matchesOf(find(permalink))) {
                if (!blockedBetween(me, friend)) {
                    friends.add(new Friend(friend.username, pictureOf(friend)));
                }
            }
            return new Friends(friends);
        }
    }

    /**
     * The own passions (owned), then every other passion (recommended); or another member's
     * passions, shared where the viewer has them too.
     */
    @Override
    public List<Passion> passionsOf(AuthToken authToken, String permalink) throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = find(permalink);
            List<Passion> passions = new ArrayList<Passion>();
            for (Integer id : other.passions) {
                passions.add(passion(id, other == me || !me.passions.contains(id) ? PassionType.OWNED : PassionType.SHARED));
            }
            if (other == me) {
                for (Integer id : PASSIONS.keySet()) {
                    if (!me.passions.contains(id)) {
                        passions.add(passion(id, PassionType.RECOMMENDED));
                    }
                }
            }
            return passions;
        }
    }

    @Override
    public boolean addPassion(AuthToken authToken, int passionId) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            if (!PASSIONS.containsKey(passionId)) {
                throw refused("passion", "not_found", "No such passion");
            }
            return me.passions.add(passionId);
        }
    }

    @Override
    public boolean removePassion(AuthToken authToken, int passionId) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            if (!PASSIONS.containsKey(passionId)) {
                throw refused("passion", "not_found", "No such passion");
            }
            return me.passions.remove(passionId);
        }
    }

    // =========================================================================
    // Communication
    // =========================================================================

    /**
     * One entry per member the user exchanged messages with: the latest message, unread while the
     * other member's messages are not all read. Latest conversation first.
     */
    @Override
    public Conversations conversations(AuthToken authToken, int page) {
        synchronized (LOCK) {
            Account me = me(authToken);
            Map<Account, MessageRecord> latest = new LinkedHashMap<Account, MessageRecord>();
            Set<Account> unread = new HashSet<Account>();
            for (int i = MESSAGES.size() - 1; i >= 0; i--) {
                MessageRecord record = MESSAGES.get(i);
                Account other = record.otherThan(me);
                if (other == null || record.deletedBy.contains(me.id) || blockedBetween(me, other)) {
                    continue;
                }
                if (!latest.containsKey(other)) {
                    latest.put(other, record);
                }
                if (record.to == me && !record.read) {
                    unread.add(other);
                }
            }
            List<Message> messages = new ArrayList<Message>();
            for (Map.Entry<Account, MessageRecord> entry : latest.entrySet()) {
                MessageRecord record = entry.getValue();
                messages.add(messageOf(record, me, unread.contains(entry.getKey())));
            }
            return new Conversations(page(messages, page, PAGE_SIZE), pagination(messages, page, PAGE_SIZE));
        }
    }

    /**
     * The messages between the user and a member, latest first. Reading them marks the member's
     * messages read.
     */
    @Override
    public Conversations messages(AuthToken authToken, String permalink, int page) throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = find(permalink);
            List<Message> messages = new ArrayList<Message>();
            for (int i = MESSAGES.size() - 1; i >= 0; i--) {
                MessageRecord record = MESSAGES.get(i);
                if (record.otherThan(me) == other && !record.deletedBy.contains(me.id)) {
                    messages.add(messageOf(record, me, record.to == me && !record.read));
                    if (record.to == me) {
                        record.read = true;
                    }
                }
            }
            return new Conversations(page(messages, page, PAGE_SIZE), pagination(messages, page, PAGE_SIZE));
        }
    }

    /**
     * Writing is free to a match, to a member who has written to the user, and with a flirt
     * package; otherwise a first message costs the MESSAGE rule's credits.
     */
    @Override
    public MessageConstraints messageConstraints(AuthToken authToken, String permalink) throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            int cost = messageCost(me, find(permalink));
            return new MessageConstraints(cost, cost <= me.credits);
        }
    }

    @Override
    public Message sendMessage(AuthToken authToken, String permalink, String text)
            throws ProfileNotFoundException, UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = recipient(me, find(permalink), "message");
            String body = trim(text);
            if (body == null) {
                throw refused("message", "blank", "The message is empty");
            }
            spend(me, messageCost(me, other), "message");
            return messageOf(deliver(MessageType.MESSAGE, me, other, body, null, null), me, false);
        }
    }

    /**
     * Hides the conversations with these members from the user (not from the other side).
     */
    @Override
    public boolean deleteConversations(AuthToken authToken, List<String> permalinks) {
        synchronized (LOCK) {
            Account me = me(authToken);
            for (String permalink : permalinks) {
                Account other = findByPermalink(permalink);
                for (MessageRecord record : MESSAGES) {
                    if (other != null && record.otherThan(me) == other) {
                        record.deletedBy.add(me.id);
                    }
                }
            }
            return true;
        }
    }

    @Override
    public IceBreakers iceBreakers(AuthToken authToken) {
        synchronized (LOCK) {
            me(authToken);
            return new IceBreakers(ICE_BREAKERS);
        }
    }

    /**
     * Sends an ice breaker for its price in credits; its line is the message's text.
     */
    @Override
    public Message sendIceBreaker(AuthToken authToken, String permalink, int iceBreakerId)
            throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            IceBreaker iceBreaker = null;
            for (IceBreaker candidate : ICE_BREAKERS) {
                if (candidate.getId() == iceBreakerId) {
                    iceBreaker = candidate;
                }
            }
            if (iceBreaker == null) {
                throw refused("ice_breaker", "not_found", "No such ice breaker");
            }
            Account other = recipient(me, findByPermalink(permalink), "ice_breaker");
            spend(me, iceBreaker.getCredits(), "ice_breaker");
            return messageOf(deliver(MessageType.ICE_BREAKER, me, other, iceBreaker.toString(), iceBreaker.getImageUri(),
                    iceBreakerId), me, false);
        }
    }

    @Override
    public VirtualGifts virtualGifts(AuthToken authToken) {
        synchronized (LOCK) {
            me(authToken);
            return new VirtualGifts(VIRTUAL_GIFTS);
        }
    }

    /**
     * Sends a gift for its price in credits; the recipient's profile shows it among the gifts
     * received.
     */
    @Override
    public Message sendVirtualGift(AuthToken authToken, String permalink, int giftId) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            VirtualGift gift = virtualGift(giftId);
            if (gift == null) {
                throw refused("virtual_gift", "not_found", "No such gift");
            }
            Account other = recipient(me, findByPermalink(permalink), "virtual_gift");
            spend(me, gift.getCredits(), "virtual_gift");
            return messageOf(deliver(MessageType.VIRTUAL_GIFT, me, other, gift.getDescription(), gift.getImageUri(), giftId),
                    me, false);
        }
    }

    /**
     * What other members did to the user (visits, favorites, matches, messages, loves and comments
     * on the user's posts), latest first, at most 50.
     */
    @Override
    public List<InAppNotification> inAppNotifications(AuthToken authToken) {
        synchronized (LOCK) {
            Account me = me(authToken);
            // keyed by the event's sequence number, so that the map sorts them in time, latest first
            Map<Integer, InAppNotification> events = new TreeMap<Integer, InAppNotification>(Collections.reverseOrder());
            for (Visit visit : VISITS) {
                if (visit.visited == me) {
                    events.put(visit.sequence, notification(InAppNotificationType.VISIT, visit.visitor, me, visit.at));
                }
            }
            for (Account other : ACCOUNTS) {
                Stamp favorited = other.favorites.get(me.id);
                if (favorited != null) {
                    InAppNotificationType type = me.favorites.containsKey(other.id) ? InAppNotificationType.MATCH
                            : InAppNotificationType.FAVORITE;
                    events.put(favorited.id, notification(type, other, me, favorited.at));
                }
            }
            for (MessageRecord record : MESSAGES) {
                if (record.to == me) {
                    InAppNotificationType type = record.type == MessageType.ICE_BREAKER ? InAppNotificationType.ICE_BREAKER
                            : record.type == MessageType.VIRTUAL_GIFT ? InAppNotificationType.VIRTUAL_GIFT
                                    : InAppNotificationType.MESSAGE;
                    events.put(record.id, notification(type, record.from, me, record.createdAt));
                }
            }
            for (PostRecord post : POSTS) {
                if (post.author == me) {
                    for (Map.Entry<Integer, Stamp> love : post.loves.entrySet()) {
                        events.put(love.getValue().id, notification(InAppNotificationType.POST_LOVE, byId(love.getKey()), me,
                                love.getValue().at));
                    }
                    for (CommentRecord comment : post.comments) {
                        events.put(comment.id, notification(InAppNotificationType.POST_COMMENT, comment.author, me, comment.at));
                    }
                }
            }
            List<InAppNotification> notifications = new ArrayList<InAppNotification>();
            for (InAppNotification notification : events.values()) {
                if (notification.getFrom() != null && notifications.size() < 50) {
                    notifications.add(notification);
                }
            }
            return notifications;
        }
    }

    // =========================================================================
    // Posts
    // =========================================================================

    /**
     * Stores the JPEG as a file (under java.io.tmpdir) and posts it with its caption; its hashtags
     * become tags. It becomes the profile picture when asked, or when the user has none.
     */
    @Override
    public Post postCreateImage(AuthToken authToken, byte[] jpeg, String caption, boolean useAsProfilePicture)
            throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            if (jpeg == null || jpeg.length == 0) {
                throw refused("image", "blank", "The picture is empty");
            }
            PostRecord post = new PostRecord(++nextId, me, trim(caption));
            File file = new File(photoDirectory(), String.format("photo-%d-%d.jpg", post.id, System.nanoTime()));
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(jpeg);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot store the picture", e);
            }
            post.image = new ImageNoStyleUri(file.toURI());
            if (post.caption != null) {
                Matcher matcher = HASHTAG.matcher(post.caption);
                while (matcher.find()) {
                    String key = "#" + matcher.group(1).toLowerCase(Locale.ENGLISH);
                    if (!HASHTAGS.containsKey(key)) {
                        HASHTAGS.put(key, ++nextId);
                    }
                    if (!post.tagKeys.contains(key)) {
                        post.tagKeys.add(key);
                    }
                }
            }
            POSTS.add(post);
            earn(me, "PHOTO_UPLOAD", postsOf(me, null).size());
            if (useAsProfilePicture || me.profilePicturePostId == null) {
                me.profilePicturePostId = post.id;
            }
            return postOf(post, me);
        }
    }

    /**
     * A member's posts, latest first, paged by the criteria.
     */
    @Override
    public Posts posts(AuthToken authToken, String permalink, PostsCriteria criteria)
            throws ProfileNotFoundException, ProfileBlockedException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account author = find(permalink);
            if (author.blocked.contains(me.id)) {
                throw new ProfileBlockedException(permalink);
            }
            return postsPage(postsOf(author, null), me, criteria);
        }
    }

    /**
     * A member's image posts (all posts are image posts here), latest first.
     */
    @Override
    public Posts postsOfImages(AuthToken authToken, String permalink, PostsCriteria criteria)
            throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account author = find(permalink);
            return postsPage(author.blocked.contains(me.id) ? new ArrayList<PostRecord>() : postsOf(author, null), me, criteria);
        }
    }

    /**
     * A member's posts with the tag; a passion tag (id -1) stands for all the member's pictures.
     */
    @Override
    public Posts postsByTag(AuthToken authToken, String permalink, int tagId, PostsCriteria criteria)
            throws ProfileNotFoundException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account author = find(permalink);
            String key = null;
            for (Map.Entry<String, Integer> hashtag : HASHTAGS.entrySet()) {
                if (hashtag.getValue() == tagId) {
                    key = hashtag.getKey();
                }
            }
            List<PostRecord> posts = author.blocked.contains(me.id) || (tagId != -1 && key == null)
                    ? new ArrayList<PostRecord>() : postsOf(author, key);
            return postsPage(posts, me, criteria);
        }
    }

    /**
     * The comments of a post, latest first.
     */
    @Override
    public PostComments postComments(AuthToken authToken, String permalink, int id, PostCommentCriteria criteria) {
        synchronized (LOCK) {
            Account me = me(authToken);
            PostRecord post = findPost(permalink, id);
            List<PostComment> comments = new ArrayList<PostComment>();
            if (post != null) {
                for (int i = post.comments.size() - 1; i >= 0; i--) {
                    CommentRecord comment = post.comments.get(i);
                    if (!blockedBetween(me, comment.author)) {
                        comments.add(new PostCommentImpl(comment.id, profileOf(comment.author, me), comment.text, comment.at));
                    }
                }
            }
            return new PostComments(page(comments, criteria.startingAtPage(), PAGE_SIZE));
        }
    }

    @Override
    public PostComment postComment(AuthToken authToken, String permalink, int id, String comment)
            throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            PostRecord post = postFor(me, permalink, id);
            String text = trim(comment);
            if (text == null) {
                throw refused("comment", "blank", "The comment is empty");
            }
            CommentRecord record = new CommentRecord(++nextId, me, text);
            post.comments.add(record);
            return new PostCommentImpl(record.id, profileOf(me, me), record.text, record.at);
        }
    }

    /**
     * The comment's author and the post's author may delete a comment.
     */
    @Override
    public boolean postCommentDelete(AuthToken authToken, String permalink, int id, int commentId) {
        synchronized (LOCK) {
            Account me = me(authToken);
            PostRecord post = findPost(permalink, id);
            if (post != null) {
                for (CommentRecord comment : post.comments) {
                    if (comment.id == commentId && (comment.author == me || post.author == me)) {
                        return post.comments.remove(comment);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Answers the post's number of loves.
     */
    @Override
    public int postLove(AuthToken authToken, String permalink, int id) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            PostRecord post = postFor(me, permalink, id);
            if (!post.loves.containsKey(me.id)) {
                post.loves.put(me.id, new Stamp(++nextId));
            }
            return post.loves.size();
        }
    }

    @Override
    public int postUnlove(AuthToken authToken, String permalink, int id) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            PostRecord post = postFor(me, permalink, id);
            post.loves.remove(me.id);
            return post.loves.size();
        }
    }

    /**
     * Who loved a post, latest first; the pagination's total counts them all.
     */
    @Override
    public PostLoves postLoves(AuthToken authToken, String permalink, int id, PostLoveCriteria criteria) {
        synchronized (LOCK) {
            Account me = me(authToken);
            PostRecord post = findPost(permalink, id);
            List<PostLove> loves = new ArrayList<PostLove>();
            if (post != null) {
                for (Map.Entry<Integer, Stamp> love : post.loves.entrySet()) {
                    loves.add(0, new PostLoveImpl(love.getValue().id, profileOf(byId(love.getKey()), me), love.getValue().at));
                }
            }
            return new PostLoves(page(loves, criteria.startingAtPage(), PAGE_SIZE), pagination(loves, criteria.startingAtPage(), PAGE_SIZE));
        }
    }

    /**
     * Hashtags starting with the text (without "#"), at most 10.
     */
    @Override
    public Tags hashTags(AuthToken authToken, String startWith) {
        synchronized (LOCK) {
            me(authToken);
            String prefix = "#" + (startWith == null ? "" : startWith.toLowerCase(Locale.ENGLISH));
            List<Tag> tags = new ArrayList<Tag>();
            for (Map.Entry<String, Integer> hashtag : HASHTAGS.entrySet()) {
                if (hashtag.getKey().startsWith(prefix) && tags.size() < 10) {
                    tags.add(hashtagOf(hashtag.getKey()));
                }
            }
            return new Tags(tags);
        }
    }

    // =========================================================================
    // Passion match
    // =========================================================================

    /**
     * Up to 10 members to like or pass: each looks for the player's gender and is of a gender the
     * player looks for, not yet liked or passed; most shared passions first.
     */
    @Override
    public List<PassionMatchProfile> passionMatchProfiles(AuthToken authToken) {
        synchronized (LOCK) {
            final Account me = me(authToken);
            List<Account> candidates = new ArrayList<Account>();
            for (Account other : ACCOUNTS) {
                if (other != me && !blockedBetween(me, other) && !me.favorites.containsKey(other.id)
                        && !me.passed.contains(other.id) && interestedIn(me, other) && interestedIn(other, me)) {
                    candidates.add(other);
                }
            }
            Collections.sort(candidates, new Comparator<Account>() {
                @Override
                public int compare(Account lhs, Account rhs) {
                    int shared = sharedPassions(me, rhs).size() - sharedPassions(me, lhs).size();
                    return shared != 0 ? shared : lhs.id - rhs.id;
                }
            });
            List<PassionMatchProfile> profiles = new ArrayList<PassionMatchProfile>();
            for (Account other : candidates.subList(0, Math.min(10, candidates.size()))) {
                profiles.add(new PassionMatchProfile(profileOf(other, me), sharedPassions(me, other).size()));
            }
            return profiles;
        }
    }

    /**
     * The member's pictures, and the passions and friends the player shares with them.
     */
    @Override
    public PassionMatchProfileDetails passionMatchProfileDetails(AuthToken authToken, String permalink)
            throws ProfileNotFoundException, ProfileBlockedException {
        synchronized (LOCK) {
            Account me = me(authToken);
            Account other = find(permalink);
            if (other.blocked.contains(me.id)) {
                throw new ProfileBlockedException(permalink);
            }
            List<PhotoDetail> photos = new ArrayList<PhotoDetail>();
            for (PostRecord post : postsOf(other, null)) {
                photos.add(new PhotoDetail(post.id, post.image));
            }
            List<SharedPassion> passions = new ArrayList<SharedPassion>();
            for (Integer id : sharedPassions(me, other)) {
                passions.add(new SharedPassion(PASSIONS.get(id)[1], noImage()));
            }
            List<SharedFriend> friends = new ArrayList<SharedFriend>();
            List<Account> myFriends = matchesOf(me);
            for (Account friend : matchesOf(other)) {
                if (myFriends.contains(friend)) {
                    friends.add(new SharedFriend(friend.username, pictureOf(friend)));
                }
            }
            return new PassionMatchProfileDetails(photos, passions, friends);
        }
    }

    /**
     * A like makes the member a favorite (a match when they like the player too); a pass keeps
     * them out of the next profiles.
     */
    @Override
    public Favorited passionMatchVote(AuthToken authToken, String permalink, boolean like) throws ProfileNotFoundException {
        synchronized (LOCK) {
            if (like) {
                return addToFavorites(authToken, permalink);
            }
            me(authToken).passed.add(find(permalink).id);
            return new Favorited(false);
        }
    }

    // =========================================================================
    // Freemium: credits, flirt packages, browsing secretly
    // =========================================================================

    @Override
    public CreditsDetails freemiumCreditsDetails(AuthToken authToken) {
        synchronized (LOCK) {
            Account me = me(authToken);
            grantWeeklyCredits(me);
            List<CreditsDetail> rules = new ArrayList<CreditsDetail>();
            for (CreditsDetail rule : RULES) {
                rules.add(new CreditsDetail(rule.getAction(), rule.getGoal(), rule.getActionType(), rule.getCredits(),
                        rule.getTriggerCount(), rule.getDuration(), me.earned.contains(earnedKey(rule))));
            }
            return new CreditsDetails(me.credits, hasSubscription(me), rules);
        }
    }

    /**
     * Credits a purchase the store confirmed: a credits pack adds its credits, a flirt package
     * runs its months. The same order counts once. Answers the balance.
     */
    @Override
    public int freemiumPurchase(AuthToken authToken, String productId, String orderId, String purchaseToken)
            throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            int[] product = PRODUCTS.get(productId);
            if (product == null) {
                throw refused("product", "not_found", "No such product");
            }
            if (orderId == null || purchaseToken == null) {
                throw refused("purchase", "invalid", "The purchase is not confirmed");
            }
            me.tracking = headersOf(String.format("/subscriptions/%s/purchase", productId));
            if (me.orders.add(orderId)) {
                me.credits += product[0];
                if (product[1] > 0) {
                    Calendar until = Calendar.getInstance();
                    if (hasSubscription(me)) {
                        until.setTime(me.subscriptionUntil);
                    } else {
                        me.weeklyCreditsAt = until.getTime();
                    }
                    until.add(Calendar.MONTH, product[1]);
                    me.subscriptionUntil = until.getTime();
                }
            }
            grantWeeklyCredits(me);
            return me.credits;
        }
    }

    /**
     * Switches browsing secretly on or off; on needs a running flirt package or bought period.
     */
    @Override
    public BrowseSecretlyState browseSecretly(AuthToken authToken, boolean activate) throws BrowseSecretlyException {
        synchronized (LOCK) {
            Account me = me(authToken);
            BrowseSecretlyState state = browseSecretlyStateOf(me);
            if (activate && state.hasExpired()) {
                throw new BrowseSecretlyException("No period of browsing secretly is running", state);
            }
            me.browseSecretlyOn = activate;
            return browseSecretlyStateOf(me);
        }
    }

    /**
     * Buys a period of browsing secretly (the BROWSE_SECRETLY rule's minutes, for its credits;
     * free with a flirt package) and switches it on.
     */
    @Override
    public BrowseSecretlyState browseSecretlyBuy(AuthToken authToken) throws UnprocessableEntityException {
        synchronized (LOCK) {
            Account me = me(authToken);
            if (!hasSubscription(me)) {
                CreditsDetail rule = rule("BROWSE_SECRETLY");
                spend(me, rule.getCredits(), "browse_secretly");
                long from = Math.max(System.currentTimeMillis(),
                        me.browseSecretlyUntil == null ? 0L : me.browseSecretlyUntil.getTime());
                me.browseSecretlyUntil = new Date(from + rule.getDuration() * 60L * 1000L);
            }
            me.browseSecretlyOn = true;
            return browseSecretlyStateOf(me);
        }
    }

    // =========================================================================
    // Settings, feedback, site content, tracking, ping
    // =========================================================================

    @Override
    public UserSettings settings(AuthToken authToken) {
        synchronized (LOCK) {
            Account me = me(authToken);
            return new UserSettings(me.email, me.settings);
        }
    }

    /**
     * Turns notifications on ("1") or off ("0") by "notifications[channel:event]" keys.
     */
    @Override
    public UserSettings settingsUpdate(AuthToken authToken, UserAttributes settings) {
        synchronized (LOCK) {
            Account me = me(authToken);
            for (String key : settings.keys()) {
                Matcher matcher = SETTING.matcher(key);
                if (matcher.matches() && SETTINGS.contains(matcher.group(1))) {
                    if ("1".equals(settings.get(key))) {
                        me.settings.add(matcher.group(1));
                    } else {
                        me.settings.remove(matcher.group(1));
                    }
                }
            }
            return new UserSettings(me.email, me.settings);
        }
    }

    @Override
    public boolean sendFeedback(AuthToken authToken, String subject, String comments) {
        synchronized (LOCK) {
            Account me = me(authToken);
            receive(String.format("feedback from %s: %s - %s", me.permalink, subject, comments));
            return true;
        }
    }

    /**
     * A page of the site by key (about, terms, privacy, dowithcredits): site/{key}.html, or
     * site/{key}.txt with CRLF line ends.
     */
    @Override
    public SiteContent siteContent(String key) throws IOException {
        if (key != null && key.matches("[a-z_]+")) {
            String html = readResource(String.format("site/%s.html", key));
            if (html != null) {
                return new SiteContent(html);
            }
            String text = readResource(String.format("site/%s.txt", key));
            if (text != null) {
                return new SiteContent(text.replace("\r\n", "\n").replace("\n", "\r\n"));
            }
        }
        throw new HttpResponseException(404, String.format("No site content '%s'", key));
    }

    @Override
    public boolean trackingCallback(String androidId, Map<String, String> referParams) {
        synchronized (LOCK) {
            receive(String.format("install of %s referred by %s with %s", androidId, referParams, headersOf("/tracking")));
            return true;
        }
    }

    @Override
    public boolean ping() throws IOException {
        if ("true".equals(System.getProperty("ilove.api.maintenance"))) {
            throw new HttpResponseException(503, "Service Unavailable");
        }
        return true;
    }

    // =========================================================================
    // Helpers: sessions and lookups
    // =========================================================================

    /**
     * The account of a session; IllegalStateException when the token is unknown.
     */
    private static Account me(AuthToken authToken) {
        Account account = sessionOf(authToken);
        if (account == null) {
            throw new IllegalStateException("Not signed in");
        }
        return account;
    }

    /**
     * The account of a session, seen now; null when the token is unknown.
     */
    private static Account sessionOf(AuthToken authToken) {
        Account account = authToken == null ? null : SESSIONS.get(authToken.getToken());
        if (account == null || !account.permalink.equalsIgnoreCase(authToken.getPermalink())) {
            return null;
        }
        account.lastSeenAt = new Date();
        return account;
    }

    /**
     * The headers that the app's interceptor adds to a request of the API's path.
     */
    private Map<String, String> headersOf(String path) {
        Map<String, String> headers = new TreeMap<String, String>();
        if (interceptor != null) {
            HttpRequest request = new BasicHttpRequest("POST", path);
            try {
                interceptor.process(request, new BasicHttpContext());
            } catch (HttpException | IOException e) {
                throw new IllegalStateException(e);
            }
            for (Header header : request.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
        }
        return headers;
    }

    private static LoggedUser signIn(Account account) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        SESSIONS.put(token.toString(), account);
        account.lastSeenAt = new Date();
        earn(account, "DAILY_LOGIN", 1);
        earn(account, "FACEBOOK", account.facebookUserId == null ? 0 : 1);
        return new LoggedUserImpl(new AuthToken(account.permalink, token.toString()), myProfileOf(account));
    }

    private static void endSessionsOf(Account account) {
        SESSIONS.values().removeAll(Collections.singleton(account));
    }

    private static Account find(String permalink) throws ProfileNotFoundException {
        Account account = findByPermalink(permalink);
        if (account == null) {
            throw new ProfileNotFoundException(permalink);
        }
        return account;
    }

    private static Account findByPermalink(String permalink) {
        for (Account account : ACCOUNTS) {
            if (account.permalink.equalsIgnoreCase(permalink)) {
                return account;
            }
        }
        return null;
    }

    private static Account findByEmailOrUsername(String emailOrUsername) {
        String key = trim(emailOrUsername);
        for (Account account : ACCOUNTS) {
            if (key != null && (account.email.equalsIgnoreCase(key) || account.permalink.equalsIgnoreCase(key))) {
                return account;
            }
        }
        return null;
    }

    private static List<Account> findByFacebookUserId(String facebookUserId) {
        List<Account> linked = new ArrayList<Account>();
        for (Account account : ACCOUNTS) {
            if (facebookUserId.equals(account.facebookUserId)) {
                linked.add(account);
            }
        }
        return linked;
    }

    private static Account byId(int id) {
        for (Account account : ACCOUNTS) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /**
     * The Facebook user an access token belongs to; the sign-in stand-in issues
     * "fb:{userId}:{anything}". Null for any other token.
     */
    private static String facebookUserIdOf(String accessToken) {
        Matcher matcher = accessToken == null ? null : FACEBOOK_TOKEN.matcher(accessToken);
        return matcher != null && matcher.matches() ? matcher.group(1) : null;
    }

    private static boolean blockedBetween(Account a, Account b) {
        return a.blocked.contains(b.id) || b.blocked.contains(a.id);
    }

    /**
     * Whether a looks for members of b's gender.
     */
    private static boolean interestedIn(Account a, Account b) {
        return b.gender == Gender.MALE ? a.interestedInMale : a.interestedInFemale;
    }

    private static List<Account> matchesOf(Account account) {
        List<Account> matches = new ArrayList<Account>();
        for (Integer id : account.favorites.keySet()) {
            Account other = byId(id);
            if (other.favorites.containsKey(account.id)) {
                matches.add(other);
            }
        }
        return matches;
    }

    private static List<Integer> sharedPassions(Account a, Account b) {
        List<Integer> shared = new ArrayList<Integer>(a.passions);
        shared.retainAll(b.passions);
        return shared;
    }

    private static boolean isOnline(Account account) {
        return account.lastSeenAt != null && System.currentTimeMillis() - account.lastSeenAt.getTime() <= ONLINE_MILLIS;
    }

    private static boolean hasSubscription(Account account) {
        return account.subscriptionUntil != null && account.subscriptionUntil.after(new Date());
    }

    private static BrowseSecretlyState browseSecretlyStateOf(Account account) {
        Date until = hasSubscription(account) ? account.subscriptionUntil : account.browseSecretlyUntil;
        return new BrowseSecretlyState(account.browseSecretlyOn, until);
    }

    // =========================================================================
    // Helpers: profiles as a viewer sees them
    // =========================================================================

    private static MyProfile myProfileOf(Account account) {
        FacebookAuthInfoImpl facebookAuthInfo = account.facebookUserId == null ? null
                : new FacebookAuthInfoImpl(account.facebookPermissions);
        return new MyProfileImpl(profileOf(account, account), false, facebookAuthInfo, null, account.credits);
    }

    private static UserProfileImpl profileOf(Account account, Account viewer) {
        UserProfileImpl profile = new UserProfileImpl(account.id, account.permalink, account.username, account.gender,
                account.birthDate);
        profile.setTargetGender(account.interestedInMale && account.interestedInFemale ? TargetGender.BOTH
                : account.interestedInMale ? TargetGender.MALE : TargetGender.FEMALE);
        profile.setLocation(account.city, account.countryCode, account.postCode, account.latitude, account.longitude);
        GeoLocation here = locationOf(viewer);
        GeoLocation there = locationOf(account);
        profile.setDistance(viewer == account || here == null || there == null ? null
                : (int) Math.round(kilometres(here, there)));
        profile.setOnline(isOnline(account));
        profile.setFavorited(viewer.favorites.containsKey(account.id));
        profile.setMatched(viewer.favorites.containsKey(account.id) && account.favorites.containsKey(viewer.id));
        profile.setBlocked(viewer.blocked.contains(account.id));
        profile.setCounts(matchesOf(account).size(), postsOf(account, null).size(),
                viewer == account ? account.passions.size() : sharedPassions(viewer, account).size());
        PostRecord picture = account.profilePicturePostId == null ? null : postById(account.profilePicturePostId);
        profile.setProfilePicture(picture == null ? null : picture.image, picture == null ? null : picture.id);
        profile.setAttributes(account.attributes);
        List<OpenQuestionAnswer> answers = new ArrayList<OpenQuestionAnswer>();
        for (Map.Entry<Integer, String> question : QUESTIONS.entrySet()) {
            answers.add(new OpenQuestionAnswer(question.getKey(), question.getValue(), account.answers.get(question.getKey())));
        }
        profile.setOpenQuestionAnswers(answers);
        Map<Integer, ReceivedVirtualGift> gifts = new LinkedHashMap<Integer, ReceivedVirtualGift>();
        for (MessageRecord record : MESSAGES) {
            if (record.to == account && record.type == MessageType.VIRTUAL_GIFT) {
                ReceivedVirtualGift received = gifts.get(record.catalogId);
                if (received == null) {
                    VirtualGift gift = virtualGift(record.catalogId);
                    gifts.put(record.catalogId, new ReceivedVirtualGiftImpl(1, gift.getId(), gift.getDescription(), gift.getImageUri()));
                } else {
                    received.incrementCount();
                }
            }
        }
        profile.setReceivedVirtualGifts(new ArrayList<ReceivedVirtualGift>(gifts.values()));
        return profile;
    }

    private static List<UserProfile> profilesOf(List<Account> accounts, Account viewer) {
        List<UserProfile> profiles = new ArrayList<UserProfile>();
        for (Account account : accounts) {
            profiles.add(profileOf(account, viewer));
        }
        return profiles;
    }

    private static UserProfiles profilesPage(List<Account> accounts, Account viewer, int page) {
        return new UserProfilesImpl(profilesOf(page(accounts, page, PAGE_SIZE), viewer), pagination(accounts, page, PAGE_SIZE));
    }

    private static ImageUri pictureOf(Account account) {
        PostRecord picture = account.profilePicturePostId == null ? null : postById(account.profilePicturePostId);
        return picture == null ? noImage() : picture.image;
    }

    private static GeoLocation locationOf(Account account) {
        return account.latitude == null || account.longitude == null ? null
                : new GeoLocation(account.latitude, account.longitude);
    }

    /**
     * Great-circle distance.
     */
    private static double kilometres(GeoLocation a, GeoLocation b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static InAppNotification notification(InAppNotificationType type, Account from, Account me, Date at) {
        return blockedBetween(me, from) ? new InAppNotification(type, null, at)
                : new InAppNotification(type, profileOf(from, me), at);
    }

    // =========================================================================
    // Helpers: messages, credits
    // =========================================================================

    /**
     * The member to write to; refused when missing (null), the writer, or blocked either way.
     */
    private static Account recipient(Account me, Account other, String attribute) throws UnprocessableEntityException {
        if (other == null || other == me || blockedBetween(me, other)) {
            throw refused(attribute, "invalid_message", "This member cannot be written to");
        }
        return other;
    }

    private static MessageRecord deliver(MessageType type, Account from, Account to, String text, ImageUri image, Integer catalogId) {
        MessageRecord record = new MessageRecord(++nextId, type, from, to, text, image, catalogId);
        MESSAGES.add(record);
        if (to.pushRegistrationId != null && to.settings.contains("mobile:new_message")) {
            Map<String, String> data = new LinkedHashMap<String, String>();
            data.put("tag", "NEW_MESSAGE");
            data.put("push_id", "message-" + record.id);
            data.put("message_id", String.valueOf(record.id));
            data.put("sender_permalink", from.permalink);
            data.put("receiver_permalink", to.permalink);
            data.put("message_text", text);
            data.put("message_type", type.name());
            if (image != null && !image.isNull()) {
                data.put("image_url", image.toURI(null).toString());
            }
            PUSHES.add(new Push(to.pushRegistrationId, data));
        }
        return record;
    }

    private static Message messageOf(MessageRecord record, Account viewer, boolean unread) {
        return new MessageImpl(record.id, record.type, record.from.permalink, profileOf(record.otherThan(viewer), viewer),
                record.text, record.image, record.createdAt, unread);
    }

    private static int messageCost(Account me, Account other) {
        if (hasSubscription(me) || (me.favorites.containsKey(other.id) && other.favorites.containsKey(me.id))) {
            return 0;
        }
        for (MessageRecord record : MESSAGES) {
            if (record.from == other && record.to == me) {
                return 0;
            }
        }
        return rule("MESSAGE").getCredits();
    }

    /**
     * Takes the credits, or refuses with attribute:"insuffisant_credit" when the balance is short.
     */
    private static void spend(Account account, int credits, String attribute) throws UnprocessableEntityException {
        grantWeeklyCredits(account);
        if (credits > account.credits) {
            throw refused(attribute, "insuffisant_credit", "Not enough credits");
        }
        account.credits -= credits;
    }

    /**
     * Gives the WEEKLY_SUB rule's credits once a week while a flirt package runs, from its first
     * day on.
     */
    private static void grantWeeklyCredits(Account account) {
        while (account.weeklyCreditsAt != null && account.weeklyCreditsAt.before(account.subscriptionUntil)
                && !account.weeklyCreditsAt.after(new Date())) {
            account.credits += rule("WEEKLY_SUB").getCredits();
            account.weeklyCreditsAt = new Date(account.weeklyCreditsAt.getTime() + 7L * 24 * 60 * 60 * 1000);
        }
    }

    /**
     * Credits each rule of the action that the times the member has done it reach, once;
     * DAILY_LOGIN once a day.
     */
    private static void earn(Account account, String action, int times) {
        for (CreditsDetail rule : RULES) {
            if (rule.getAction().equals(action) && times >= rule.getTriggerCount() && account.earned.add(earnedKey(rule))) {
                account.credits += rule.getCredits();
            }
        }
    }

    /**
     * "PHOTO_UPLOAD|RULE1"; DAILY_LOGIN's holds today's date as well.
     */
    private static String earnedKey(CreditsDetail rule) {
        String key = rule.getAction() + "|" + rule.getGoal();
        return "DAILY_LOGIN".equals(rule.getAction()) ? key + "|" + String.format("%tF", new Date()) : key;
    }

    private static CreditsDetail rule(String action) {
        for (CreditsDetail rule : RULES) {
            if (rule.getAction().equals(action)) {
                return rule;
            }
        }
        throw new IllegalStateException("No credits rule " + action);
    }

    private static VirtualGift virtualGift(int id) {
        for (VirtualGift gift : VIRTUAL_GIFTS) {
            if (gift.getId() == id) {
                return gift;
            }
        }
        return null;
    }

    private static Passion passion(int id, PassionType type) {
        String[] passion = PASSIONS.get(id);
        return new PassionImpl(id, passion[1], null, passion[0], type, noImage());
    }

    // =========================================================================
    // Helpers: posts
    // =========================================================================

    /**
     * A member's posts, latest first; with a hashtag key, only those tagged with it.
     */
    private static List<PostRecord> postsOf(Account author, String tagKey) {
        List<PostRecord> posts = new ArrayList<PostRecord>();
        for (int i = POSTS.size() - 1; i >= 0; i--) {
            PostRecord post = POSTS.get(i);
            if (post.author == author && (tagKey == null || post.tagKeys.contains(tagKey))) {
                posts.add(post);
            }
        }
        return posts;
    }

    private static PostRecord postById(int id) {
        for (PostRecord post : POSTS) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    private static PostRecord findPost(String permalink, int id) {
        PostRecord post = postById(id);
        return post != null && post.author.permalink.equalsIgnoreCase(permalink) ? post : null;
    }

    /**
     * The post to love or comment; refused when missing or between blocked members.
     */
    private static PostRecord postFor(Account me, String permalink, int id) throws UnprocessableEntityException {
        PostRecord post = findPost(permalink, id);
        if (post == null || blockedBetween(me, post.author)) {
            throw refused("post", "not_found", "No such post");
        }
        return post;
    }

    private static Posts postsPage(List<PostRecord> records, Account viewer, PostsCriteria criteria) {
        int size = Math.max(1, criteria.limitingNumberOfPostsPerPageTo());
        List<Post> posts = new ArrayList<Post>();
        for (PostRecord record : page(records, criteria.startingAtPage(), size)) {
            posts.add(postOf(record, viewer));
        }
        return new PostsImpl(posts, pagination(records, criteria.startingAtPage(), size));
    }

    private static Post postOf(PostRecord record, Account viewer) {
        List<Tag> tags = new ArrayList<Tag>();
        for (String key : record.tagKeys) {
            tags.add(hashtagOf(key));
        }
        PostImage image = new PostImage(record.id, record.image, record.caption, ModerationState.APPROVED);
        return new Post(record.id, profileOf(record.author, viewer), image, new Tags(tags), record.createdAt,
                record.loves.size(), record.loves.containsKey(viewer.id), record.comments.size());
    }

    private static Tag hashtagOf(String key) {
        return new TagImpl(HASHTAGS.get(key), key, key.substring(1), TagType.HASHTAG);
    }

    private static File photoDirectory() {
        File directory = new File(System.getProperty("java.io.tmpdir"), "api-photos");
        directory.mkdirs();
        return directory;
    }

    // =========================================================================
    // Helpers: input, pages, mail, data files
    // =========================================================================

    private static EntityError error(String attribute, String message, String text) {
        return new EntityError(attribute, message, "^" + text);
    }

    /**
     * A refusal for one reason.
     */
    private static UnprocessableEntityException refused(String attribute, String message, String text) {
        EntityErrors errors = new EntityErrors();
        errors.add(error(attribute, message, text));
        return new UnprocessableEntityException(errors);
    }

    private static void checkEmail(String email, Account owner, EntityErrors errors) {
        if (email == null) {
            errors.add(error("email", "blank", "Email is missing"));
        } else if (!EMAIL.matcher(email).matches()) {
            errors.add(error("email", "invalid", "Email is not valid"));
        } else {
            Account holder = findByEmailOrUsername(email);
            if (holder != null && holder != owner && holder.email.equalsIgnoreCase(email)) {
                errors.add(error("email", "taken", "Email is taken"));
            }
        }
    }

    private static void checkPassword(String attribute, String password, String username, EntityErrors errors) {
        if (password == null || password.length() == 0) {
            errors.add(error(attribute, "blank", "Password is missing"));
        } else if (password.length() < 6) {
            errors.add(error(attribute, "too_short", "Password must have 6 characters or more"));
        } else if (password.equalsIgnoreCase(username)) {
            errors.add(error(attribute, "same_as_username", "Password must differ from the username"));
        }
    }

    private static String trim(String value) {
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    private static Integer parseInt(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date parseDate(String value) {
        try {
            return value == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static GeoLocation parseLatLng(String value) {
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            return parts.length == 2 ? new GeoLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The choice of the enum whose getId() is the value; null when there is none.
     */
    private static Enum<?> choiceOf(Class<? extends Enum<?>> type, String value) {
        try {
            for (Enum<?> choice : type.getEnumConstants()) {
                if (String.valueOf(type.getMethod("getId").invoke(choice)).equals(value)) {
                    return choice;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static void putOrRemove(Map<String, Serializable> attributes, String key, Serializable value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int number = Math.max(1, page);
        return new ArrayList<T>(all.subList(Math.min(all.size(), (number - 1) * size), Math.min(all.size(), number * size)));
    }

    private static Pagination pagination(List<?> all, int page, int size) {
        int number = Math.max(1, page);
        return new Pagination(number, all.size() > number * size, all.size());
    }

    private static String newCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        }
        return code.toString();
    }

    private static void send(String to, String subject, String body) {
        Mail mail = new Mail(to, subject, body);
        OUTBOX.add(mail);
        System.out.println(mail);
    }

    private static void receive(String line) {
        RECEIVED.add(line);
        System.out.println("Server received " + line);
    }

    private static ImageUri noImage() {
        return new ImageNoStyleUri(null);
    }

    /**
     * The picture of an ice breaker or gift (catalog/{name}.png beside this class), copied to
     * the photo directory, where the app loads it from.
     */
    private static ImageUri catalogImage(String name) {
        File file = new File(photoDirectory(), name + ".png");
        try {
            InputStream in = RestApiImpl.class.getResourceAsStream("catalog/" + name + ".png");
            try {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy the picture " + name, e);
        }
        return new ImageNoStyleUri(file.toURI());
    }

    /**
     * A data file beside this class, as UTF-8 text; null when there is none.
     */
    private static String readResource(String name) {
        InputStream in = RestApiImpl.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // =========================================================================
    // Records
    // =========================================================================

    /**
     * A mail the server sent.
     */
    public static class Mail {
        private final String to;
        private final String subject;
        private final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        public String getTo() {
            return to;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return String.format("To: %s%nSubject: %s%n%n%s", to, subject, body);
        }
    }

    /**
     * A push the server sent through the push service: the device's registration id, and the
     * data that the push service hands to the app on that device.
     */
    public static class Push {
        private final String registrationId;
        private final Map<String, String> data;

        Push(String registrationId, Map<String, String> data) {
            this.registrationId = registrationId;
            this.data = data;
        }

        public String getRegistrationId() {
            return registrationId;
        }

        public Map<String, String> getData() {
            return data;
        }
    }

    private static class Account {
        final int id;
        final String permalink;
        final String username;
        String email;
        String password;
        final Gender gender;
        final Date birthDate;
        final Date createdAt = new Date();
        Date lastSeenAt;
        boolean interestedInMale;
        boolean interestedInFemale;
        Double latitude;
        Double longitude;
        String city;
        String countryCode;
        String postCode;
        HashMap<String, Serializable> attributes = new HashMap<String, Serializable>();
        final Map<Integer, String> answers = new HashMap<Integer, String>();
        final Set<Integer> passions = new LinkedHashSet<Integer>();
        Integer profilePicturePostId;
        /** The favorites' ids, each with the moment it was chosen. */
        final Map<Integer, Stamp> favorites = new LinkedHashMap<Integer, Stamp>();
        final Set<Integer> passed = new HashSet<Integer>();
        final Set<Integer> blocked = new LinkedHashSet<Integer>();
        String facebookUserId;
        String facebookPermissions;
        int credits;
        final Set<String> orders = new HashSet<String>();
        Date subscriptionUntil;
        /** When the flirt package's next weekly credits are due. */
        Date weeklyCreditsAt;
        Date browseSecretlyUntil;
        boolean browseSecretlyOn;
        /** The EARN rules credited, by earnedKey. */
        final Set<String> earned = new HashSet<String>();
        final Set<String> settings = new HashSet<String>(SETTINGS);
        String pushRegistrationId;
        /** The tracking headers of the latest registration, login or purchase. */
        Map<String, String> tracking;
        String resetCode;
        String pendingEmail;
        String emailCode;

        Account(int id, String username, String email, String password, Gender gender, Date birthDate) {
            this.id = id;
            this.permalink = username.toLowerCase(Locale.ENGLISH);
            this.username = username;
            this.email = email;
            this.password = password;
            this.gender = gender;
            this.birthDate = birthDate;
        }
    }

    private static class Visit {
        final int sequence;
        final Account visitor;
        final Account visited;
        final Date at = new Date();

        Visit(int sequence, Account visitor, Account visited) {
            this.sequence = sequence;
            this.visitor = visitor;
            this.visited = visited;
        }
    }

    private static class MessageRecord {
        final int id;
        final MessageType type;
        final Account from;
        final Account to;
        final String text;
        final ImageUri image;
        /** The ice breaker's or gift's id. */
        final Integer catalogId;
        final Date createdAt = new Date();
        boolean read;
        final Set<Integer> deletedBy = new HashSet<Integer>();

        MessageRecord(int id, MessageType type, Account from, Account to, String text, ImageUri image, Integer catalogId) {
            this.id = id;
            this.type = type;
            this.from = from;
            this.to = to;
            this.text = text;
            this.image = image;
            this.catalogId = catalogId;
        }

        /**
         * The other side of the message for one of its sides; null for anyone else.
         */
        Account otherThan(Account account) {
            return from == account ? to : to == account ? from : null;
        }
    }

    private static class PostRecord {
        final int id;
        final Account author;
        final String caption;
        final Date createdAt = new Date();
        ImageUri image;
        final List<String> tagKeys = new ArrayList<String>();
        /** The lovers' ids, in the order they loved the post. */
        final Map<Integer, Stamp> loves = new LinkedHashMap<Integer, Stamp>();
        final List<CommentRecord> comments = new ArrayList<CommentRecord>();

        PostRecord(int id, Account author, String caption) {
            this.id = id;
            this.author = author;
            this.caption = caption;
        }
    }

    /**
     * When something happened: its sequence number and its moment.
     */
    private static class Stamp {
        final int id;
        final Date at = new Date();

        Stamp(int id) {
            this.id = id;
        }
    }

    private static class CommentRecord {
        final int id;
        final Account author;
        final String text;
        final Date at = new Date();

        CommentRecord(int id, Account author, String text) {
            this.id = id;
            this.author = author;
            this.text = text;
        }
    }
}
