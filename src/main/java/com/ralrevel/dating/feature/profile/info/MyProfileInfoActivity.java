/*
 * Shows the current user's profile as a header, a received-gifts strip and rows of labelled
 * values, and opens an editor for the row that is tapped. onCreate takes the MyProfile from the
 * launching intent and fills every section from it. setValue and initInterview register this
 * activity as each row's click listener, so onClick sends taps to the photo picker, the interview
 * editor or onProfileValueClick. Editors are started for a result, and their replies arrive as
 * OnPostResumeActivityResultEvent posts that replace or patch the held profile and redraw rows.
 * When the profile changes, it is set as this activity's result so the caller receives the new
 * copy.
 */
package com.ralrevel.dating.feature.profile.info;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.ralrevel.dating.feature.profile.info.edit.EditFreeTextActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditHeightActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditInterviewAnswerActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditMultiSelectActivity;
import com.ralrevel.dating.feature.profile.info.edit.EditTargetGenderActivity;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.BodyType;
import com.jestadigital.ilove.api.domain.DrinkingHabit;
import com.jestadigital.ilove.api.domain.Education;
import com.jestadigital.ilove.api.domain.Ethnicity;
import com.jestadigital.ilove.api.domain.ExercisingHabit;
import com.jestadigital.ilove.api.domain.EyeColor;
import com.jestadigital.ilove.api.domain.HairColor;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.Kids;
import com.jestadigital.ilove.api.domain.KnownLanguage;
import com.jestadigital.ilove.api.domain.LookingFor;
import com.jestadigital.ilove.api.domain.MaritalStatus;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.domain.Piercing;
import com.jestadigital.ilove.api.domain.Religion;
import com.jestadigital.ilove.api.domain.SmokingHabit;
import com.jestadigital.ilove.api.domain.Tattoo;
import com.jestadigital.ilove.api.domain.profile.OpenQuestionAnswer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lucasr.twowayview.TwoWayView;

@Analytics("MyProfile/Info")
public class MyProfileInfoActivity extends ILoveActivity implements View.OnClickListener {

  /**
   * Used only by reLoadProfile, to fetch a fresh profile after a photo upload.
   */
  @Inject CurrentUser currentUser;

  @InjectView(R.id.profile_interview_container)   LinearLayout   interviewContainer;
  @InjectView(R.id.profile_about)                 LinearLayout   container;
  @InjectView(R.id.my_profile_about_profile_image)           ImageView    profileImage;
  @InjectView(R.id.my_profile_about_user_name)    TextView       usernameView;
  @InjectView(R.id.profile_info_received_gifts_list) TwoWayView    receivedGiftList;
  @InjectView(R.id.my_profile_about_profile_image_progress) ProgressBar  profileImageProgress;
  @InjectView(R.id.my_profile_about_user_age)     TextView       userAgeView;
  @InjectView(R.id.profile_info_received_gifts_container)  LinearLayout receivedGiftsContainer;

