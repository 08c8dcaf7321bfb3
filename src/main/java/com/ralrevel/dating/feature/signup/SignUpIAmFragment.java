/*
 * Asks for the user's gender with a two-button radio group. Checking a button posts a "gender"
 * attribute event, and clicking either button also asks the wizard to go to the next page. isValid
 * requires a selection and alerts when none is made, and merge copies that selection into the
 * registration builder.
 */
package com.ralrevel.dating.feature.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.util.AlertUtils;
import com.jestadigital.ilove.api.domain.Gender;

public class SignUpIAmFragment extends SignUpBaseFragment {

    @InjectView(R.id.signup_gender_x)
    RadioGroup genderGroup;

    @InjectView(R.id.signup_gender_male)
    RadioButton genderMaleButton;

    @InjectView(R.id.signup_gender_female)
    RadioButton genderFemaleButton;

    @Override
    protected boolean isValid() {
        boolean valid = getSelectedGender() != null;
        showError(!valid);
        return valid;
    }

    @Override
    protected void merge(SignUpRegistrationAttributesBuilder builder) {
        builder.gender(getSelectedGender());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_i_am, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initButtons();
    }

    private void initButtons() {
        // The event's gender comes from the checked button's tag, while getSelectedGender maps
        // ids. Each button's tag must therefore name a Gender, or the two can disagree.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton r = (RadioButton) findViewById(checkedId);
                Gender gender = Gender.get((String) r.getTag());
                fireAttributeChanged("gender", gender);
            }
        });
        View.OnClickListener fireNextPageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireGoNextPage();
            }
        };
        genderMaleButton.setOnClickListener(fireNextPageListener);
        genderFemaleButton.setOnClickListener(fireNextPageListener);
    }

    private Gender getSelectedGender() {
        final Gender result;
        int checkedRadioButtonId = genderGroup.getCheckedRadioButtonId();

        // Maps the checked id to a Gender. No selection (id -1) or any other id gives null, which
        // fails isValid.
        switch (checkedRadioButtonId) {
            case R.id.signup_gender_male:
                result = Gender.MALE;
            break;
            case R.id.signup_gender_female:
                result = Gender.FEMALE;
            break;
            default:
                result = null;
            break;
        }
        return result;
    }

    private void showError(boolean show) {
        // Only alerts; passing false does nothing, since there is no error state to clear.
        if (show) {
            AlertUtils.alert(this.self(), R.string.signup_create_profile, R.string.signup_gender_missing);
        }

    }
}
