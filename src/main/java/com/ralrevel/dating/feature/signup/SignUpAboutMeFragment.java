/*
 * Collects the birthday with a date picker and the place with a separate selector activity, and
 * keeps both across recreation in the saved state. On first creation the birthday is taken from
 * Facebook data in the activity's intent, if there is any. Only the birthday is checked and merged
 * into the registration attributes. A picked place is not set directly: it is posted as an
 * "address" change, and only reaches the field when that event comes back through
 * onAttributeChangedEvent.
 */
package com.ralrevel.dating.feature.signup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ralrevel.dating.R;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.feature.matches.criteria.LocationSelectorActivity;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.service.location.LocationUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.ValidationUtils;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

/**
 * Sign-up page for the birthday and the place. The birthday must give an age in the allowed range.
 * A place picked here goes out as an "address" change, which the activity takes as the location
 * to register with; without one the activity's own location is sent.
 */
public class SignUpAboutMeFragment extends SignUpBaseFragment {

    /**
     * Request code matched when the selector's result comes back after resume.
     */
    private static final int LOCATION_REQUEST = 110;

    private EditText birthdayText;
    private EditText locationText;

    /**
     * Null until picked or filled from Facebook, and null fails isValid.
     */
    private Calendar birthday;
    /**
     * Shown in the location field only; merge does not send it.
     */
    private Address address;

    @Override
    protected boolean isValid() {
        boolean valid = true;
        // Only the first failing check shows: missing, then too young, then too old.
        if (birthday == null) {
            setErrorOn(birthdayText, R.string.signup_birthday_missing, true);
            valid = false;
        } else if (!ValidationUtils.isOlderEnough(birthday)) {
            setErrorOn(birthdayText, R.string.error_user_date_of_birth_not_old_enough, true);
            valid = false;
        } else if (ValidationUtils.isTooOld(birthday)) {
            setErrorOn(birthdayText, R.string.signup_birthday_too_old, true);
            valid = false;
        }
        return valid;
    }

    @Override
    protected void merge(SignUpRegistrationAttributesBuilder builder) {
        builder.birthdate(birthday);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_about_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        birthdayText = (EditText) view.findViewById(R.id.signup_birthday);
        locationText = (EditText) view.findViewById(R.id.signup_location);

        // Saved state wins over the Facebook birthday, so a date changed by hand survives
        // recreation.
        if (savedInstanceState != null) {
            birthday = (Calendar) savedInstanceState.getSerializable("birthday");
            address = savedInstanceState.getParcelable("address");
        } else {
            FacebookData fbData = (FacebookData) IntentUtils.getExtraFrom(getActivity().getIntent());
            if (fbData != null) {
                birthday = fbData.getBirthday();
            }
        }
        // Both setters run even for null values, so the fields are filled and any old errors
        // cleared.
        setBirthday(birthday);
        setAddress(address);

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationSelectorActivity.class);
                if (address != null) {
                    intent.putExtra("address", address);
                }
                startActivityForResult(intent, LOCATION_REQUEST);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("birthday", birthday);
        outState.putParcelable("address", address);
    }

    /**
     * The place found for the activity's location, or the one picked here.
     */
    @Subscribe
    public void onAttributeChangedEvent(SignUpEvents.AttributeChangedEvent event) {
        if (event.is("address")) {
            setAddress((Address) event.getValue());
        }
    }

    /**
     * Posted once resumed, when the activity listens again.
     */
    @Subscribe
    public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
        if (event.isRequestCode(LOCATION_REQUEST) && event.getResultCode() == Activity.RESULT_OK && event.getData() != null) {
            // Sets nothing itself; the field changes only when the posted event returns to
            // onAttributeChangedEvent.
            fireAttributeChanged("address", event.getData().getParcelableExtra("address"));
        }
    }

    private void showBirthdayPicker() {
        Calendar shown = birthday;
        // Without a birthday, the picker opens at today minus the minimum age. For example, with a
        // minimum age of 18 it opens 18 years back.
        if (shown == null) {
            shown = Calendar.getInstance();
            shown.add(Calendar.YEAR, -ValidationUtils.MINIMUM_AGE);
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() drops the time of day, so the birthday is midnight of the picked date.
                // The month is 0-based, as DatePicker passes it.
                picked.clear();
                picked.set(year, monthOfYear, dayOfMonth);
                setBirthday(picked);
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setBirthday(Calendar birthday) {
        this.birthday = birthday;
        // Each new date clears an earlier validation error.
        birthdayText.setError(null);
        // Shown in the device's date format; null empties the field.
        birthdayText.setText(birthday == null ? null : DateFormat.getDateFormat(getActivity()).format(birthday.getTime()));
    }

    private void setAddress(Address address) {
        this.address = address;
        locationText.setError(null);
        // Shown in the short address form, and null empties the field.
        locationText.setText(address == null ? null : LocationUtils.formatShortAddress(address));
    }
}