  /**
   * The profile being shown. It is set from the launch intent, then replaced by editor results and
   * reloads. Every init method reads it, so it must be non-null before they run.
   */
  private MyProfile  profile;
  /**
   * Once true, later PROFILE_UPDATED replies that lack a 'dirty' extra keep it true and send the
   * result again with the newer profile.
   */
  private boolean    isDirty;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is added, so this runs before
    // super.onCreate and setContentView. The long cast selects the overload that takes a long.
    requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.my_profile_info);

    // Expects the launching intent to carry a MyProfile extra; each init call below dereferences
    // it.
    profile = (MyProfile) IntentUtils.getExtraFrom(getIntent());

    initActionBar();
    initHeaderView();
    initReceivedVirtualGifts();
    initGeneralInfo();
    initInterview();
    initMoreAboutMe();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow, enabled in initActionBar, only closes the screen. Any result set earlier
      // still goes back to the caller.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Codes 110 (location), 204 (all other row editors) and 206 (interview answers) match those this
   * class passes to startActivityForResult. An editor left unchanged brings no data, and nothing
   * changes.
   */
  @Subscribe
  public void onPostResumeActivityResult(final OnPostResumeActivityResultEvent event) {
    switch (event.getRequestCode()) {
      // photo picked
      case Constants.MEDIA_IMAGE_REQUEST_CODE:
        PhotoAcquisitionHelper.upload(this, event.getData(), null, true);
        break;

      // photo uploaded
      case Constants.UPLOAD_READY_REQUEST_CODE:
        reLoadProfile();
        break;

      case Constants.LOCATION_REQUEST_CODE:
      case Constants.PROFILE_UPDATED_REQUEST_CODE:
        if (event.getData() == null) {
          break;
        }
        // Editors hand back the whole updated profile under 'profile', and it replaces the held
        // one. Only the three row sections are redrawn here; the header and the gifts strip keep
        // what they already show.
        profile = (MyProfile) event.getData().getSerializableExtra("profile");
        initGeneralInfo();
        initInterview();
        initMoreAboutMe();
        // A missing 'dirty' extra keeps the current flag. For example, a first edit that returns
        // dirty=true sets it, and a later reply without the extra still sends the result again
        // with its newer profile.
        isDirty = event.getData().getBooleanExtra("dirty", isDirty);
        if (isDirty) {
          final Intent data = new Intent();
          data.putExtra("profile", profile);
          setResult(RESULT_OK, data);
        }
        break;

      case Constants.OPEN_QUESTION_ANSWER_REQUEST_CODE:
        // Interview answers are patched in place in the matching row instead of replacing the
        // whole profile.
        if (event.getData() != null) {
          updateOpenQuestionAnswer(event.getData());
        }
        break;

      default: //NOP
    }
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.my_profile_about_profile_image:
      case R.id.my_profile_user_profile_image_upload:
        PhotoAcquisitionHelper.pick(this);
        break;
      default:
        // Interview rows are checked first because they are also MyProfileInfoRowViews. Every
        // other view that reaches here is treated as a row registered by setValue.
        if (v instanceof MyProfileInfoInterviewRowView) {
          final MyProfileInfoInterviewRowView rowView = (MyProfileInfoInterviewRowView) v;
          startEditOpenQuestionForResult(rowView.getLabel(), rowView.getAnswer(), rowView.getQuestionId());
        } else {
          onProfileValueClick(v);
        }
        break;
    }
  }

  private void initActionBar() {
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.actionbar_about_me);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
  }

  private void initHeaderView() {
    // Overrides the font under the about container with the regular Roboto face before the texts
    // are set.
    FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
    usernameView.setText(UserProfilePresenter.getProfileName(profile));
    initProfileImage();
    userAgeView.setText(UserProfilePresenter.getProfileAge(self(), profile));
  }

  private void initProfileImage() {
    // Picks an image style sized for the preferred screen width. The presenter receives the image
    // view, its progress bar and the profile.
    UserProfilePresenter.setProfileImageSilhouette(profileImage, profileImageProgress, profile, ImageStyle.getBestImageStyleFor(ViewUtils.getPreferedWidth(self())));
  }

  /**
   * Fills the horizontal gifts list from the profile's received gifts, then switches the
   * container's visibility depending on whether the adapter has items.
   */
  protected void initReceivedVirtualGifts() {
    final ReceivedGiftsAdapter adapter = new ReceivedGiftsAdapter(self(), true, profile.getReceivedVirtualGifts()); 
    receivedGiftList.setAdapter(adapter);
    ViewUtils.setGone(receivedGiftsContainer, !adapter.isEmpty());
  }

  /**
   * These three rows are redrawn after every PROFILE_UPDATED or location reply, because location,
   * target gender and looking-for are all changed through result-returning editors.
   */
  private void initGeneralInfo() {
    setValue(R.id.profile_about_general_info_location_info , UserProfilePresenter.getProfileLocation(profile));
    setValue(R.id.profile_about_general_info_im_interested_in, UserProfilePresenter.getLookingForGender(self(), profile));
    setValue(R.id.profile_about_general_info_im_looking_for , UserProfilePresenter.getProfileLookingForActivities(self(), profile.getLookingForActivities()));
  }

  private void initInterview() {
    // Old rows are removed first so that a redraw after an edit does not duplicate them. Each new
    // row gets this activity as its listener, and onClick tells these rows apart by their class.
    interviewContainer.removeAllViews();
    final List<OpenQuestionAnswer> answers = profile.getOpenQuestionAnswers();
    for (final OpenQuestionAnswer answer : answers) {
      final MyProfileInfoInterviewRowView rowView = new MyProfileInfoInterviewRowView(self(), answer);
      rowView.setOnClickListener(this);
      interviewContainer.addView(rowView);
    }
  }

  /**
   * Enum-backed rows pass a string resource id chosen by the presenter, which selects the Integer
   * overload of setValue. Height, piercings, tattoos and languages are formatted to text, and
   * profession is shown as stored.
   */
  private void initMoreAboutMe() {
    setValue(R.id.profile_about_more_about_me_relationship_status      , UserProfilePresenter.getMaritalStatusResId(profile.getMaritalStatus()));
    setValue(R.id.profile_about_more_about_me_children                 , UserProfilePresenter.getKidsResId(profile.getKids()));
    setValue(R.id.profile_about_more_about_me_zodiac                   , UserProfilePresenter.getZodiacSignResId(profile.getZodiacSign()));
    setValue(R.id.profile_about_more_about_me_hair_color               , UserProfilePresenter.getHairColorResId(profile.getHairColor()));
    setValue(R.id.profile_about_more_about_me_eye_color                , UserProfilePresenter.getEyeColorResId(profile.getEyeColor()));
    setValue(R.id.profile_about_more_about_me_height                   , UserProfilePresenter.formatHeight(self(), profile.getHeight()));
    setValue(R.id.profile_about_more_about_me_body_type                , UserProfilePresenter.getBodyTypeResId(profile.getBodyType()));
    setValue(R.id.profile_about_more_about_me_piercings                , UserProfilePresenter.getProfilePiercings(self(), profile.getPiercings()));
    setValue(R.id.profile_about_more_about_me_tattoos                  , UserProfilePresenter.getProfileTattoos(self(), profile.getTattoos()));
    setValue(R.id.profile_about_more_about_me_exercising_habits        , UserProfilePresenter.getProfileExercisingHabitResId(profile.getExercisingHabit()));
    setValue(R.id.profile_about_more_about_me_smoking                  , UserProfilePresenter.getSmokingHabitResId(profile.getSmokingHabit()));
    setValue(R.id.profile_about_more_about_me_drinking_habits          , UserProfilePresenter.getProfileDrinkingHabitResId(profile.getDrinkingHabit()));
    setValue(R.id.profile_about_more_about_me_etchnicity               , UserProfilePresenter.getProfileEthnicityResId(profile.getEthnicity()));
    setValue(R.id.profile_about_more_about_me_religion                 , UserProfilePresenter.getReligionResId(profile.getReligion()));
    setValue(R.id.profile_about_more_about_me_spoken_languages         , UserProfilePresenter.getProfileKnownLanguages(self(), profile.getKnownLanguages()));
    setValue(R.id.profile_about_more_about_me_education                , UserProfilePresenter.getProfileEducationResId(profile.getEducation()));
    setValue(R.id.profile_about_more_about_me_profession               , profile.getProfession());
  }

  private void onProfileValueClick(View view) {
    // Only rows registered by setValue arrive here, so the cast holds. rowView is used only for
    // its label, which becomes the editor title.
    final MyProfileInfoRowView rowView = (MyProfileInfoRowView) view;
    switch (view.getId()) {

    case R.id.profile_about_general_info_location_info:
      final Intent locationIntent = new Intent(this, MyLocationSelectorActivity.class);
      // Packs the stored location into an Address for the selector. Latitude and longitude are
      // copied only when present, so a missing coordinate leaves the Address without one.
      final Address address = new Address(Locale.getDefault());
      address.setLocality(profile.getCity());
      address.setCountryCode(profile.getCountryCode());
      address.setPostalCode(profile.getPostCode());
      if (profile.getLatitude() != null) {
        address.setLatitude(profile.getLatitude());
      }
      if (profile.getLongitude() != null) {
        address.setLongitude(profile.getLongitude());
      }
      locationIntent.putExtra("address", address);
      startActivityForResult(locationIntent , Constants.LOCATION_REQUEST_CODE);
      break;
    case R.id.profile_about_general_info_im_interested_in:
      final Intent interestInIntent = new Intent(this, EditTargetGenderActivity.class);
      interestInIntent.putExtra("title"                , rowView.getLabel());
      // Sends the target gender as text from toString(), so the profile must have a non-null
      // target gender here.
      interestInIntent.putExtra("currentTargetGender", profile.getTargetGender().toString());
      startActivityForResult(interestInIntent, Constants.PROFILE_UPDATED_REQUEST_CODE);
      break;
    case R.id.profile_about_general_info_im_looking_for:
      // Multi-value rows pass the current enum names through toArrayList. The last argument goes
      // to the editor as its 'attribute' extra.
      startMultiSelectForResult(LookingFor.class, rowView.getLabel(), R.array.looking_fors, R.array.looking_for_values, toArrayList(profile.getLookingForActivities() ), "looking_for_activity_ids");
      break;
    case R.id.profile_about_more_about_me_relationship_status:
      // Single-value rows pass the current value, or nothing when it is unset, as the selection;
      // see startSingleSelectForResult.
      startSingleSelectForResult(MaritalStatus.class, rowView.getLabel(), R.array.marital_statuses, R.array.marital_status_values, profile.getMaritalStatus(), "marital_status_id");
      break;
    case R.id.profile_about_more_about_me_children:
      startSingleSelectForResult(Kids.class, rowView.getLabel(), R.array.kids, R.array.kid_values, profile.getKids(), "kid_id");
      break;
    case R.id.profile_about_more_about_me_hair_color:
      startSingleSelectForResult(HairColor.class, rowView.getLabel(), R.array.hair_colors, R.array.hair_color_values, profile.getHairColor(), "hair_color_id");
      break;
    case R.id.profile_about_more_about_me_eye_color:
      startSingleSelectForResult(EyeColor.class, rowView.getLabel(), R.array.eye_colors, R.array.eye_color_values, profile.getEyeColor(), "eye_color_id");
      break;
    case R.id.profile_about_more_about_me_height:
      final Intent heightIntent = new Intent(this, EditHeightActivity.class);
      heightIntent.putExtra("title", rowView.getLabel());
      // Height goes to its own editor as a raw value under 'value', unlike the chooser rows, which
      // pass resource arrays.
      heightIntent.putExtra("value", profile.getHeight() );
      startActivityForResult(heightIntent, Constants.PROFILE_UPDATED_REQUEST_CODE);
      break;
    case R.id.profile_about_more_about_me_body_type:
      startSingleSelectForResult(BodyType.class, rowView.getLabel(), R.array.body_types, R.array.body_type_values, profile.getBodyType(), "body_type_id");
      break;
    case R.id.profile_about_more_about_me_piercings:
      startMultiSelectForResult(Piercing.class, rowView.getLabel(), R.array.piercings, R.array.piercing_values, toArrayList(profile.getPiercings()), "piercing_ids");
      break;
    case R.id.profile_about_more_about_me_tattoos:
      startMultiSelectForResult(Tattoo.class, rowView.getLabel()  , R.array.tattoos, R.array.tattoo_values, toArrayList(profile.getTattoos()), "tattoo_ids");
      break;
    case R.id.profile_about_more_about_me_exercising_habits:
      startSingleSelectForResult(ExercisingHabit.class, rowView.getLabel(), R.array.exercising_habits, R.array.exercising_habits_values, profile.getExercisingHabit(), "exercising_habit_id");
      break;
    case R.id.profile_about_more_about_me_smoking:
      startSingleSelectForResult(SmokingHabit.class   , rowView.getLabel(), R.array.smoking_habits, R.array.smoking_habit_values, profile.getSmokingHabit(), "smoking_preference_id");
      break;
    case R.id.profile_about_more_about_me_drinking_habits:
      startSingleSelectForResult(DrinkingHabit.class  , rowView.getLabel(), R.array.driking_habits, R.array.drinking_habits_values, profile.getDrinkingHabit(), "drinking_habit_id");
      break;
    case R.id.profile_about_more_about_me_etchnicity:
      startSingleSelectForResult(Ethnicity.class      , rowView.getLabel(), R.array.ethnicities, R.array.ethnicity_values, profile.getEthnicity(), "ethnicity_id");
      break;
    case R.id.profile_about_more_about_me_religion:
      startSingleSelectForResult(Religion.class       , rowView.getLabel(), R.array.religions, R.array.religion_values, profile.getReligion(), "religious_view_id");
      break;
    case R.id.profile_about_more_about_me_spoken_languages:
      startMultiSelectForResult(KnownLanguage.class, rowView.getLabel(), R.array.known_languages, R.array.known_language_values, toArrayList(profile.getKnownLanguages()), "known_language_ids");
      break;
    case R.id.profile_about_more_about_me_education:
      startSingleSelectForResult(Education.class      , rowView.getLabel(), R.array.educations, R.array.education_values, profile.getEducation(), "education_id");
      break;
    case R.id.profile_about_more_about_me_profession:
      startFreeEditTextForResult(rowView.getLabel(), profile.getProfession(), "occupation_text");
      break;
    
    default:
      Toast.makeText(this, String.format("Click on %s", view.getId()), Toast.LENGTH_SHORT).show();
      break;
    }
  }

  /**
   * Used for text rows. It looks the row up inside the about container, so the id must belong to a
   * MyProfileInfoRowView there. Setting the listener again on each redraw only replaces it.
   */
  private void setValue(int id, CharSequence value) {
    final MyProfileInfoRowView rowView = (MyProfileInfoRowView) ViewUtils.findViewById(container, id);
    rowView.setOnClickListener(this);
    rowView.setText(value);
  }

  /**
   * A null resource id clears the row, for example when marital status is unset. Otherwise the row
   * resolves the id to its string.
   */
  private void setValue(int id, Integer resourceId) {
    final MyProfileInfoRowView rowView = (MyProfileInfoRowView) ViewUtils.findViewById(container, id);
    rowView.setOnClickListener(this);
    if (resourceId == null) {
      rowView.setText(null);
    } else {
      rowView.setText(resourceId.intValue());
    }
  }

  private void startFreeEditTextForResult(CharSequence label, String value, String attributeKey) {
    final Intent intent = new Intent(this, EditFreeTextActivity.class);
    intent.putExtra("title"    , label);
    intent.putExtra("value"    , value);
    intent.putExtra("attribute", attributeKey);
    startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
  }

  /**
   * The question id travels with the edit so that updateOpenQuestionAnswer can find the matching
   * row when the answer comes back.
   */
  private void startEditOpenQuestionForResult(CharSequence label, final String value, final Integer questionId) {
    final Intent intent = new Intent(this, EditInterviewAnswerActivity.class);
    intent.putExtra("title", label);
    intent.putExtra("value", value);
    intent.putExtra("questionId", questionId);
    startActivityForResult(intent, Constants.OPEN_QUESTION_ANSWER_REQUEST_CODE);
  }

  /**
   * Both chooser kinds open the same editor. They differ only in the 'multiSelect' flag and in how
   * the current selection is built.
   */
  private void startMultiSelectForResult(Class<? extends Enum<?>> type, CharSequence label, int arrayTextId, int arrayValuesId, ArrayList<String> values, String attributeKey) {
    final Intent intent = new Intent(this, EditMultiSelectActivity.class);
    intent.putExtra("title"         , label);
    intent.putExtra("type"          , type);
    intent.putExtra("arrayTextResId" , arrayTextId);
    intent.putExtra("arrayValueResId", arrayValuesId);
    intent.putStringArrayListExtra("selectedValues", values );
    intent.putExtra("attribute"     , attributeKey     );
    intent.putExtra("multiSelect"   , true             );
    startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
  }

  /**
   * The selection is always a list: empty when value is null, otherwise value.toString() as the
   * only item. For example, a set marital status becomes a one-item list and an unset one becomes
   * an empty list.
   */
  private void startSingleSelectForResult(Class<? extends Enum<?>> type, CharSequence label, int arrayTextId, int arrayValuesId, Object value, String attributeKey) {
    final Intent intent = new Intent(this, EditMultiSelectActivity.class);

    intent.putExtra("title"          , label         );
    intent.putExtra("type"           , type          );
    intent.putExtra("arrayTextResId" , arrayTextId   );
    intent.putExtra("arrayValueResId", arrayValuesId );

    final ArrayList<String> selectedValues = new ArrayList<String>();
    if (value != null) {
      selectedValues.add(value.toString());
    }
    intent.putStringArrayListExtra("selectedValues", selectedValues );
    intent.putExtra("attribute"      , attributeKey        );
    intent.putExtra("multiSelect"    , false               );
    startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
  }

  /**
   * Uses name(), not toString(), for each constant. An empty input gives an empty list.
   */
  private ArrayList<String> toArrayList(List<? extends Enum<?>> values) {
    final ArrayList<String> list = new ArrayList<String>();
    for (Enum<?> value : values) {
      list.add(value.name());
    }
    return list;
  }

  private void reLoadProfile() {
    // On success the fetched profile becomes both the held profile and the result, but only the
    // header image is redrawn. The rows keep the values already shown.
    currentUser.myProfile(true, new ProgressIndeterminateCallback<MyProfile>(self()) {
      @Override
      public void onSuccess(final MyProfile value) {
        super.onSuccess(value);
        MyProfileInfoActivity.this.notifyResult(value);
        MyProfileInfoActivity.this.initProfileImage();
      }
    });
  }

  private void updateOpenQuestionAnswer(Intent data) {
    final int questionId = data.getIntExtra("questionId", 1);
    final String answer = data.getStringExtra("answer");
    // Scans the interview rows in order and updates only the first row with a matching question
    // id; with no match nothing changes. Every child must be an interview row, which holds because
    // initInterview adds only those.
    for (int i = 0; i < interviewContainer.getChildCount(); i++) {
      MyProfileInfoInterviewRowView rowView = (MyProfileInfoInterviewRowView) interviewContainer.getChildAt(i);
      if (rowView.getQuestionId() == questionId) {
        rowView.setText(answer);
        break;
      }
    }
  }
  /**
   * Replaces the held profile, marks it dirty and sets RESULT_OK with the profile under 'profile',
   * the same key that editor replies use.
   */
  private void notifyResult(MyProfile profile) {
    MyProfileInfoActivity.this.profile = profile;
    isDirty = true;
    final Intent data = new Intent();
    data.putExtra("profile", profile);
    setResult(RESULT_OK, data);
  }
}
