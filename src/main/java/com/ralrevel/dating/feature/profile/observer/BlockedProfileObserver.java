/*
 * Applies blocked-profile results from a profile screen to a list adapter: each blocked profile is
 * removed from the list, or added back when reversed.
 */
package com.ralrevel.dating.feature.profile.observer;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.ui.userprofile.UserProfilesAdapter;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;

public class BlockedProfileObserver {

  /**
   * The default direction removes blocked profiles from the list.
   */
  public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter) {
    handleActivityResult(event, adapter, false);
  }

  public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter, boolean reverse) {
    // All four conditions must hold: the request code matches, the adapter already has items, and
    // the result intent exists and carries the extra; otherwise nothing changes.
    if (event.isRequestCode(Constants.PROFILE_UPDATED_REQUEST_CODE) && adapter.isNotEmpty() && event.getData() != null && event.getData().hasExtra("blockedProfiles")) {
      UserProfiles blockedProfiles = (UserProfiles) event.getData().getSerializableExtra("blockedProfiles");
      for (UserProfile blockedProfile : blockedProfiles.getUserProfiles()) {
        if (reverse) {
          adapter.add(blockedProfile);
        } else {
          adapter.remove(blockedProfile);
        }
      }
    }
  }

}
