/*
 * Runs the sign-up page where the user picks which gender to look for. A checked-change listener
 * publishes each choice as a targetGender attribute change, and tapping any of the three buttons
 * moves to the next page. isValid shows an alert when nothing is checked, and merge writes the
 * selected value into the registration builder.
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
import com.jestadigital.ilove.api.domain.TargetGender;

public class SignUpLookingForFragment extends SignUpBaseFragment {

    @InjectView(R.id.signup_target_gender_guys)
    RadioButton targetGenderGuysButton;

    @InjectView(R.id.signup_target_gender_girls)
    RadioButton targetGenderGirlsButton;

    @InjectView(R.id.signup_target_gender_x)
    RadioGroup targetGenderGroup;

    @InjectView(R.id.signup_target_gender_both)
    RadioButton targetGenderBothButton;

    @Override
    protected boolean isValid() {
        // getSelectedTargetGender is null when no button is checked, which is the only failing
        // case.
        boolean valid = getSelectedTargetGender() != null;
        showError(!valid);
        return valid;
    }

    @Override
    protected void merge(SignUpRegistrationAttributesBuilder builder) {
        builder.targetGender(getSelectedTargetGender());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_looking_for, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initButtons();
    }

    private void initButtons() {
        targetGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the choice through the checked button's tag string with TargetGender.get,
                // while getSelectedTargetGender maps by view id; the two must agree, or listeners
                // and the builder see different values.
                RadioButton button = (RadioButton) findViewById(checkedId);
                TargetGender targetGender = TargetGender.get((String) button.getTag());
                fireAttributeChanged("targetGender", targetGender);
            }
        });

        // One listener is shared by all three buttons: any tap moves to the next page, whichever
        // value it selects.
        View.OnClickListener fireNextPageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireGoNextPage();
            }
        };
        targetGenderGuysButton.setOnClickListener(fireNextPageListener);
        targetGenderGirlsButton.setOnClickListener(fireNextPageListener);
        targetGenderBothButton.setOnClickListener(fireNextPageListener);
    }

    private TargetGender getSelectedTargetGender() {
        TargetGender targetGender;
        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to default and
        // yields null.
        switch (targetGenderGroup.getCheckedRadioButtonId()) {
            case R.id.signup_target_gender_guys:
                targetGender = TargetGender.MALE;
                break;
            case R.id.signup_target_gender_girls:
                targetGender = TargetGender.FEMALE;
                break;
            case R.id.signup_target_gender_both:
                targetGender = TargetGender.BOTH;
                break;
            default:
                targetGender = null;
        }
        return targetGender;
    }

    private void showError(boolean show) {
        if (show) {
            // Titled with signup_create_profile; passing false shows nothing.
            AlertUtils.alert(self(), R.string.signup_create_profile, R.string.signup_target_gender_missing);
        }
    }

}
