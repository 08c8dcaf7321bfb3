/*
 * A screen where the user chooses an address and hands it back to the caller that started it. The
 * address comes either from typing, with suggestions looked up through the API, or from
 * reverse-geocoding the user's known location. setLocation is the single writer of currentAddress
 * and of the two text views. While it runs it raises initializingLocation, so the text watcher
 * skips lookups for text set in code. The up button ends the activity with the chosen address.
 */
package com.ralrevel.dating.feature.matches.criteria;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.config.ExceptionNotifier;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.signup.LocationAdapter;
import com.ralrevel.dating.service.location.LocationUpdateIntentService;
import com.ralrevel.dating.service.location.LocationUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.ApplicationUtils;

import java.util.List;

import javax.inject.Inject;

@Analytics("Matches/Criteria/Location")
public class LocationSelectorActivity extends ILoveActivity {

    /**
     * This request code identifies the round trip to the system location settings in
     * onActivityResult.
     */
    private static final int LOCATION_SETTINGS_REQUEST = 500;

    @Inject AsyncApi asyncApi;
    @Inject CurrentUser currentUser;

    @InjectView(R.id.location_selector_location) TextView locationView;
    @InjectView(R.id.location_selector_location_autocomplete) AutoCompleteTextView locationAutoComplete;

    private LocationAdapter locationAdapter;

    /**
     * This is true only while setLocation is changing text, so onTextChanged does not start a
     * search for text it did not come from the user.
     */
    private boolean initializingLocation;

    /**
     * It starts from the intent's "address" extra, possibly null, and is replaced each time
     * setLocation completes.
     */
    private Address currentAddress;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_selector);
        initActionBar();
        initLocation();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow commits the current choice instead of only going back.
                // onCommitLocation is protected, so a subclass can change what committing does.
                onCommitLocation(currentAddress);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCATION_SETTINGS_REQUEST:
                // Back from the location settings: refresh the user's location
                final Intent locationUpdateIntent = new Intent(this, LocationUpdateIntentService.class);
                startService(locationUpdateIntent);
                break;
        }
    }

    @OnClick(R.id.location_selector_location_gps)
    public void onGpsClick(final View v) {
        ViewUtils.hideKeyboard(self(), locationAutoComplete);
        // A null location prompts the user to turn on GPS. A location that is present but not
        // valid does nothing.
        if (null == currentUser.getLocation()) {
            informUserToActivateGps();
        }
        else {
            if (LocationUtils.isValid(currentUser.getLocation())) {
                // The user's location is reverse-geocoded asynchronously. The result is shown in
                // short form in locationView, and the autocomplete field is cleared.
                currentUser.locate(currentUser.getLocation(), new AsyncCallback<Address>(this) {
                    @Override
                    public void onSuccess(Address result) {
                        setLocation(result, true);
                    }
                });
            }
        }
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.profile_location);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initLocation() {
        // This is the same "address" key that notifyResult uses for the result.
        currentAddress = getIntent().hasExtra("address") ? (Address) getIntent().getParcelableExtra("address") : null;
        setLocation(currentAddress, true);
        initLocationAutoCompletion();
    }

    private void initLocationAutoCompletion() {
        // Suggestions appear only once at least three characters are typed.
        locationAutoComplete.setThreshold(3);
        locationAutoComplete.setAdapter((locationAdapter = new LocationAdapter(self())));
        locationAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit by the user sends the whole current text to the locate API and
                // appends the results to the adapter. The checks skip edits made in code and edits
                // made after the activity or view is gone.
                if (!initializingLocation && ActivityUtils.isActivityStillRunning(self()) && null != locationAutoComplete) {
                    final String query = locationAutoComplete.getText().toString();
                    asyncApi.locate(query, new ProgressIndeterminateCallback<List<Address>>(self()) {
                        @Override
                        public void onSuccess(List<Address> result) {
                            locationAdapter.addAll(result);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Text is always treated as invalid so that fixText can pick a single remaining suggestion
        locationAutoComplete.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                String text = null;
                // A suggestion is filled in only when exactly one remains. It is stored as the
                // current address in full form. Otherwise the method returns null.
                if (1 == locationAdapter.getCount() && ActivityUtils.isActivityStillRunning(self()) && null != locationAutoComplete) {
                    final Address address = locationAdapter.getAddress(0);
                    setLocation(address, false);
                    text = LocationUtils.formatAddress(address);
                }
                return text;
            }
        });

        locationAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped suggestion becomes the current address, shown in full in the
                // autocomplete field.
                setLocation(locationAdapter.getAddress(position), false);
                ViewUtils.hideKeyboard(self(), locationAutoComplete);
            }
        });

        locationAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled;
                switch (actionId) {
                    // Done only hides the keyboard and leaves the current address as it is.
                    case EditorInfo.IME_ACTION_DONE:
                        ViewUtils.hideKeyboard(self(), locationAutoComplete);
                        handled = true;
                        break;

                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
    }

    private void setLocation(Address address, boolean useShortFormat) {
        // The flag is raised before any text changes and is lowered in finally, so an exception
        // cannot leave the watcher switched off.
        initializingLocation = true;
        try {
            locationAutoComplete.setError(null);
            // In short form the address goes to locationView and the autocomplete field is
            // emptied. In full form it goes to the autocomplete field and locationView is emptied.
            final String addressText = (useShortFormat) ? LocationUtils.formatShortAddress(address) : LocationUtils.formatAddress(address);
            if (useShortFormat) {
                locationView.setText(addressText);
                locationAutoComplete.setText(null);
            }
            else {
                // Text that already matches is not written again, for example after the user picks
                // the suggestion whose text is already shown.
                if (!addressText.equals(locationAutoComplete.getText().toString())) {
                    locationAutoComplete.setText(addressText);
                }
                locationView.setText(null);
            }
            // This is reached only if formatting and the view updates succeed, so a failure keeps
            // the previous address.
            currentAddress = address;
        }
        catch (Exception ex) {
            // Any failure is reported as a warning together with the address and is not rethrown.
            ApplicationUtils.getInstance(self(), ExceptionNotifier.class).notifyAsWarning(ex, String.format("setLocation(%s)", String.valueOf(address)));
        }
        finally {
            initializingLocation = false;
        }
    }

    private void informUserToActivateGps() {
        ILoveAlertDialog.newEnableGps(self(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startLocationSettings();
            }
        }).show();
    }

    private void startLocationSettings() {
        final Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // On return, onActivityResult matches this request code and starts the location update
        // service.
        startActivityForResult(settingsIntent, LOCATION_SETTINGS_REQUEST);
    }

    protected CurrentUser getCurrentUser() {
        return currentUser;
    }

    protected void onCommitLocation(final Address currentAddress) {
        notifyResult(currentAddress);
    }

    private void notifyResult(final Address currentAddress) {
        // With no address chosen, the activity finishes without calling setResult, so the caller
        // gets the default canceled result.
        if (null != this.currentAddress) {
            final Intent data = new Intent();
            data.putExtra("address", currentAddress);
            setResult(RESULT_OK, data);
        }
        finish();
    }

}
