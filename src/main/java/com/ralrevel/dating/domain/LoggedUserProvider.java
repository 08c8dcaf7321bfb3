/*
 * Builds the logged-in user for Guice by pairing the auth token kept in shared preferences with
 * the profile kept in persistent local storage. The result is null unless both are found, so
 * anything injected with it must handle there being no logged user.
 */
package com.ralrevel.dating.domain;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.ralrevel.dating.service.persistence.PersistentLocalStorage;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageUtil;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.login.LoggedUserImpl;

public class LoggedUserProvider implements Provider<LoggedUser> {

	/**
	 * Both dependencies are optional injections, so either field stays null when no binding
	 * exists; get passes them on unchecked.
	 */
	@Inject(optional = true)
	private Context context;
	@Inject(optional = true)
	private PersistentLocalStorage localStorage;
	
	@Override
	public LoggedUser get() {
		AuthToken authToken = SharedPreferenceUtils.getAuthToken(context);
		if (authToken != null) {
			MyProfile myProfile = PersistentLocalStorageUtil.getMyProfile(localStorage);
			if (myProfile != null) {
				return new LoggedUserImpl(authToken, myProfile);
			}
		}
		return null;
	}
	
}
