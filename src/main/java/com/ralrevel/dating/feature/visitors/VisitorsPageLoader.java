/*
 * Loads the visitors list in one request. hasMoreData is always false, so there is never a second
 * page. loadPage looks up the CurrentUser instance from the context and asks it for the visitors,
 * handing the caller's callback straight through.
 */
package com.ralrevel.dating.feature.visitors;

import android.content.Context;

import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.profile.ProfilePageLoader;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.UserProfiles;

public class VisitorsPageLoader implements ProfilePageLoader {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean hasMoreData() {
		return false;
	}

	@Override
	public void loadPage(Context context, AsyncCallback<UserProfiles> callback) {
		getCurrentUser(context).visitors(callback);
	}

	private CurrentUser getCurrentUser(Context context) {
		return ApplicationUtils.getInstance(context, CurrentUser.class);
	}
}
