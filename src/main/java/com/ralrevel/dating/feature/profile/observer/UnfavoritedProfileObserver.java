/*
 * Applies unfavorited-profile results from a profile screen to a list adapter: each returned
 * profile that is already listed either has its favorite flag cleared or is removed outright.
 */
package com.ralrevel.dating.feature.profile.observer;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.ui.userprofile.UserProfilesAdapter;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;

public class UnfavoritedProfileObserver {

  public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter) {
    // Defaults to tag-only mode, which keeps the rows and only clears the flag.
    handleActivityResult(event, adapter, true);
  }

  public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter, boolean tagOnly) {
    if (event.isRequestCode(Constants.PROFILE_UPDATED_REQUEST_CODE) && adapter.isNotEmpty() && event.getData() != null && event.getData().hasExtra("unfavoritedProfiles")) {
      UserProfiles unfavoritedProfiles = (UserProfiles) event.getData().getSerializableExtra("unfavoritedProfiles");
      for (UserProfile unfavoritedProfile : unfavoritedProfiles.getUserProfiles()) {
        UserProfile foundProfile = adapter.find(unfavoritedProfile);
        // Profiles not found in the adapter are skipped in both modes.
        if (foundProfile != null) {
          if (tagOnly) {
            foundProfile.setFavorited(false);
            // The views are refreshed once for each matched profile, not once after the loop.
            adapter.notifyDataSetChanged();
          } else {
            adapter.remove(unfavoritedProfile);
          }
        }
      }
    }
  }

}
