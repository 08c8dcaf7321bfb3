/*
 * Applies favorited-profile results from a profile screen to a list adapter. It either updates the
 * favorite and match flags of profiles already listed, or inserts profiles that are not yet
 * listed.
 */
package com.ralrevel.dating.feature.profile.observer;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.ui.userprofile.UserProfilesAdapter;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;

public class FavoritedProfileObserver {

  public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter) {
    // Defaults to tag-only mode, so no new rows are ever added.
    handleActivityResult(event, adapter, true);
  }

  public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter, boolean tagOnly) {
    if (event.isRequestCode(Constants.PROFILE_UPDATED_REQUEST_CODE) && adapter.isNotEmpty() && event.getData() != null && event.getData().hasExtra("favoritedProfiles")) {
      UserProfiles favoriredProfiles = (UserProfiles) event.getData().getSerializableExtra("favoritedProfiles");
      for (UserProfile favoritedProfile : favoriredProfiles.getUserProfiles()) {
        UserProfile foundProfile = adapter.find(favoritedProfile);
        // An unlisted profile is appended only when tagOnly is false; in that mode a listed
        // profile is left unchanged.
        if (foundProfile == null) {
          if (!tagOnly) {
            adapter.add(favoritedProfile);
          }
        } else if (tagOnly && !foundProfile.isFavorited()) {
          foundProfile.setFavorited(favoritedProfile.isFavorited());
          foundProfile.setMatched(favoritedProfile.isMatched());
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

}
