package com.ralrevel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.domain.UserRegistrationAttributesBuilder;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.exception.AuthenticationException;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.search.SearchCriteria;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The server's rules that the jobs rest on, through the app's Api, CachedApiImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    private final CachedApiImpl api = new CachedApiImpl();
    private AuthToken anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30).getAuthToken();
    }

    @Test
    public void loginTakesUsernameOrEmailWithTheRightPassword() throws Exception {
        assertEquals("anna", api.login("Anna", Screens.PASSWORD).getProfile().getPermalink());
        AuthToken token = api.login("anna@example.com", Screens.PASSWORD).getAuthToken();
        assertEquals("anna", api.authenticate(token).getProfile().getPermalink());
        for (String[] login : new String[][] { { "anna", "wrong" }, { "nobody", Screens.PASSWORD } }) {
            try {
                api.login(login[0], login[1]);
                fail(login[0] + " signed in");
            } catch (AuthenticationException expected) {
            }
        }
    }

    @Test
    public void usernamesAreUniqueWhateverTheirCase() throws Exception {
        assertFalse(api.uniqueUsername("ANNA"));
        assertTrue(api.uniqueUsername("anna2"));
        Calendar birthDate = Calendar.getInstance();
        birthDate.add(Calendar.YEAR, -25);
        try {
            api.register(new UserRegistrationAttributesBuilder().username("Anna").email("other@example.com")
                    .password(Screens.PASSWORD).gender(Gender.FEMALE).targetGender(TargetGender.MALE)
                    .birthdate(birthDate).location(new GeoLocation(52.37, 4.89)).build());
            fail("a second Anna");
        } catch (UnprocessableEntityException expected) {
            assertTrue(expected.getEntityErrors().has("username", "taken"));
        }
    }

    /**
     * Gender and whom they look for, age range and distance filter; nearest first, twenty a page.
     */
    @Test
    public void searchFiltersAndPages() {
        Screens.register("near", Gender.MALE, TargetGender.FEMALE, 35, new GeoLocation(52.38, 4.90));
        Screens.register("far", Gender.MALE, TargetGender.FEMALE, 35, new GeoLocation(48.14, 11.58));
        Screens.register("old", Gender.MALE, TargetGender.FEMALE, 60);
        Screens.register("gay", Gender.MALE, TargetGender.MALE, 35);
        Screens.register("woman", Gender.FEMALE, TargetGender.FEMALE, 35);
        SearchCriteria criteria = new SearchCriteria().forGender(Gender.MALE).forTargetGender(TargetGender.FEMALE)
                .withMaximumAgeOf(50);
        assertEquals("[near, far]", names(api.search(anna, criteria)).toString());
        assertEquals("[near]", names(api.search(anna, criteria.lookingAroundTheDistanceOf(100))).toString());

        for (int i = 0; i < 22; i++) {
            Screens.register("man" + i, Gender.MALE, TargetGender.FEMALE, 35);
        }
        UserProfiles first = api.search(anna, criteria.startingAtPage(1));
        assertEquals(20, first.getUserProfiles().size());
        assertTrue(first.getPagination().hasMoreData());
        UserProfiles second = api.search(anna, criteria.startingAtPage(2));
        assertEquals(3, second.getUserProfiles().size());
        assertFalse(second.getPagination().hasMoreData());
        assertEquals(23, second.getPagination().getTotalCount());
    }

    /**
     * A block hides each from the other until it is lifted.
     */
    @Test
    public void blockingHidesAProfile() throws Exception {
        AuthToken bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32).getAuthToken();
        SearchCriteria everyone = new SearchCriteria();
        api.block(anna, "bob", true, null, null);
        assertFalse(names(api.search(anna, everyone)).contains("bob"));
        assertFalse(names(api.search(bob, everyone)).contains("anna"));
        assertTrue(api.profileOf(anna, "bob").isBlocked());
        try {
            api.profileOf(bob, "anna");
            fail("bob sees anna");
        } catch (ProfileBlockedException expected) {
        }
        api.unblock(anna, "bob");
        assertTrue(names(api.search(bob, everyone)).contains("anna"));
        assertFalse(api.profileOf(bob, "anna").isBlocked());
    }

    /**
     * A thread shows the latest message first; the conversations list, the latest conversation.
     */
    @Test
    public void messagesComeLatestFirst() throws Exception {
        AuthToken bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32).getAuthToken();
        api.addToFavorites(anna, "bob");
        api.addToFavorites(bob, "anna");
        api.sendMessage(anna, "bob", "hi bob");
        api.sendMessage(bob, "anna", "hi anna");
        api.sendMessage(anna, "bob", "how are you?");
        AuthToken dora = Screens.register("dora", Gender.FEMALE, TargetGender.FEMALE, 30).getAuthToken();
        api.addToFavorites(dora, "anna");
        api.addToFavorites(anna, "dora");
        api.sendMessage(dora, "anna", "hello");

        List<String> thread = new ArrayList<String>();
        for (Message message : api.messages(bob, "anna", 1).getMessages()) {
            thread.add(message.getSenderPermalink() + ": " + message.getText());
        }
        assertEquals("[anna: how are you?, bob: hi anna, anna: hi bob]", thread.toString());

        List<Message> conversations = api.conversations(anna, 1).getMessages();
        assertEquals("dora", conversations.get(0).getOtherUserProfile().getPermalink());
        assertTrue(conversations.get(0).isUnread());
        assertEquals("bob", conversations.get(1).getOtherUserProfile().getPermalink());
        assertEquals(2, conversations.size());
    }

    private static List<String> names(UserProfiles profiles) {
        List<String> names = new ArrayList<String>();
        for (UserProfile profile : profiles.getUserProfiles()) {
            names.add(profile.getPermalink());
        }
        return names;
    }
}
