/*
 * Wraps the REST API with five in-memory caches of recent results, each holding at most 25
 * entries, and trusts each entry for one minute. Read methods build a string key from the
 * permalink and paging values. On a miss or an expired entry they fetch from the superclass and
 * store the result in a ValueHolder stamped with the current time. Write methods first drop the
 * entries they could make stale and then call the superclass, so the next read refetches. Reads of
 * the logged-in user's own profile, posts, image posts and comments skip the cache completely.
 */
package com.ralrevel.api;

import android.support.v4.util.LruCache;
import android.util.Log;

import com.jestadigital.ilove.api.Api;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.jestadigital.ilove.api.exception.AuthenticationException;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.exception.ProfileNotFoundException;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.PostCommentCriteria;
import com.jestadigital.ilove.api.posts.PostComments;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;

import java.io.Serializable;

public class CachedApiImpl extends RestApiImpl implements Api {
                               
    /**
     * Lifetime of a cached entry in milliseconds: 1 * 60 * 1000 = 60,000. An entry stored at time
     * t is still served at t + 60,000 and counts as expired from t + 60,001, because hasExpired
     * uses a strict greater-than.
     */
    private static final int EXPIRED_THRESHOLD =    1 * 60 * 1000;  
                                                                  
    /**
     * Profiles of other users, keyed by permalink. LruCache counts each entry as size 1 by
     * default, so 25 means at most 25 profiles, and adding a 26th evicts the least recently used
     * one.
     */
    private final LruCache<String, ValueHolder<UserProfileDetail>> profileDetailsCache 
           = new LruCache<String, ValueHolder<UserProfileDetail>>(25);

    /**
     * Posts pages keyed "permalink:page", e.g. "abc:2" for page 2 of user abc.
     */
    private final LruCache<String, ValueHolder<Posts>> postsCache 
           = new LruCache<String, ValueHolder<Posts>>(25);
    
    /**
     * Comment pages keyed "permalink/postId:page", e.g. "abc/7:2" for page 2 of post 7.
     */
    private final LruCache<String, ValueHolder<PostComments>> postCommentsCache 
           = new LruCache<String, ValueHolder<PostComments>>(25);
    
    /**
     * Image posts pages keyed "permalink/page", e.g. "abc/2".
     */
    private final LruCache<String, ValueHolder<Posts>> postsOfImagesCache 
           = new LruCache<String, ValueHolder<Posts>>(25);
    
    /**
     * Passion-match details keyed "viewer:target" from both permalinks, so two logged-in users
     * never share an entry.
     */
    private final LruCache<String, ValueHolder<PassionMatchProfileDetails>> passionMatchProfileDetailsCache 
           = new LruCache<String, ValueHolder<PassionMatchProfileDetails>>(25);
       
    /**
     * The clearing runs before the superclass call, so the caches stay empty even if the login
     * then throws AuthenticationException.
     */
    @Override
    public LoggedUser login(String email, String password) throws AuthenticationException {
    	// Clear profileDetailsCache to read fresh user attributes
        this.profileDetailsCache.evictAll();
        this.passionMatchProfileDetailsCache.evictAll();
        return super.login(email, password);
    }
    
    /**
     * Same clearing as login, for a session restored from a token, and it also stands if
     * authentication fails.
     */
    @Override
    public LoggedUser authenticate(AuthToken authToken) throws AuthenticationException {
    	// Clear profileDetailsCache to read fresh user attributes
        this.profileDetailsCache.evictAll();
        this.passionMatchProfileDetailsCache.evictAll();
    	return super.authenticate(authToken);
    }
    
    @Override
    public UserProfileDetail updateUserAttributes(
    		AuthToken authToken, UserAttributes userAttributes) throws UnprocessableEntityException {
        // Drops only the entry keyed by the caller's own permalink, and does so before the update
        // is sent.
        this.profileDetailsCache.remove(authToken.getPermalink());
        return super.updateUserAttributes(authToken, userAttributes);
    }
    
    @Override
    public UserProfileDetail profileOf(AuthToken authToken, String permalink) 
            throws ProfileNotFoundException, ProfileBlockedException {
        UserProfileDetail value;
        // Avoid caching current user profile
        if(authToken.getPermalink().equalsIgnoreCase(permalink)) {
            value = super.profileOf(authToken, permalink);
        } 
        else {            
            final ValueHolder<UserProfileDetail> holder = this.profileDetailsCache.get(permalink); 
            // A miss or an entry past the threshold leads to a fresh fetch, whose holder replaces
            // the old one. If the fetch throws, nothing is put, and an expired holder stays and is
            // retried on the next call.
            if (holder == null || holder.hasExpired()) {
                Log.d("iLOVE", String.format("UserProfileDetail cache miss or expired (%s) for %s",
                        holder == null ? "null" : holder.hasExpired(), permalink));
                value = super.profileOf(authToken, permalink);
                this.profileDetailsCache.put(permalink, new ValueHolder<UserProfileDetail>(value));
            } else {
                // A hit returns the very object stored earlier, so every caller within the minute
                // shares one instance.
                value = holder.getValue();
            }
        }
        return value;
    }
    
