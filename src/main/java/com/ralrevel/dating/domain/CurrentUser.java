/*
 * Wraps the server calls made for the signed-in user in one pattern: each such call reads the
 * token on the calling thread, wraps one or more blocking Api calls in a Callable, and passes it
 * with the caller's callback to the private execute, which hands both to AsyncApi. State lives in
 * three places: the token in the shared preferences, the own profile cached in the myProfile field
 * and mirrored to the local storage by setMyProfile, and the credit balance, saved after each call
 * that reports or can change it. getMyProfile and setMyProfile are synchronized because the
 * callables store profiles while screens read them.
 */
package com.ralrevel.dating.domain;

import android.app.Application;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageUtil;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.Api;
import com.jestadigital.ilove.api.blockages.BlockagesCriteria;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.domain.MyProfileImpl;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.domain.UserSettings;
import com.jestadigital.ilove.api.domain.communication.Conversations;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.communication.MessageConstraints;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.domain.freemium.CreditsDetails;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreaker;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreakers;
import com.jestadigital.ilove.api.domain.notifications.InAppNotification;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.jestadigital.ilove.api.domain.profile.friends.Friends;
import com.jestadigital.ilove.api.domain.profile.passions.Passion;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGift;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGifts;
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
import com.jestadigital.ilove.api.search.SearchCriteria;
import com.jestadigital.ilove.api.search.UsernameSearchCriteria;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The signed-in user: the auth token (kept in the shared preferences), the own profile (kept in
 * the local storage, where LoggedUserProvider reads it too), the search criteria, the location,
 * and every server call made on the user's behalf. Each call reads the saved token, runs through
 * AsyncApi's execute and answers on the main thread.
 */
@Singleton
public class CurrentUser {

	/**
	 * The application context, so this singleton keeps no reference to any one screen; every
	 * preference and storage read and write goes through it.
	 */
	@Inject
	private Application context;

	/**
	 * The blocking Api, called only inside the callables, in keepBalance (itself run from
	 * callables) and on the sign-out thread, never directly in a public method's body.
	 */
	@Inject
	private Api api;

	/**
	 * Runs every callable through execute, and resolves addresses in locate.
	 */
	@Inject
	private AsyncApi asyncApi;

	/**
	 * The shared location singleton; getLocation only reads it, and sending a new location to the
	 * server is its job, not this class's.
	 */
	@Inject
	private CurrentLocation currentLocation;

	/**
	 * The stored profile, read once; the same instance is handed out until it is replaced.
	 */
	private MyProfile myProfile;

	// *************************************************************************
	// STATE
	// *************************************************************************

	/**
	 * Null when nobody is signed in.
	 */
	public AuthToken getAuthToken() {
		// Read from the preferences on every call rather than cached, so a sign-in or signOut is
		// seen at once by every method that follows.
		return SharedPreferenceUtils.getAuthToken(context);
	}

	public boolean isAnonymous() {
		// Anonymous means no saved token, even while a stored profile is still cached.
		return getAuthToken() == null;
	}

	public String getPermalink() {
		AuthToken authToken = getAuthToken();
		// Null-safe, so callers may ask for the permalink while signed out and get null.
		return authToken == null ? null : authToken.getPermalink();
	}

	public boolean isMe(UserProfileBasic profile) {
		// Compares without regard to case, so "Anna" matches "anna"; a null profile or a profile
		// without a permalink gives false, and while signed out getPermalink is null and
		// equalsIgnoreCase(null) is false, so no profile is the user's own.
		return profile != null && profile.getPermalink() != null && profile.getPermalink().equalsIgnoreCase(getPermalink());
	}

	/**
	 * The own profile as last loaded, or null when none is stored.
	 */
	public synchronized MyProfile getMyProfile() {
		// Loaded lazily under the lock; if storage holds nothing, the field stays null and storage
		// is asked again on the next call until setMyProfile stores one.
		if (myProfile == null) {
			myProfile = PersistentLocalStorageUtil.getMyProfile(context);
		}
		return myProfile;
	}

