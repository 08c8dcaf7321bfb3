/*
 * Removes one unblocked profile, passed as the "unblocked" extra, from a list adapter when a
 * profile screen returns with the profile-updated request code.
 */
package com.ralrevel.dating.feature.profile.observer;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.ui.userprofile.UserProfilesAdapter;
import com.jestadigital.ilove.api.domain.UserProfile;

public class UnblockedProfileObserver {

  public static void handleActivityResult(final OnPostResumeActivityResultEvent event, final UserProfilesAdapter adapter) {
    switch (event.getRequestCode()) {
      case Constants.PROFILE_UPDATED_REQUEST_CODE:
        if (event.getData() != null && event.getData().hasExtra("unblocked")) {
          UserProfile unblockedProfile = (UserProfile) event.getData().getSerializableExtra("unblocked");
          // An empty adapter is left alone, and any other request code reaches the default branch
          // and does nothing.
          if (!adapter.isEmpty()) {
            adapter.remove(unblockedProfile);
          }
        }
        break;
      default:
        break;
    }
  }

}
