// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api;

import com.jestadigital.ilove.api.blockages.BlockagesCriteria;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.domain.SiteContent;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.domain.UserSettings;
import com.jestadigital.ilove.api.domain.communication.Conversations;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.communication.MessageConstraints;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyException;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetails;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreakers;
import com.jestadigital.ilove.api.domain.notifications.InAppNotification;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.jestadigital.ilove.api.domain.profile.friends.Friends;
import com.jestadigital.ilove.api.domain.profile.passions.Passion;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGifts;
import com.jestadigital.ilove.api.exception.AuthenticationException;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.exception.ProfileNotFoundException;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.favorites.Favorited;
import com.jestadigital.ilove.api.favorites.FavoritesCriteria;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.PostCommentCriteria;
import com.jestadigital.ilove.api.posts.PostComments;
import com.jestadigital.ilove.api.posts.PostLoveCriteria;
import com.jestadigital.ilove.api.posts.PostLoves;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.jestadigital.ilove.api.posts.Tags;
import com.jestadigital.ilove.api.search.SearchCriteria;
import com.jestadigital.ilove.api.search.UsernameSearchCriteria;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The dating server. Every call but the account ones made before sign-in takes the session's
 * AuthToken; a token the server does not know gives an IllegalStateException.
 */
public interface Api {

    // ---- accounts

    LoggedUser register(UserAttributes attributes) throws UnprocessableEntityException;

    boolean uniqueUsername(String username);

    LoggedUser login(String emailOrUsername, String password) throws AuthenticationException;

    LoggedUser authenticate(AuthToken authToken) throws AuthenticationException;

    LoggedUser loginWithFacebook(String accessToken, String permissions) throws AuthenticationException;

    boolean synchronizeWithFacebook(AuthToken authToken, String accessToken, String permissions)
            throws AuthenticationException, UnprocessableEntityException;

    boolean requestPasswordReset(String emailOrUsername, String protocol);

    LoggedUser passwordReset(String permalink, String newPassword, String temporaryToken)
            throws UnprocessableEntityException;

    boolean requestEmailUpdate(AuthToken authToken, String newEmail) throws UnprocessableEntityException;

    boolean confirmEmailUpdate(String temporaryToken) throws UnprocessableEntityException;

    LoggedUser changePassword(AuthToken authToken, String currentPassword, String newPassword,
            String newPasswordConfirmation) throws UnprocessableEntityException;

    boolean notificationRegister(AuthToken authToken, String registrationId);

    // ---- profiles

    MyProfile myProfile(AuthToken authToken);

    UserProfileDetail profileOf(AuthToken authToken, String permalink)
            throws ProfileNotFoundException, ProfileBlockedException;

    UserProfileDetail updateUserAttributes(AuthToken authToken, UserAttributes userAttributes)
            throws UnprocessableEntityException;

    boolean updateOpenQuestionAnswer(AuthToken authToken, int questionId, String answer)
            throws UnprocessableEntityException;

    boolean locate(AuthToken authToken, GeoLocation location);

    UserProfiles search(AuthToken authToken, SearchCriteria criteria);

    UserProfiles searchByUsername(AuthToken authToken, UsernameSearchCriteria criteria);

    BrowseSecretlyState notifyProfileVisit(AuthToken authToken, String permalink) throws ProfileNotFoundException;

    UserProfiles visitors(AuthToken authToken);

    UserProfiles favorites(AuthToken authToken, FavoritesCriteria criteria);

    Favorited addToFavorites(AuthToken authToken, String permalink) throws ProfileNotFoundException;

    boolean removeFromFavorites(AuthToken authToken, String permalink) throws ProfileNotFoundException;

    boolean block(AuthToken authToken, String permalink, boolean messages, String reason, String details)
            throws ProfileNotFoundException;

    boolean unblock(AuthToken authToken, String permalink) throws ProfileNotFoundException;

