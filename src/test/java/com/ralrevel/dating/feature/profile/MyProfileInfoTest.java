/*
 * Robolectric tests that drive the own-profile info screen through its editor activities and check
 * both the row text and the copy stored on the server. Each test starts from a reset server with
 * one registered member and reaches the info screen through openInfo. For every field it taps a
 * row with tapRow, takes the editor from Screens.next and edits it. It then hands the editor's
 * result back to the info screen with Screens.returnResult, and only after that reads the row with
 * valueOf.
 */
package com.ralrevel.dating.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.MaritalStatus;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserAttributesBuilder;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.info.MyLocationSelectorActivity;
import com.ralrevel.dating.feature.profile.info.MyProfileInfoActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditFreeTextActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditHeightActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditInterviewAnswerActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditMultiSelectActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditTargetGenderActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * J23: my profile info opens an editor per row; each saves on the server and the row shows the
 * new value. Then the editors' own checks.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileInfoTest {

    /**
     * The member whose profile is edited; its auth token is used at the end of each test to read
     * the saved profile straight from the server.
     */
    private LoggedUser anna;

    @Before
    public void setUp() {
        // Reset before registering so each test starts from an empty server state rather than one
        // left by an earlier test.
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
    }

    @Test
    public void eachEditorSavesAndItsRowShowsTheNewValue() throws Exception {
        MyProfileInfoActivity info = openInfo();

        // Free text
        tapRow(info, R.id.profile_about_more_about_me_profession);
        EditFreeTextActivity profession = Screens.next(EditFreeTextActivity.class);
        Screens.type(profession, R.id.my_profile_info_free_edittext_value, "Architect");
        Screens.click(profession, R.id.my_profile_info_free_edittext_save);
        Screens.returnResult(profession, info);
        assertEquals("Architect", valueOf(info, R.id.profile_about_more_about_me_profession));

        // A single choice saves on the tap
        tapRow(info, R.id.profile_about_more_about_me_relationship_status);
        EditMultiSelectActivity status = Screens.next(EditMultiSelectActivity.class);
        // Item 1 is expected to read Divorced, and no save button is clicked before the result is
        // returned.
        Screens.clickItem(status.getListView(), 1);
        Screens.returnResult(status, info);
        assertEquals("Divorced", valueOf(info, R.id.profile_about_more_about_me_relationship_status));

        // An interview answer
        ViewGroup interview = (ViewGroup) info.findViewById(R.id.profile_interview_container);
        // Child 1 of the interview container is the second question, which pairs with
        // getOpenQuestionAnswers().get(1) checked against the server below.
        Screens.click(interview.getChildAt(1).findViewById(R.id.profile_info_row));
        EditInterviewAnswerActivity answer = Screens.next(EditInterviewAnswerActivity.class);
        assertEquals("What does a perfect weekend look like?",
                ((TextView) answer.findViewById(R.id.my_profile_info_interview_title)).getText().toString());
        Screens.type(answer, R.id.my_profile_info_interview_value, "Hiking and a good book");
        Screens.click(answer, R.id.my_profile_info_interview_save);
        Screens.returnResult(answer, info);
        assertEquals("Hiking and a good book",
                ((TextView) interview.getChildAt(1).findViewById(R.id.profile_info_row_value)).getText().toString());

        // The place, found by name
        tapRow(info, R.id.profile_about_general_info_location_info);
        final MyLocationSelectorActivity place = Screens.next(MyLocationSelectorActivity.class);
        final AutoCompleteTextView name = (AutoCompleteTextView) place.findViewById(R.id.location_selector_location_autocomplete);
        // Only a prefix is typed; the await holds until the suggestion adapter has exactly one
        // place, so position 0 below can only be that place.
        name.setText("Rotter");
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return name.getAdapter().getCount() == 1;
            }
        });
        // The click listener is called directly with position 0 and a null parent and view,
        // choosing the single suggestion without rendering the dropdown.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The selector is left through the action bar's home item, and the next await holds until
        // the activity is finishing so returnResult hands over its final result.
        shadowOf(place).clickMenuItem(android.R.id.home);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return place.isFinishing();
            }
        });
        Screens.returnResult(place, info);
        // The row is only checked with startsWith, while the server check below expects the city
        // to be exactly Rotterdam.
        assertTrue(valueOf(info, R.id.profile_about_general_info_location_info).startsWith("Rotterdam"));

        // A fresh API client reads the profile back, so the four edits are checked on the server
        // and not only on screen.
        UserProfileDetail saved = new RestApiImpl().myProfile(anna.getAuthToken());
        assertEquals("Architect", saved.getProfession());
        assertEquals(MaritalStatus.DIVORCED, saved.getMaritalStatus());
        assertEquals("Hiking and a good book", saved.getOpenQuestionAnswers().get(1).getAnswer());
        assertEquals("Rotterdam", saved.getCity());
    }

    @Test
    public void targetGenderKeepsOneChoiceHeightSavesAndAnUnchangedTextSendsNothing() throws Exception {
        // Setting occupation_text on the server before the screen opens gives the profession
        // editor the starting value Nurse, which the unchanged-save check at the end relies on.
        new RestApiImpl().updateUserAttributes(anna.getAuthToken(),
                new UserAttributesBuilder().put("occupation_text", "Nurse").build());
        MyProfileInfoActivity info = openInfo();

        tapRow(info, R.id.profile_about_general_info_im_interested_in);
        EditTargetGenderActivity target = Screens.next(EditTargetGenderActivity.class);
        ListView genders = target.getListView();
        // After tapping item 1 it must still be checked, so the editor does not leave the list
        // without a choice.
        Screens.clickItem(genders, 1);
        assertTrue("the last choice stays", genders.isItemChecked(1));
        // Adding item 0 and saving is expected to store BOTH on the server and show Both in the
        // row.
        Screens.clickItem(genders, 0);
        Screens.click(target, R.id.my_profile_info_multi_select_list_save);
        Screens.returnResult(target, info);
        assertEquals(TargetGender.BOTH, new RestApiImpl().myProfile(anna.getAuthToken()).getTargetGender());
        assertEquals("Both", valueOf(info, R.id.profile_about_general_info_im_interested_in));

        tapRow(info, R.id.profile_about_more_about_me_height);
        EditHeightActivity height = Screens.next(EditHeightActivity.class);
        ((SeekBar) height.findViewById(R.id.my_profile_info_edit_height_value)).setProgress(54);
        // Progress 54 must read 175 cm in the editor's own label, and again in the row after
        // saving.
        assertEquals("175 cm", ((TextView) height.findViewById(R.id.my_profile_info_edit_height_text)).getText().toString());
        Screens.click(height, R.id.my_profile_info_edit_height_save);
        Screens.returnResult(height, info);
        assertEquals("175 cm", valueOf(info, R.id.profile_about_more_about_me_height));

        tapRow(info, R.id.profile_about_more_about_me_profession);
        EditFreeTextActivity profession = Screens.next(EditFreeTextActivity.class);
        // Saving without touching the text: the editor finishes with RESULT_CANCELED, so the info
        // screen receives no new value.
        Screens.click(profession, R.id.my_profile_info_free_edittext_save);
        assertTrue(profession.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(profession).getResultCode());
    }

    /**
     * Goes through sign-in, then the side menu, then the header's info button;
     * MyProfileTest.header supplies the header row of the posts list, which holds that button.
     */
    private MyProfileInfoActivity openInfo() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);
        Screens.click(MyProfileTest.header(main).findViewById(R.id.my_profile_activity_header_info));
        return Screens.next(MyProfileInfoActivity.class);
    }

    private static void tapRow(Activity info, int id) {
        // Each field id names a row container; the tap goes to its inner profile_info_row view.
        Screens.click(info.findViewById(id).findViewById(R.id.profile_info_row));
    }

    private static String valueOf(Activity info, int id) {
        // Reads the inner profile_info_row_value of the row container, the text each editor result
        // is compared with.
        return ((TextView) info.findViewById(id).findViewById(R.id.profile_info_row_value)).getText().toString();
    }
}