    @Override
    public boolean block(AuthToken authToken, String permalink, boolean messages, String reason, String details) 
           throws ProfileNotFoundException {
        // Remove for reading updated isBlocked status; what was read of the profile goes too
        this.profileDetailsCache.remove(permalink);
        // Every entry goes, whatever permalink it belongs to. The eviction happens before the
        // request and holds even if the request throws.
        this.postsCache.evictAll();
        this.postsOfImagesCache.evictAll();
        this.postCommentsCache.evictAll();
        this.passionMatchProfileDetailsCache.evictAll();
        return super.block(authToken, permalink, messages, reason, details);
    }
    
    @Override
    public boolean unblock(AuthToken authToken, String permalink) 
            throws ProfileNotFoundException {
        // Remove for reading updated isBlocked status
        this.profileDetailsCache.remove(permalink);
        // Only the profile entry is dropped here, and the other caches keep their entries until
        // they expire or are evicted.
        return super.unblock(authToken, permalink);
    }
    
    @Override
    public Posts posts(AuthToken authToken, String permalink, PostsCriteria criteria) 
            throws ProfileNotFoundException, ProfileBlockedException {
        Posts value; 
        // Avoid caching current user profile
        if(authToken.getPermalink().equalsIgnoreCase(permalink)) {
            value = super.posts(authToken, permalink, criteria);
        } 
        else {
            // Only the permalink and the starting page form the key: permalink "abc" with page 3
            // gives "abc:3". Criteria that differ in other fields therefore share one entry.
            String key = String.format("%s:%s", permalink, criteria.startingAtPage());
            ValueHolder<Posts> holder = null;
            // A no-cache request removes the entry and leaves holder null, which forces a fetch.
            // The fresh result is still stored, so later normal calls reuse it.
            if (criteria.isNoCache()) {
                this.postsCache.remove(key);
            } else {
                holder = this.postsCache.get(key);
            }
            if (holder == null || holder.hasExpired()) {
                Log.d("iLOVE", String.format("Posts cache miss or expired (%s) for %s", 
                        holder == null ? "null" : holder.hasExpired(), permalink));
                value = super.posts(authToken, permalink, criteria);
                this.postsCache.put(key, new ValueHolder<Posts>(value));
            } else {
                value = holder.getValue();
            }
        }
        return value;
    }
    
    @Override
    public Posts postsOfImages(AuthToken authToken, String permalink, PostsCriteria criteria)
            throws ProfileNotFoundException {
        Posts value;
        // Avoid caching current user profile
        if(authToken.getPermalink().equalsIgnoreCase(permalink)) {
            value = super.postsOfImages(authToken, permalink, criteria);
        } 
        else {
            // Same scheme as posts with "/" as the separator, e.g. "abc/3", and the no-cache flag
            // works the same way.
            String key = String.format("%s/%s", permalink, criteria.startingAtPage());
            ValueHolder<Posts> holder = null;
            if (criteria.isNoCache()) {
                this.postsOfImagesCache.remove(key);
            } else {
                holder = this.postsOfImagesCache.get(key);
            }
            if (holder == null || holder.hasExpired()) {
                Log.d("iLOVE", String.format("Posts cache miss or expired (%s) for %s", 
                        holder == null ? "null" : holder.hasExpired(), permalink));
                value = super.postsOfImages(authToken, permalink, criteria);
                this.postsOfImagesCache.put(key, new ValueHolder<Posts>(value));
            } else {
                value = holder.getValue();
            }
        }
        return value;
    }
    
    @Override
    public PostComments postComments(AuthToken authToken, String permalink, int id, PostCommentCriteria criteria) {
        PostComments value; 
        // Avoid caching current user profile
        if(authToken.getPermalink().equalsIgnoreCase(permalink)) {
            value = super.postComments(authToken, permalink, id, criteria);
        } 
        else {
	        // Example key: permalink "abc", post 7 and page 2 give "abc/7:2".
	        final String key = String.format("%s/%s:%s", permalink, id, criteria.startingAtPage()); 
	        ValueHolder<PostComments> holder = this.postCommentsCache.get(key); 
	        if (holder == null || holder.hasExpired()) {
	            Log.d("iLOVE", String.format("PostComments cache miss or expired (%s) for %s:%s", 
                        holder == null ? "null" : holder.hasExpired(), permalink, id));
	            value = super.postComments(authToken, permalink, id, criteria);
	            this.postCommentsCache.put(key, new ValueHolder<PostComments>(value));
	        } else {
	            value = holder.getValue();
	        }
        }
        return value;
    }
     
