package com.ralrevel.dating.feature.profile.info;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.feature.matches.criteria.LocationSelectorActivity;
import com.jestadigital.ilove.api.domain.UserAttributesBuilder;
import com.jestadigital.ilove.api.domain.UserProfileDetail;

/**
 * Picks the place of the user's own profile and saves it on the server. The result always carries
 * the profile under "profile", and "dirty" tells whether the place changed; leaving without a new
 * place gives the profile as it was.
 */
@Analytics("MyProfile/Info/Location")
public class MyLocationSelectorActivity extends LocationSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyResult(getCurrentUser().getMyProfile(), false);
    }

    @Override
    protected void onCommitLocation(Address address) {
        if (address == null) {
            finish();
            return;
        }
        UserAttributesBuilder builder = new UserAttributesBuilder()
                .put("latlng", address.getLatitude() + "," + address.getLongitude())
                .put("city", address.getLocality())
                .put("country_code", address.getCountryCode())
                .put("postcode", address.getPostalCode());
        getCurrentUser().updateUserAttributes(builder.build(), new SubmitProgressDialogCallback<UserProfileDetail>(this) {
            @Override
            public void onSuccess(UserProfileDetail profile) {
                notifyResult(profile, true);
                finish();
            }
        });
    }

    private void notifyResult(UserProfileDetail profile, boolean dirty) {
        Intent data = new Intent();
        data.putExtra("profile", profile);
        data.putExtra("dirty", dirty);
        setResult(RESULT_OK, data);
    }
}
