/*
 * Posts a photo from my profile and from my info. The camera button sends a chooser intent, which
 * the test answers with a generated image or a cancel, and the upload screen's save sends the
 * photo. Results are checked on screen in my profile's posts list and on the server through
 * RestApiImpl. There the post's image file is decoded to read its size, and the profile picture id
 * is compared with the newest post.
 */
package com.ralrevel.dating.feature.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.info.MyProfileInfoActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * J22: a photo picked in the gallery is uploaded with its caption and shows in my profile; then
 * the rules of picking and uploading.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPostTest {

    @Before
    public void setUp() {
        Screens.resetServer();
    }

    @Test
    public void aPickedPhotoIsPostedWithItsCaptionAndShowsInMyProfile() {
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);

        Screens.click(main, R.id.my_profile_camera_button_bar);
        // The chooser wraps the gallery intent in EXTRA_INTENT, and that intent asks for content
        // with ACTION_GET_CONTENT.
        Intent chooser = Screens.nextIntent();
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Answering the chooser with the file's URI as data brings up the upload screen.
        Screens.answer(main, chooser, Activity.RESULT_OK, new Intent().setData(Screens.imageFile(0xff33aa33)));

        PhotoUploadActivity upload = Screens.next(PhotoUploadActivity.class);
        Screens.type(upload, R.id.photo_edit_caption, "Sunday at the #lake");
        Screens.click(upload, R.id.photo_edit_save);
        Screens.returnResult(upload, main);

        ListView list = (ListView) main.findViewById(R.id.my_profile_user_posts);
        // Row 0 of the posts list is the profile header, so row 1 is the new post, whose caption
        // shows the typed text without the #.
        TextView caption = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.post_image_caption);
        assertEquals("Sunday at the lake", caption.getText().toString());
    }

    @Test
    public void aCancelledPickUploadsNothingAndATurnedPhotoIsSentTurned() throws Exception {
        LoggedUser anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);

        Screens.click(main, R.id.my_profile_camera_button_bar);
        Intent chooser = Screens.nextIntent();
        // A cancelled chooser starts nothing further: no intent follows it.
        Screens.answer(main, chooser, Activity.RESULT_CANCELED, null);
        assertNull(Screens.nextIntent());

        Screens.click(main, R.id.my_profile_camera_button_bar);
        chooser = Screens.nextIntent();
        Screens.answer(main, chooser, Activity.RESULT_OK, new Intent().setData(Screens.imageFile(0xff33aa33)));
        PhotoUploadActivity upload = Screens.next(PhotoUploadActivity.class);
        Screens.click(upload, R.id.photo_edit_image_rotate);
        Screens.click(upload, R.id.photo_edit_save);
        // Save finishes the upload screen.
        assertTrue(upload.isFinishing());

        Post post = new RestApiImpl().posts(anna.getAuthToken(), anna.getProfile().getPermalink(),
                PostsCriteria.newCriteria()).getPosts().get(0);
        // The newest post is the upload; its gallery-style image URL is decoded as a local file,
        // and one rotate click gives the 32 by 48 size expected.
        Bitmap sent = BitmapFactory.decodeFile(new File(post.getImage().getUrl().toURI(ImageStyle.PHOTO_GALLERY)).getPath());
        assertEquals(32, sent.getWidth());
        assertEquals(48, sent.getHeight());
    }

    @Test
    public void aPhotoAddedFromMyInfoBecomesMyProfilePicture() throws Exception {
        LoggedUser anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        // anna already has a post, so the picture id below must be that of the post uploaded here,
        // the newest.
        Screens.post(anna, "My first picture");
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);
        ListView list = (ListView) main.findViewById(R.id.my_profile_user_posts);
        // The info link sits in the header in row 0 of the posts list.
        Screens.click(list.getAdapter().getView(0, null, list).findViewById(R.id.my_profile_activity_header_info));
        MyProfileInfoActivity info = Screens.next(MyProfileInfoActivity.class);

        Screens.click(info, R.id.my_profile_user_profile_image_upload);
        Intent chooser = Screens.nextIntent();
        Screens.answer(info, chooser, Activity.RESULT_OK, new Intent().setData(Screens.imageFile(0xffcc3333)));
        PhotoUploadActivity upload = Screens.next(PhotoUploadActivity.class);
        Screens.click(upload, R.id.photo_edit_save);
        Screens.returnResult(upload, info);

        UserProfile me = new RestApiImpl().myProfile(anna.getAuthToken());
        Post latest = new RestApiImpl().posts(anna.getAuthToken(), anna.getProfile().getPermalink(),
                PostsCriteria.newCriteria()).getPosts().get(0);
        // The upload is now both the newest post and the profile picture, and the info screen
        // reports RESULT_OK to its caller.
        assertEquals(latest.getId(), me.getProfilePictureId());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }
}