    @Override
    public PostComment postComment(AuthToken authToken, String permalink, int id, String comment) 
              throws UnprocessableEntityException {
        // Invalidate the posts cache and comments cache
    	this.postsCache.evictAll();
    	this.postsOfImagesCache.evictAll();
        this.postCommentsCache.evictAll();
        return super.postComment(authToken, permalink, id, comment);
    }
    
    @Override
    public boolean postCommentDelete(AuthToken authToken, String permalink, int id, int commentId) {
        // Invalidate the posts cache and comments cache
    	this.postsCache.evictAll();
    	this.postsOfImagesCache.evictAll();
        this.postCommentsCache.evictAll();
        return super.postCommentDelete(authToken, permalink, id, commentId);
    }
    
    @Override
    public int postLove(AuthToken authToken, String permalink, int id) 
            throws UnprocessableEntityException {
        // Invalidate the posts cache and comments cache
    	this.postsCache.evictAll();
    	this.postsOfImagesCache.evictAll();
        this.postCommentsCache.evictAll();
        return super.postLove(authToken, permalink, id);
    }
    
    @Override
    public int postUnlove(AuthToken authToken, String permalink, int id) 
            throws UnprocessableEntityException {
    	// Invalidate the posts cache and comments cache
    	this.postsCache.evictAll();
    	this.postsOfImagesCache.evictAll();
        this.postCommentsCache.evictAll();
        return super.postUnlove(authToken, permalink, id);
    }
    
    @Override
    public PassionMatchProfileDetails passionMatchProfileDetails(AuthToken authToken, String permalink)
    		 throws ProfileNotFoundException, ProfileBlockedException {
    	// Unlike the other reads, the logged-in user's own permalink is not skipped here. Viewer
    	// "abc" looking at "xyz" uses key "abc:xyz".
    	final String key = String.format("%s:%s", authToken.getPermalink(), permalink); 
    	ValueHolder<PassionMatchProfileDetails> holder = this.passionMatchProfileDetailsCache.get(key); 
        if (holder == null || holder.hasExpired()) {
            Log.d("iLOVE", String.format("PassionMatchProfileDetails cache miss or expired (%s) for %s", 
                    holder == null ? "null" : holder.hasExpired(), key));
        	PassionMatchProfileDetails value = super.passionMatchProfileDetails(authToken, permalink);
            this.passionMatchProfileDetailsCache.put(key, new ValueHolder<PassionMatchProfileDetails>(value));
            return value;
        } else {
            return holder.getValue();            
        }
    }
    
    @Override 
    public Message sendVirtualGift(AuthToken authToken, String permalink, int giftId) 
            throws UnprocessableEntityException {
        // Drops the recipient's profile so the next profileOf refetches it instead of serving the
        // copy read before the gift.
        this.profileDetailsCache.remove(permalink);
        return super.sendVirtualGift(authToken, permalink, giftId);
    }

    @Override 
    public boolean addPassion(AuthToken authToken, int passionId) 
    		throws UnprocessableEntityException {
    	// Clear profileDetailsCache to read fresh user attributes, and the passion-match details
    	// that rest on the passions
        this.profileDetailsCache.evictAll();
        this.passionMatchProfileDetailsCache.evictAll();
        return super.addPassion(authToken, passionId);
    }
    
    @Override 
    public boolean removePassion(AuthToken authToken, int passionId)
    		throws UnprocessableEntityException  {
    	// Clear profileDetailsCache to read fresh user attributes, and the passion-match details
    	// that rest on the passions
        this.profileDetailsCache.evictAll();
        this.passionMatchProfileDetailsCache.evictAll();
        return super.removePassion(authToken, passionId);
    }
    
    /**
     * Pairs a cached value with the time it was stored. If the superclass returned null, the
     * holder wraps null, and hits return null until the entry expires.
     */
    private static class ValueHolder<T> implements Serializable {
        private T value;
        private long timestamp;
        
        public ValueHolder(T value) {
            this.value = value;            
            // The stamp is set only here, so a hit never extends an entry's life. An entry stored
            // at t expires a minute after t, however often it is read.
            updateTimestamp();
        }
        
        T getValue() {
            return this.value;
        }
        
        // Check if Value came from cache with an expiration of one minute
        boolean hasExpired() {
            // Age follows the wall clock, as System.currentTimeMillis does.
            return System.currentTimeMillis() - this.timestamp > EXPIRED_THRESHOLD;
        }
        
        private void updateTimestamp() {
            this.timestamp = System.currentTimeMillis();
        }
    }    
    
}
