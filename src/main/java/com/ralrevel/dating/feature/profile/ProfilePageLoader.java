/*
 * Serializable source of more profile pages, so it can be passed as an Intent extra; loadPage
 * delivers each page through the AsyncCallback.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;

import com.ralrevel.dating.api.AsyncCallback;
import com.jestadigital.ilove.api.domain.UserProfiles;

import java.io.Serializable;

public interface ProfilePageLoader extends Serializable {
	public boolean hasMoreData();

	public void loadPage(Context context, AsyncCallback<UserProfiles> callback);
}