	/**
	 * Keeps the profile as the own one (null forgets it), and its credit balance when it has one.
	 */
	public synchronized void setMyProfile(MyProfile profile) {
		// The cache is updated before the storage write, so a reader that takes the lock
		// afterwards sees the same instance that was persisted.
		myProfile = profile;
		PersistentLocalStorageUtil.putMyProfile(context, profile);
		// Only a MyProfileImpl carries a balance; a null profile, as in signOut, or a null balance
		// leaves the saved balance as it was.
		if (profile instanceof MyProfileImpl && ((MyProfileImpl) profile).getCreditBalance() != null) {
			SharedPreferenceUtils.saveCreditBalance(context, ((MyProfileImpl) profile).getCreditBalance());
		}
	}

	/**
	 * The saved criteria of this user; without any, everyone of the gender the user looks for (both
	 * genders: the other one) who looks for the user's gender, anywhere.
	 */
	public SearchCriteria getSearchCriteria() {
		// Keyed by the permalink, so each account used on the device keeps its own criteria; the
		// defaults below are built fresh on each call and are not saved.
		SearchCriteria criteria = PersistentLocalStorageUtil.getSearchCriteria(context, getPermalink());
		if (criteria == null) {
			criteria = new SearchCriteria();
			MyProfile profile = getMyProfile();
			if (profile != null && profile.getGender() != null) {
				TargetGender targetGender = profile.getTargetGender();
				// A female user looking for men gives male = true; a male user whose target is
				// both or unset takes the opposite of his own gender, so isFemale() is false and
				// the search is for women.
				boolean male = targetGender == null || targetGender.isBoth() ? profile.getGender().isFemale() : targetGender.isMale();
				criteria.forGender(male ? Gender.MALE : Gender.FEMALE);
				// The searched users must themselves be looking for the user's own gender, so a
				// male user searching women gets only women who want men.
				criteria.forTargetGender(profile.getGender().isMale() ? TargetGender.MALE : TargetGender.FEMALE);
			}
		}
		return criteria;
	}

	public void setSearchCriteria(SearchCriteria criteria) {
		// Saved under the current permalink, the same key getSearchCriteria reads, so criteria
		// saved while signed out are not seen after signing in.
		PersistentLocalStorageUtil.putSearchCriteria(context, getPermalink(), criteria);
	}

	/**
	 * The device's last known location, or null.
	 */
	public Location getLocation() {
		// Reads the shared singleton; null until a location has been set there.
		return currentLocation.get();
	}

