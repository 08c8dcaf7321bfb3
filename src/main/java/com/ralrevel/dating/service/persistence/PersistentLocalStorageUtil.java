package com.ralrevel.dating.service.persistence;

import android.app.Activity;
import android.content.Context;

import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.domain.MyProfileImpl;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.search.SearchCriteria;

import java.io.Serializable;

/**
 * Static helpers over the shared storage. Keys are prefixed with the activity class name or a
 * permalink, so equal keys from different screens do not collide.
 */
public class PersistentLocalStorageUtil {
	
	private static final String OLD_PERSISTENCE_MY_PROFILE_KEY = "myProfileDetail";
	private static final String OLD_PERSISTENCE_SEARCH_CRITERIA_KEY = "preferredSearchCriteria";
	
	private static final String PERSISTENCE_MY_PROFILE_KEY = "_myProfile_";
	private static final String PERSISTENCE_SEARCH_CRITERIA_KEY = "searchCriteria";

	public static MyProfile getMyProfile(Context context) {
		
		return getMyProfile(getLocalStorage(context));
	}

	public static MyProfile getMyProfile(PersistentLocalStorage localStorage) {
		
		// If the new key is empty, this falls back to the legacy entry, converts it, clears the
		// legacy key and stores the converted profile under the new key.
		MyProfile profile = localStorage.get(MyProfile.class, PERSISTENCE_MY_PROFILE_KEY);
		if (profile == null) {
			UserProfileDetail oldData = localStorage.get(UserProfileDetail.class, OLD_PERSISTENCE_MY_PROFILE_KEY);
			if (oldData != null) {
				localStorage.clear(OLD_PERSISTENCE_MY_PROFILE_KEY);
				profile = new MyProfileImpl(oldData, false, null, null, null);
				localStorage.put(PERSISTENCE_MY_PROFILE_KEY, profile);
			}
		}
		return profile;
	}

	public static void putMyProfile(Context context, MyProfile profile) {
		
		if (profile == null) {
			// A null profile deletes the stored entry instead of storing null.
			getLocalStorage(context).remove(MyProfile.class, PERSISTENCE_MY_PROFILE_KEY);
		} else {
			getLocalStorage(context).put(PERSISTENCE_MY_PROFILE_KEY, profile);
		}
	}
	
	public static SearchCriteria getSearchCriteria(Context context, String permalink) {

		// Keys look like "<permalink>:searchCriteria". The legacy key is shared by all permalinks
		// and is read until the first put clears it.
		SearchCriteria searchCriteria = getLocalStorage(context).get(SearchCriteria.class, buildKey(permalink, PERSISTENCE_SEARCH_CRITERIA_KEY));
		if (searchCriteria == null) {
			searchCriteria = getLocalStorage(context).get(SearchCriteria.class, OLD_PERSISTENCE_SEARCH_CRITERIA_KEY);
		} 
		
		return searchCriteria;
	}

	public static void putSearchCriteria(Context context, String permalink, SearchCriteria searchCriteria) {

		PersistentLocalStorage storage = getLocalStorage(context);
		storage.put(buildKey(permalink, PERSISTENCE_SEARCH_CRITERIA_KEY), searchCriteria);
		// The legacy entry is removed after the new one is written, so later reads no longer fall
		// back to it.
		storage.clear(OLD_PERSISTENCE_SEARCH_CRITERIA_KEY);
	}

	public static void clearSearchCriteria(Context context, String permalink) {

		PersistentLocalStorage storage = getLocalStorage(context);
		storage.remove(SearchCriteria.class, buildKey(permalink, PERSISTENCE_SEARCH_CRITERIA_KEY));
	}

	public static void put(Activity activity, String key, Serializable value) {
		
		// A finishing activity drops its entry instead of storing it, so the value only carries
		// over while the same activity class is recreated.
		if (activity.isFinishing()) {
			getLocalStorage(activity).clear(buildKey(activity, key));
		} else {
			getLocalStorage(activity).put(buildKey(activity, key), value);
		}
	}

	public static void clear(Activity activity, String key) {
		
		getLocalStorage(activity).clear(buildKey(activity, key));
	}

	public static void putBoolean(Activity activity, String key, boolean value) {
		
		if (activity.isFinishing()) {
			getLocalStorage(activity).clear(buildKey(activity, key));
		} else {
			// The boolean is autoboxed to Boolean, which is Serializable; putInt does the same
			// with Integer.
			getLocalStorage(activity).put(buildKey(activity, key), value);
		}
	}

	public static void putInt(Activity activity, String key, int value) {
		
		if (activity.isFinishing()) {
			getLocalStorage(activity).clear(buildKey(activity, key));
		} else {
			getLocalStorage(activity).put(buildKey(activity, key), value);
		}
	}

	/**
	 * Returns preserved value from local storage for the given {@link Activity} keyed by string and with specific type.
	 * @param activity used for surrounding activity context
	 * @param type derived from this class
	 * @param key not null
	 * @param initialValue if given then this is returned otherwise the value from the local storage is read and returned
	 * @return {@code T} or null if the given initialValue is null and there is no stored value
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T get(Activity activity, Class<T> type, String key, T initialValue) {
		
		// A non-null initial value is returned without touching storage.
		return initialValue == null ? getLocalStorage(activity).get(type, buildKey(activity, key)) : initialValue;
	}
	
	/**
	 * Returns boolean preserved value from local storage for the given {@link Activity}.
	 * @param activity used for surrounding activity context
	 * @param key not null
	 * @return <code>false</code> if there is no instance of {@link Boolean}
	 */
	public static boolean getBoolean(Activity activity, String key) {
		
		Boolean value = getLocalStorage(activity).get(Boolean.class, buildKey(activity, key));
		return value == null ? false : value;
	}


	/**
	 * Returns int preserved value from local storage for the given {@link Activity}.
	 * @param activity used for surrounding activity context
	 * @param key not null
	 * @return <code>0</code> if there is no instance of {@link Integer}
	 */
	public static int getInt(Activity activity, String key, int initialValue) {
		
		// Because 0 means "not given", a caller cannot pass 0 to override a stored non-zero value.
		if (initialValue == 0) { // only read the stored value if no initial value was given
			Integer value = getLocalStorage(activity).get(Integer.class, buildKey(activity, key));
			initialValue = value == null ? 0 : value;
		}
		return initialValue;
	}
	
	private static String buildKey(Activity activity, String key) {
		
		// The fully qualified class name is the prefix, so all instances of one activity class
		// share entries. For example, "a.b.HomeActivity" with key "tab" gives
		// "a.b.HomeActivity:tab".
		return buildKey(activity.getClass().getName(), key);
	}

	private static String buildKey(String prefix, String key) {
		
		return String.format("%s:%s", prefix, key);
	}
	
	private static PersistentLocalStorage getLocalStorage(Context context) {
		
		return ApplicationUtils.getInstance(context, PersistentLocalStorage.class);
	}
}
