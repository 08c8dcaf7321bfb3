/*
 * Shows another member's profile: the header, received virtual gifts, general info, interview
 * answers and a long list of personal attributes. The profile either arrives as an intent extra,
 * and then the screen is built in onCreate, or it is fetched by permalink in onResume through
 * currentUser and built once the load succeeds. initProfileInfo fills each section from the shared
 * profile field. It also stores the gift adapter, which the bus handler extends when the gift
 * picker returns a sent gift. Attribute rows go through the setText overloads, which hide a row
 * whose value is missing.
 */
package com.ralrevel.dating.feature.profile.info;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.virtualgift.VirtualGiftActions;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.domain.profile.OpenQuestionAnswer;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGift;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.exception.ProfileNotFoundException;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import org.lucasr.twowayview.TwoWayView;

@Analytics("Profile/Info")
public class ProfileInfoActivity extends ILoveActivity 
    implements AnalyticsViewData {

  @InjectView(R.id.profile_info_received_gifts_list) 
  TwoWayView receivedGiftList;
  
  @InjectView(R.id.profile_about_profile_image)
  ImageView profileImage;
  
  @InjectView(R.id.profile_info_received_gifts_send)
  Button receivedGiftSendButton;
  
  @InjectView(R.id.profile_info_received_gifts_container) 
  LinearLayout receivedGiftsContainer;
  
  @InjectView(R.id.profile_about_user_last_seen) 
  TextView lastSeenView;
  
  @InjectView(R.id.profile_about_user_tag) 
  TextView userTagView;
  
  @InjectView(R.id.profile_about_profile_image_progress) 
  ProgressBar profileImageProgress;
  
  @InjectView(R.id.profile_about_favorite_flag) 
  ImageView favoriteFlag;
  
  @InjectView(R.id.profile_about_interview) 
  TextView interviewTitle;
  
  @InjectView(R.id.profile_about) 
  LinearLayout container;
  
  @InjectView(R.id.profile_user_name)
  TextView userNameView;
  
  @InjectView(R.id.profile_info_received_gifts_list_empty) 
  EmptyView receivedGiftEmpty;
  
  @InjectView(R.id.profile_interview_container) 
  LinearLayout interviewContainer;
  
  @Inject
  CurrentUser currentUser;
  
  protected ReceivedGiftsAdapter receivedGiftsAdapter;
  
  private String permalink;

  private UserProfileDetail profile;

 /**
  * Gives analytics the permalink: the stored one when it is non-empty, else the loaded profile's,
  * else null while nothing has been resolved.
  */
 @Override
 public String getViewData() {
   return StringUtils.isNotEmpty(permalink) ? permalink : (profile == null ? null : profile.getPermalink());
}

@Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature must be requested before the content view is set, so this call comes ahead
    // of setContentView.
    requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_info);
    
    // Without the extra, permalink stays null, and that is the value loadProfile sends when no
    // profile was passed in.
    permalink = getIntent().hasExtra("permalink") ? getIntent().getStringExtra("permalink") : null;  

    profile = IntentUtils.getExtraFrom(getIntent());

    // A passed profile overrides any permalink extra, and the screen is built at once. Otherwise
    // onResume fetches the profile.
    if (null != profile) {
     permalink = profile.getPermalink();  
      initProfileInfo();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Fetches again on every resume until a load succeeds, because only onSuccess sets profile.
    if (null == profile) {
      loadProfile();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home finishes the screen and reports the item as handled. Any other item goes to the
    // superclass, and its answer is returned.
    boolean result = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }
  
  /**
   * Called through the Otto bus with an activity result event. Only the gift-send request code is
   * handled, and all other codes are ignored.
   */
  @Subscribe
  public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
    switch (event.getRequestCode()) {
      // For request 800, the gift in the "virtualGiftSent" extra is added to the list, and
      // RESULT_OK is returned to the caller. A picker left without a gift brings no data.
      case Constants.VIRTUAL_GIFT_SEND_REQUEST_CODE:
          if (event.getData() == null) {
              break;
          }
          final VirtualGift virtualGift = (VirtualGift) event.getData().getSerializableExtra(
              "virtualGiftSent");
          // Relies on receivedGiftsAdapter having been set by initReceivedVirtualGifts, so a
          // profile must already be shown.
          receivedGiftsAdapter.add(virtualGift);
          setResult(RESULT_OK);
          break;
      default:
          break;
    }
  }
  
  /**
   * Opens the gift picker for the shown profile. The annotation also records a Profile Info
   * analytics event, and the outcome comes back through onPostResumeActivityResult.
   */
  @AnalyticsEvent(category="Profile Info", action="Send Virtual Gift")
  @OnClick(R.id.profile_info_received_gifts_send) 
  public void onClickSendVirtualGift(View view) {
    VirtualGiftActions.pick(this, profile);
  }
  
  /**
   * Needs profile to be set and the views bound. It is called from onCreate for a passed profile,
   * or from onSuccess after a load.
   */
  private void initProfileInfo() {
    initActionBar();
    initHeaderView();
    initReceivedVirtualGifts();
    initGeneralInfo();
    initInterview();
    initMoreAboutMe();
  }
  
  private void initActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(UserProfilePresenter.getProfileName(profile));
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
  }

  private void initHeaderView() {
    UserProfilePresenter.setProfileImageSilhouette(
        profileImage,
        profileImageProgress,
        profile,
        ImageStyle.USER_PROFILE);
    UserProfilePresenter.setFavoriteFlag(favoriteFlag, profile);
    UserProfilePresenter.setProfileName(userNameView, profile);
    userTagView.setText(UserProfilePresenter.getProfileAgeLocationAndDistance(profile));
    
    UserProfilePresenter.setOnlineStatusVisible(lastSeenView, profile);
  }
  
  protected void initReceivedVirtualGifts() {
    // The empty view gets the profile's gender, and the list shows it whenever the adapter has no
    // gifts.
    receivedGiftEmpty.setGender(profile.getGender());
    receivedGiftList.setEmptyView(receivedGiftEmpty);
    // The adapter is kept in a field so that a gift sent later can be appended without rebuilding
    // the list.
    receivedGiftList.setAdapter(receivedGiftsAdapter = new ReceivedGiftsAdapter(self(), false, profile.getReceivedVirtualGifts()));
    
    // The button wording follows gender: the "him" string for a male profile, and the "her" string
    // otherwise.
    receivedGiftSendButton.setText(Gender.isMale(profile.getGender()) ? R.string.profile_received_gifts_send_him : R.string.profile_received_gifts_send_her);
  }
  
  private void initGeneralInfo() {
    // Uses the one-id overload, so this row stays visible even when its value is empty. The
    // looking-for row below hides itself instead.
    setText(R.id.profile_about_general_info_im_interested_in_value, UserProfilePresenter.getLookingForGender(self(), profile));
    setText(R.id.profile_about_general_info_im_looking_for, R.id.profile_about_general_info_im_looking_for_value, UserProfilePresenter.getProfileLookingForActivities(self(), profile.getLookingForActivities()));    
  }
  
  private void initInterview() {
    // Cleared first, so building the screen again does not stack duplicate rows.
    interviewContainer.removeAllViews();
    
    boolean interview = false;

    List<OpenQuestionAnswer> answers = profile.getOpenQuestionAnswers();
    for (OpenQuestionAnswer answer: answers) {
      // Only answers that StringUtils.isNotEmpty accepts get a row, and interview records whether
      // any did.
      if (StringUtils.isNotEmpty(answer.getAnswer())) {
        interview = true;
        interviewContainer.addView(new ProfileInfoInterviewRowView(self(), answer));
      }
    }
    
    // The container and its title both take their visibility from that flag, so they change
    // together.
    ViewUtils.setGone(interviewContainer, interview);
    ViewUtils.setGone(interviewTitle, interview);
  }
  
  private void initMoreAboutMe() {
    // Each attribute pairs a row id with a value id. The presenter maps the profile value to a
    // string resource or text, and a null resource or empty text hides the whole row.
    setText(R.id.profile_about_more_about_me_relationship_status, R.id.profile_about_more_about_me_relationship_status_value, UserProfilePresenter.getMaritalStatusResId(profile.getMaritalStatus()));
    setText(R.id.profile_about_more_about_me_children, R.id.profile_about_more_about_me_children_value, UserProfilePresenter.getKidsResId(profile.getKids()));
    // Zodiac uses the one-id form, so its row is never hidden, and a null resource just clears the
    // text.
    setText(R.id.profile_about_more_about_me_zodiac_value, UserProfilePresenter.getZodiacSignResId(profile.getZodiacSign()));
    setText(R.id.profile_about_more_about_me_hair_color, R.id.profile_about_more_about_me_hair_color_value, UserProfilePresenter.getHairColorResId(profile.getHairColor()));
    setText(R.id.profile_about_more_about_me_eye_color, R.id.profile_about_more_about_me_eye_color_value, UserProfilePresenter.getEyeColorResId(profile.getEyeColor()));
    setText(R.id.profile_about_more_about_me_height, R.id.profile_about_more_about_me_height_value, UserProfilePresenter.formatHeight(self(), profile.getHeight()));
    setText(R.id.profile_about_more_about_me_body_type, R.id.profile_about_more_about_me_body_type_value, UserProfilePresenter.getBodyTypeResId(profile.getBodyType()));
    setText(R.id.profile_about_more_about_me_piercings, R.id.profile_about_more_about_me_piercings_value, UserProfilePresenter.getProfilePiercings(self(), profile.getPiercings()));
    setText(R.id.profile_about_more_about_me_tattoos, R.id.profile_about_more_about_me_tattoos_value, UserProfilePresenter.getProfileTattoos(self(), profile.getTattoos()));
    setText(R.id.profile_about_more_about_me_exercising_habits, R.id.profile_about_more_about_me_exercising_habits_value, UserProfilePresenter.getProfileExercisingHabitResId(profile.getExercisingHabit()));
    setText(R.id.profile_about_more_about_me_smoking, R.id.profile_about_more_about_me_smoking_value, UserProfilePresenter.getSmokingHabitResId(profile.getSmokingHabit()));
    setText(R.id.profile_about_more_about_me_drinking_habits, R.id.profile_about_more_about_me_drinking_habits_value, UserProfilePresenter.getProfileDrinkingHabitResId(profile.getDrinkingHabit()));
    setText(R.id.profile_about_more_about_me_etchnicity, R.id.profile_about_more_about_me_etchnicity_value, UserProfilePresenter.getProfileEthnicityResId(profile.getEthnicity()));
    setText(R.id.profile_about_more_about_me_religion, R.id.profile_about_more_about_me_religion_value, UserProfilePresenter.getReligionResId(profile.getReligion()));
    setText(R.id.profile_about_more_about_me_spoken_languages, R.id.profile_about_more_about_me_spoken_languages_value, UserProfilePresenter.getProfileKnownLanguages(self(), profile.getKnownLanguages()));
    setText(R.id.profile_about_more_about_me_education, R.id.profile_about_more_about_me_education_value, UserProfilePresenter.getProfileEducationResId(profile.getEducation()));
    // Profession is shown as the raw profile string, and an empty one hides its row.
    setText(R.id.profile_about_more_about_me_profession, R.id.profile_about_more_about_me_profession_value, profile.getProfession());
  }
  
  private void loadProfile() {
    currentUser.detailsOf(permalink, new ProgressIndeterminateCallback<UserProfileDetail>(self()) {
      @Override
      public void onException(Exception ex) {
        super.onException(ex);
      }

      @Override
      public void onSuccess(final UserProfileDetail result) {
        // Storing the result first lets initProfileInfo read it, and it stops onResume from
        // fetching again.
        profile = result;
        initProfileInfo();
      }
      
      @Override
      public void onFinally(boolean success) {
        // The flag handed to the superclass is true only when the held exception is a
        // ProfileBlockedException or a ProfileNotFoundException. It is false otherwise, including
        // when no exception is held, and the success argument itself is not used.
        super.onFinally(getException() instanceof ProfileBlockedException || getException() instanceof ProfileNotFoundException);
      }
    });
  }

  /**
   * Finds the text view under container. A null resource clears the text, and otherwise the string
   * resource is shown.
   */
  private void setText(int viewId, Integer stringResource) {
    TextView view = ViewUtils.findViewById(container, viewId);
    
    if (null == stringResource) {
      view.setText(null);
    } else {
      view.setText(stringResource);
    }
  }
  
  /**
   * A null resource hides both the value view and its enclosing row, so the label disappears along
   * with it.
   */
  private void setText(int rowViewId, int viewId, Integer stringResource) {
    TextView view = ViewUtils.findViewById(container, viewId);
    
    if (null == stringResource) {
      view.setVisibility(View.GONE);
      View row = ViewUtils.findViewById(container, rowViewId);
      row.setVisibility(View.GONE);
    } else {
      view.setText(stringResource);
    }
  }
 
  /**
   * Sets the text as given, even when it is empty or null, and never hides the row.
   */
  private void setText(int viewId, String text) {
    TextView view = ViewUtils.findViewById(container, viewId);
    view.setText(text);
  }
  
  /**
   * Text that StringUtils.isEmpty judges empty hides the value and its row. Otherwise the text is
   * shown.
   */
  private void setText(int rowViewId, int viewId, String text) {
    TextView view = ViewUtils.findViewById(container, viewId);
    
    if (StringUtils.isEmpty(text)) {
      view.setVisibility(View.GONE);
      View row = ViewUtils.findViewById(container, rowViewId);
      row.setVisibility(View.GONE);
    } else {
      view.setText(text);
    }
  }
  

}