	/**
	 * Forgets the session: tells the server to stop pushing to this device, then drops the token,
	 * the stored profile and the browse-secretly state.
	 */
	public void signOut() {
		// Taken before the token is dropped below, so the unregister thread still has it after the
		// preferences are cleared.
		final AuthToken authToken = getAuthToken();
		if (authToken != null) {
			// A plain thread lets signOut return at once; its failure is only logged and does not
			// stop the local sign-out.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The null registration id is what asks the server to stop pushing to this
						// device.
						api.notificationRegister(authToken, null);
					} catch (RuntimeException ex) {
						Log.w("iLOVE", "Push unregistration failed", ex);
					}
				}
			}).start();
		}
		// Local state is cleared without waiting for the unregister thread, so the user is signed
		// out locally whatever the server answers.
		SharedPreferenceUtils.saveAuthToken(context, null);
		SharedPreferenceUtils.clearBrowseSecretlyState(context);
		// Clears both the cached field and the stored profile; by the rule in setMyProfile, the
		// saved credit balance stays.
		setMyProfile(null);
	}

	// *************************************************************************
	// ACCOUNT
	// *************************************************************************

	/**
	 * The own profile: the stored one unless forced or none is stored, else fetched and stored.
	 */
	public void myProfile(boolean force, AsyncCallback<MyProfile> callback) {
		// Captured on the calling thread; with force set it is null, so the callable always goes
		// to the server.
		final MyProfile stored = force ? null : getMyProfile();
		final AuthToken authToken = getAuthToken();
		execute(new Callable<MyProfile>() {
			@Override
			public MyProfile call() throws Exception {
				// A stored profile is handed back without any request, still through the callback.
				if (stored != null) {
					return stored;
				}
				// A fetched profile is stored before it is returned, so the next getMyProfile and
				// LoggedUserProvider read it without a request.
				MyProfile profile = api.myProfile(authToken);
				setMyProfile(profile);
				return profile;
			}
		}, callback);
	}

	/**
	 * Saves the attributes; the answer is the updated own profile, which is stored.
	 */
	public void updateUserAttributes(final UserAttributes attributes, AsyncCallback<UserProfileDetail> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserProfileDetail>() {
			@Override
			public UserProfileDetail call() throws Exception {
				// The server's answer replaces the stored profile only when it is a MyProfile; any
				// other UserProfileDetail is passed on and the stored profile stays as it was.
				UserProfileDetail profile = api.updateUserAttributes(authToken, attributes);
				if (profile instanceof MyProfile) {
					setMyProfile((MyProfile) profile);
				}
				return profile;
			}
		}, callback);
	}

	public void updateOpenQuestionAnswer(final int questionId, final String answer, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The profile is fetched again after the save so the stored copy includes the new
				// answer; the callback receives the save's result only after both requests have
				// completed.
				boolean saved = api.updateOpenQuestionAnswer(authToken, questionId, answer);
				setMyProfile(api.myProfile(authToken));
				return saved;
			}
		}, callback);
	}

	public void changePassword(final String currentPassword, final String newPassword, final String newPasswordConfirmation,
			AsyncCallback<LoggedUser> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<LoggedUser>() {
			@Override
			public LoggedUser call() throws Exception {
				// The returned LoggedUser goes to the callback as it is; neither the saved token
				// nor the stored profile is touched here.
				return api.changePassword(authToken, currentPassword, newPassword, newPasswordConfirmation);
			}
		}, callback);
	}

	public void requestEmailUpdate(final String newEmail, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Only asks the server for the change; the stored profile keeps the old address
				// until a later reload.
				return api.requestEmailUpdate(authToken, newEmail);
			}
		}, callback);
	}

	/**
	 * Links the account to the Facebook user of the access token.
	 */
	public void synchronizeWithFacebook(final String accessToken, final String permissions, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// As with the open question answer, the profile is reloaded after linking so the
				// stored copy shows the link.
				boolean linked = api.synchronizeWithFacebook(authToken, accessToken, permissions);
				setMyProfile(api.myProfile(authToken));
				return linked;
			}
		}, callback);
	}

	/**
	 * Registers this device for push messages (a null id unregisters it).
	 */
	public void notificationRegister(final String registrationId, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Uses the token read at call time, so registering works only while signed in.
				return api.notificationRegister(authToken, registrationId);
			}
		}, callback);
	}

	public void settings(AsyncCallback<UserSettings> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserSettings>() {
			@Override
			public UserSettings call() throws Exception {
				// Settings are not cached; each call asks the server.
				return api.settings(authToken);
			}
		}, callback);
	}

	public void settingsUpdate(final UserAttributes settings, AsyncCallback<UserSettings> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserSettings>() {
			@Override
			public UserSettings call() throws Exception {
				// The updated settings are handed back but not stored; the stored own profile is
				// left as it was.
				return api.settingsUpdate(authToken, settings);
			}
		}, callback);
	}

	public void sendFeedback(final String subject, final String comments, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.sendFeedback(authToken, subject, comments);
			}
		}, callback);
	}

	/**
	 * The address at the location, through the GeoLocator (null when none is known).
	 */
	public void locate(Location location, AsyncCallback<Address> callback) {
		// Needs a non-null location and no token; it goes straight to AsyncApi instead of through
		// execute.
		asyncApi.locate(location.getLatitude(), location.getLongitude(), callback);
	}

	// *************************************************************************
	// PROFILES
	// *************************************************************************

	public void detailsOf(final String permalink, AsyncCallback<UserProfileDetail> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserProfileDetail>() {
			@Override
			public UserProfileDetail call() throws Exception {
				// Nothing is cached; each call fetches the other user's profile again.
				return api.profileOf(authToken, permalink);
			}
		}, callback);
	}

	public void search(final SearchCriteria criteria, AsyncCallback<UserProfiles> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserProfiles>() {
			@Override
			public UserProfiles call() throws Exception {
				// The criteria are sent as given; saving them for later is setSearchCriteria's
				// separate job.
				return api.search(authToken, criteria);
			}
		}, callback);
	}

	public void searchByUsername(final UsernameSearchCriteria criteria, AsyncCallback<UserProfiles> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserProfiles>() {
			@Override
			public UserProfiles call() throws Exception {
				return api.searchByUsername(authToken, criteria);
			}
		}, callback);
	}

	/**
	 * Records the visit (none while browsing secretly); the answer is the browse-secretly state.
	 */
	public void notifyProfileVisit(final UserProfile profile, AsyncCallback<BrowseSecretlyState> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<BrowseSecretlyState>() {
			@Override
			public BrowseSecretlyState call() throws Exception {
				// Only the permalink is sent, so the profile must carry one.
				return api.notifyProfileVisit(authToken, profile.getPermalink());
			}
		}, callback);
	}

	public void visitors(AsyncCallback<UserProfiles> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserProfiles>() {
			@Override
			public UserProfiles call() throws Exception {
				return api.visitors(authToken);
			}
		}, callback);
	}

	public void favorites(final FavoritesCriteria criteria, AsyncCallback<UserProfiles> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserProfiles>() {
			@Override
			public UserProfiles call() throws Exception {
				return api.favorites(authToken, criteria);
			}
		}, callback);
	}

	public void addToFavorites(final UserProfile profile, AsyncCallback<Favorited> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Favorited>() {
			@Override
			public Favorited call() throws Exception {
				// The Favorited answer is handed back as it is; no local list of favorites is kept
				// here.
				return api.addToFavorites(authToken, profile.getPermalink());
			}
		}, callback);
	}

	public void removeFromFavorites(final UserProfile profile, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.removeFromFavorites(authToken, profile.getPermalink());
			}
		}, callback);
	}

	/**
	 * Blocks the profile when block is set, and reports it when a reason is given.
	 */
	public void block(final UserProfile profile, final boolean block, final String reason, final String statement,
			AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The block flag, reason and statement are all passed through together.
				return api.block(authToken, profile.getPermalink(), block, reason, statement);
			}
		}, callback);
	}

	public void unblock(final UserProfile profile, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.unblock(authToken, profile.getPermalink());
			}
		}, callback);
	}

	public void blockages(final BlockagesCriteria criteria, AsyncCallback<UserProfiles> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<UserProfiles>() {
			@Override
			public UserProfiles call() throws Exception {
				// The criteria choose which page of blocked profiles the server returns.
				return api.blockages(authToken, criteria);
			}
		}, callback);
	}

	public void friendsOf(final String permalink, AsyncCallback<Friends> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Friends>() {
			@Override
			public Friends call() throws Exception {
				return api.friendsOf(authToken, permalink);
			}
		}, callback);
	}

	public void passionsOf(final String permalink, AsyncCallback<List<Passion>> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<List<Passion>>() {
			@Override
			public List<Passion> call() throws Exception {
				return api.passionsOf(authToken, permalink);
			}
		}, callback);
	}

	public void addPassion(final int passionId, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The stored profile is not reloaded here, so it shows the old passions until the
				// next myProfile call with force.
				return api.addPassion(authToken, passionId);
			}
		}, callback);
	}

	public void removePassion(final int passionId, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.removePassion(authToken, passionId);
			}
		}, callback);
	}

	// *************************************************************************
	// COMMUNICATION
	// *************************************************************************

	/**
	 * The user's conversations, newest first: one message (the latest) per other user.
	 */
	public void conversations(final int page, AsyncCallback<Conversations> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Conversations>() {
			@Override
			public Conversations call() throws Exception {
				// The page number is passed through unchanged.
				return api.conversations(authToken, page);
			}
		}, callback);
	}

	/**
	 * The messages with one user, newest first; reading them marks them read.
	 */
	public void messages(final String permalink, final int page, AsyncCallback<Conversations> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Conversations>() {
			@Override
			public Conversations call() throws Exception {
				// Marking as read happens on the server as part of this request; nothing is marked
				// locally.
				return api.messages(authToken, permalink, page);
			}
		}, callback);
	}

	public void messageConstraints(final String permalink, AsyncCallback<MessageConstraints> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<MessageConstraints>() {
			@Override
			public MessageConstraints call() throws Exception {
				// Read before sending, so a screen can show what writing to this member requires.
				return api.messageConstraints(authToken, permalink);
			}
		}, callback);
	}

	/**
	 * Writes to a member; what it costs comes off the balance.
	 */
	public void sendMessage(final String permalink, final String text, AsyncCallback<Message> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Message>() {
			@Override
			public Message call() throws Exception {
				// keepBalance runs only after the send returns, so a send that throws leaves the
				// saved balance as it was.
				Message message = api.sendMessage(authToken, permalink, text);
				// A second request reads the server's balance, so the saved figure matches the
				// server instead of being computed here.
				keepBalance(authToken);
				return message;
			}
		}, callback);
	}

	public void deleteConversations(final List<String> permalinks, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.deleteConversations(authToken, permalinks);
			}
		}, callback);
	}

	public void iceBreakers(AsyncCallback<IceBreakers> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<IceBreakers>() {
			@Override
			public IceBreakers call() throws Exception {
				return api.iceBreakers(authToken);
			}
		}, callback);
	}

	public void sendIceBreaker(final String permalink, final IceBreaker iceBreaker, AsyncCallback<Message> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Message>() {
			@Override
			public Message call() throws Exception {
				// Only the ice breaker's id is sent, and the balance is refreshed afterwards as
				// for a message.
				Message message = api.sendIceBreaker(authToken, permalink, iceBreaker.getId());
				keepBalance(authToken);
				return message;
			}
		}, callback);
	}

	public void virtualGifts(AsyncCallback<VirtualGifts> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<VirtualGifts>() {
			@Override
			public VirtualGifts call() throws Exception {
				return api.virtualGifts(authToken);
			}
		}, callback);
	}

	public void sendVirtualGift(final String permalink, final VirtualGift gift, AsyncCallback<Message> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Message>() {
			@Override
			public Message call() throws Exception {
				// As with ice breakers, only the gift's id is sent, then the balance is read
				// again.
				Message message = api.sendVirtualGift(authToken, permalink, gift.getId());
				keepBalance(authToken);
				return message;
			}
		}, callback);
	}

	/**
	 * What other users did to this one, newest first.
	 */
	public void inAppNotifications(AsyncCallback<List<InAppNotification>> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<List<InAppNotification>>() {
			@Override
			public List<InAppNotification> call() throws Exception {
				return api.inAppNotifications(authToken);
			}
		}, callback);
	}

	// *************************************************************************
	// POSTS
	// *************************************************************************

	public void postCreateImage(final Bitmap photo, final String caption, final boolean useAsProfilePicture,
			AsyncCallback<Post> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Post>() {
			@Override
			public Post call() throws Exception {
				// The bitmap is encoded to JPEG inside the callable, so the encoding happens
				// wherever AsyncApi runs the call, not in this method's body.
				return api.postCreateImage(authToken, AsyncApi.toJpeg(photo, 0f), caption, useAsProfilePicture);
			}
		}, callback);
	}

	public void posts(final String permalink, final PostsCriteria criteria, AsyncCallback<Posts> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Posts>() {
			@Override
			public Posts call() throws Exception {
				return api.posts(authToken, permalink, criteria);
			}
		}, callback);
	}

	/**
	 * The image posts of a user, for the photo gallery.
	 */
	public void postsOfImages(final String permalink, final PostsCriteria criteria, AsyncCallback<Posts> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Posts>() {
			@Override
			public Posts call() throws Exception {
				return api.postsOfImages(authToken, permalink, criteria);
			}
		}, callback);
	}

	public void postsByTag(final String permalink, final int tagId, final PostsCriteria criteria, AsyncCallback<Posts> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Posts>() {
			@Override
			public Posts call() throws Exception {
				return api.postsByTag(authToken, permalink, tagId, criteria);
			}
		}, callback);
	}

	public void postComments(final Post post, final PostCommentCriteria criteria, AsyncCallback<PostComments> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<PostComments>() {
			@Override
			public PostComments call() throws Exception {
				// A post is named by its author's permalink plus its id, so each post passed to
				// these methods needs an author.
				return api.postComments(authToken, post.getAuthor().getPermalink(), post.getId(), criteria);
			}
		}, callback);
	}

	public void postComment(final Post post, final String comment, AsyncCallback<PostComment> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<PostComment>() {
			@Override
			public PostComment call() throws Exception {
				return api.postComment(authToken, post.getAuthor().getPermalink(), post.getId(), comment);
			}
		}, callback);
	}

	public void postCommentDelete(final Post post, final PostComment comment, AsyncCallback<Boolean> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.postCommentDelete(authToken, post.getAuthor().getPermalink(), post.getId(), comment.getId());
			}
		}, callback);
	}

	/**
	 * Answers the post's new number of loves.
	 */
	public void postLove(final Post post, AsyncCallback<Integer> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				// The number comes from the server, so the caller can show it directly instead of
				// adding one to its own count.
				return api.postLove(authToken, post.getAuthor().getPermalink(), post.getId());
			}
		}, callback);
	}

	public void postUnlove(final Post post, AsyncCallback<Integer> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				return api.postUnlove(authToken, post.getAuthor().getPermalink(), post.getId());
			}
		}, callback);
	}

	public void postLoves(final Post post, final PostLoveCriteria criteria, AsyncCallback<PostLoves> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<PostLoves>() {
			@Override
			public PostLoves call() throws Exception {
				return api.postLoves(authToken, post.getAuthor().getPermalink(), post.getId(), criteria);
			}
		}, callback);
	}

	// *************************************************************************
	// PASSION MATCH
	// *************************************************************************

	/**
	 * The next profiles to like or pass.
	 */
	public void passionMatchProfiles(AsyncCallback<List<PassionMatchProfile>> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<List<PassionMatchProfile>>() {
			@Override
			public List<PassionMatchProfile> call() throws Exception {
				// The server picks the profiles; none are filtered or cached here.
				return api.passionMatchProfiles(authToken);
			}
		}, callback);
	}

	public void passionMatchProfileDetails(final String permalink, AsyncCallback<PassionMatchProfileDetails> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<PassionMatchProfileDetails>() {
			@Override
			public PassionMatchProfileDetails call() throws Exception {
				return api.passionMatchProfileDetails(authToken, permalink);
			}
		}, callback);
	}

	/**
	 * Likes (or passes) the profile; the answer tells whether a like made a match.
	 */
	public void passionMatchVote(final String permalink, final boolean like, AsyncCallback<Favorited> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Favorited>() {
			@Override
			public Favorited call() throws Exception {
				// A pass sends like = false through the same call.
				return api.passionMatchVote(authToken, permalink, like);
			}
		}, callback);
	}

	// *************************************************************************
	// FREEMIUM
	// *************************************************************************

	/**
	 * The credits rules and balance; the balance is kept in the shared preferences.
	 */
	public void freemiumCreditsDetails(AsyncCallback<CreditsDetails> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<CreditsDetails>() {
			@Override
			public CreditsDetails call() throws Exception {
				CreditsDetails details = api.freemiumCreditsDetails(authToken);
				// Saved before returning, so the preferences already hold the new balance when the
				// callback runs.
				SharedPreferenceUtils.saveCreditBalance(context, details.getBalance());
				return details;
			}
		}, callback);
	}

	/**
	 * Hands a purchase the store has confirmed to the server, which credits it once; the answer is
	 * the new balance, also kept in the shared preferences.
	 */
	public void freemiumPurchase(final String productId, final String orderId, final String purchaseToken,
			AsyncCallback<Integer> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				// The balance is saved before the answer goes back, as in freemiumCreditsDetails.
				int balance = api.freemiumPurchase(authToken, productId, orderId, purchaseToken);
				SharedPreferenceUtils.saveCreditBalance(context, balance);
				return balance;
			}
		}, callback);
	}

	/**
	 * Switches browsing secretly on or off within a bought period; without one, a
	 * BrowseSecretlyException.
	 */
	public void browseSecretly(final boolean activate, AsyncCallback<BrowseSecretlyState> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<BrowseSecretlyState>() {
			@Override
			public BrowseSecretlyState call() throws Exception {
				// A refused switch reaches the callback as the call's exception rather than as a
				// state.
				return api.browseSecretly(authToken, activate);
			}
		}, callback);
	}

	/**
	 * Buys a period of browsing secretly with credits, and switches it on.
	 */
	public void browseSecretlyBuy(AsyncCallback<BrowseSecretlyState> callback) {
		final AuthToken authToken = getAuthToken();
		execute(new Callable<BrowseSecretlyState>() {
			@Override
			public BrowseSecretlyState call() throws Exception {
				// The balance is read again only after a successful purchase, because it spends
				// credits.
				BrowseSecretlyState state = api.browseSecretlyBuy(authToken);
				keepBalance(authToken);
				return state;
			}
		}, callback);
	}

	/**
	 * Keeps the balance the server holds now in the shared preferences.
	 */
	private void keepBalance(AuthToken authToken) {
		// A separate request with the same token; any exception it throws leaves the enclosing
		// callable, so that call's callback receives it.
		SharedPreferenceUtils.saveCreditBalance(context, api.freemiumCreditsDetails(authToken).getBalance());
	}

	private <T> void execute(Callable<T> call, AsyncCallback<T> callback) {
		// Every server call above funnels through here, so changing how AsyncApi runs or answers
		// calls changes all of them at once.
		asyncApi.execute(call, callback);
	}
}