    UserProfiles blockages(AuthToken authToken, BlockagesCriteria criteria);

    Friends friendsOf(AuthToken authToken, String permalink) throws ProfileNotFoundException;

    List<Passion> passionsOf(AuthToken authToken, String permalink) throws ProfileNotFoundException;

    boolean addPassion(AuthToken authToken, int passionId) throws UnprocessableEntityException;

    boolean removePassion(AuthToken authToken, int passionId) throws UnprocessableEntityException;

    // ---- communication

    Conversations conversations(AuthToken authToken, int page);

    Conversations messages(AuthToken authToken, String permalink, int page) throws ProfileNotFoundException;

    MessageConstraints messageConstraints(AuthToken authToken, String permalink) throws ProfileNotFoundException;

    Message sendMessage(AuthToken authToken, String permalink, String text)
            throws ProfileNotFoundException, UnprocessableEntityException;

    boolean deleteConversations(AuthToken authToken, List<String> permalinks);

    IceBreakers iceBreakers(AuthToken authToken);

    Message sendIceBreaker(AuthToken authToken, String permalink, int iceBreakerId)
            throws UnprocessableEntityException;

    VirtualGifts virtualGifts(AuthToken authToken);

    Message sendVirtualGift(AuthToken authToken, String permalink, int giftId) throws UnprocessableEntityException;

    List<InAppNotification> inAppNotifications(AuthToken authToken);

    // ---- posts

    Post postCreateImage(AuthToken authToken, byte[] jpeg, String caption, boolean useAsProfilePicture)
            throws UnprocessableEntityException;

    Posts posts(AuthToken authToken, String permalink, PostsCriteria criteria)
            throws ProfileNotFoundException, ProfileBlockedException;

    Posts postsOfImages(AuthToken authToken, String permalink, PostsCriteria criteria)
            throws ProfileNotFoundException;

    Posts postsByTag(AuthToken authToken, String permalink, int tagId, PostsCriteria criteria)
            throws ProfileNotFoundException;

    PostComments postComments(AuthToken authToken, String permalink, int id, PostCommentCriteria criteria);

    PostComment postComment(AuthToken authToken, String permalink, int id, String comment)
            throws UnprocessableEntityException;

    boolean postCommentDelete(AuthToken authToken, String permalink, int id, int commentId);

    int postLove(AuthToken authToken, String permalink, int id) throws UnprocessableEntityException;

    int postUnlove(AuthToken authToken, String permalink, int id) throws UnprocessableEntityException;

    PostLoves postLoves(AuthToken authToken, String permalink, int id, PostLoveCriteria criteria);

    Tags hashTags(AuthToken authToken, String startWith);

    // ---- passion match

    List<PassionMatchProfile> passionMatchProfiles(AuthToken authToken);

    PassionMatchProfileDetails passionMatchProfileDetails(AuthToken authToken, String permalink)
            throws ProfileNotFoundException, ProfileBlockedException;

    Favorited passionMatchVote(AuthToken authToken, String permalink, boolean like) throws ProfileNotFoundException;

    // ---- freemium

    CreditsDetails freemiumCreditsDetails(AuthToken authToken);

    int freemiumPurchase(AuthToken authToken, String productId, String orderId, String purchaseToken)
            throws UnprocessableEntityException;

    BrowseSecretlyState browseSecretly(AuthToken authToken, boolean activate) throws BrowseSecretlyException;

    BrowseSecretlyState browseSecretlyBuy(AuthToken authToken) throws UnprocessableEntityException;

    // ---- settings, feedback, site

    UserSettings settings(AuthToken authToken);

    UserSettings settingsUpdate(AuthToken authToken, UserAttributes settings);

    boolean sendFeedback(AuthToken authToken, String subject, String comments);

    SiteContent siteContent(String key) throws IOException;

    boolean trackingCallback(String androidId, Map<String, String> referParams);

    boolean ping() throws IOException;
}
