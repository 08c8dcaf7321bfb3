/*
 * Drives the Facebook SDK session to sign a user in and collect sign-up data into one FacebookData
 * owned by the helper. requestUserAttributes opens a new read session with PERMISSIONS and, once
 * it is open, queries /me. It then fills the FacebookData, saves the id and token to shared
 * preferences and hands the result to the callback. retrieveProfilePhotos uses the active session
 * to find profile albums and add their photos to a given FacebookData. The host activity must pass
 * its onActivityResult calls to this helper so the login result reaches the session.
 */
package com.ralrevel.dating.feature.signup.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.Gender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The Facebook helper
 */
@SuppressWarnings("deprecation")
public class FacebookHelper {

    /**
     * Split on commas into a list for the open request, and also stored unsplit in FacebookData.
     */
    public static final String PERMISSIONS = "email,user_birthday,user_location,user_likes,user_photos,user_friends";

    private final FacebookData facebookData = new FacebookData();
    private final Activity activity;

    public FacebookHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Hands the login result to the session made active at the end of requestUserAttributes.
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void requestUserAttributes(final AsyncCallback<FacebookData> callback) {

        // A new session is built on each call, with a token strategy that doesn't cache the token.
        Session session = new Session.Builder(activity)
                .setApplicationId(ApplicationUtils.getFacebookAppId(activity))
                .setTokenCachingStrategy(new NonCachingTokenCachingStrategy())
                .build();

        Session.OpenRequest openRequest = new Session.OpenRequest(activity)
                .setPermissions(Arrays.asList(PERMISSIONS.split(",")));

        session.openForRead(openRequest);
        session.addCallback(new Session.StatusCallback() {
            public void call(final Session session, SessionState state, Exception exception) {
                // A session error is only shown as an alert; in that case the callback gets no
                // onPreExecute, onException or onFinally.
                if (exception != null) {
                    AlertUtils.alert(activity, exception);

                } else {
                    // States other than open that come without an exception are ignored.
                    if (session.isOpened()) {
                        callback.onPreExecute();
                        // make request to the /me API
                        Bundle params = newBundleWithLocale();
                        // The picture field is requested so isPhotoSilouhette can read its
                        // is_silhouette flag.
                        params.putString("fields", "id,email,gender,birthday,location,picture");
                        Request me = new Request(session, "me", params, null, new Request.Callback() {

                            public void onCompleted(Response response) {
                                // Any exception while reading the reply goes to onException
                                // instead of onSuccess; onFinally runs in both cases, pairing the
                                // onPreExecute above.
                                try {
                                    GraphUser graphUser = response.getGraphObjectAs(GraphUser.class);

                                    facebookData.setPermissions(PERMISSIONS);
                                    facebookData.setId(graphUser.getId());
                                    facebookData.setAccessToken(session.getAccessToken());
                                    facebookData.setEmail(parseEmail(graphUser.getProperty("email")));
                                    facebookData.setGender(parseGender(graphUser.getProperty("gender")));
                                    facebookData.setBirthday(parseBirthday(graphUser.getBirthday()));
                                    facebookData.setPhotoSilhouette(isPhotoSilouhette(graphUser.getProperty("picture")));

                                    // save the facebook id and accessToken
                                    SharedPreferenceUtils.saveFacebookData(activity, graphUser.getId(), session.getAccessToken());

                                    callback.onSuccess(facebookData);

                                } catch (Exception e) {
                                    Log.w("iLOVE", "Retrieving Facebook attributes fail", e);
                                    callback.onException(e);

                                } finally {
                                    callback.onFinally();
                                }
                            }
                        });
                        me.executeAsync();
                    }
                }
            }
        });
        // Made active so that onActivityResult and retrieveProfilePhotos can reach this session.
        Session.setActiveSession(session);
    }

    public void retrieveProfilePhotos(final FacebookData facebookData, final AsyncCallback<FacebookData> callback) {
        // Relies on the session made active by requestUserAttributes.
        callback.onPreExecute();

        final Session session = Session.getActiveSession();

        final Bundle params = newBundleWithLocale();
        // This bundle is reused: its fields value is changed to id,source before each photo
        // request.
        params.putString("fields", "id,type");

        Request albums = new Request(session, "me/albums", params, null, new Request.Callback() {

            public void onCompleted(Response response) {
                try {
                    final List<GraphObject> albumList = toList(response);
                    for (GraphObject eachAlbum : albumList) {
                        final String type = (String) eachAlbum.getProperty("type");
                        // Albums are matched by type, ignoring case, and every matching album has
                        // its photos added.
                        if ("profile".equalsIgnoreCase(type)) {
                            final String albumId = (String) eachAlbum.getProperty("id");

                            // Get album's all photo member info.
                            params.putString("fields", "id,source");

                            Request pictureRequest = new Request(session, String.format("%s/photos", albumId), params, null);
                            // get() blocks inside the albums callback until the photo request
                            // finishes; only the first response is read.
                            List<Response> photos = pictureRequest.executeAsync().get();
                            List<GraphObject> photoList = toList(photos.get(0));
                            for (GraphObject eachPhoto : photoList) {
                                String id = (String) eachPhoto.getProperty("id");
                                String url = (String) eachPhoto.getProperty("source");
                                // With no profile photo yet, the first photo added becomes it and
                                // the rest go to the list.
                                facebookData.addPhoto(id, url);
                            }
                        }
                    }

                   callback.onSuccess(facebookData);

                } catch (Exception e) {
                    Log.w("iLOVE", "Retrieving Facebook albums fail", e);
                    callback.onException(e);

                } finally {
                    callback.onFinally();
                }
            }
        });
        albums.executeAsync();
    }

    private String parseEmail(Object rawEmail) {
        // A null value stays null; anything else becomes its string form.
        return rawEmail == null ? null : String.valueOf(rawEmail);
    }

    /**
     * Only "female" and "male", ignoring case, map to a Gender; null or any other value gives
     * null.
     */
    private Gender parseGender(Object rawGender) {
        Gender gender = null;
        if (rawGender != null) {
            String strGender = String.valueOf(rawGender);
            if ("female".equalsIgnoreCase(strGender)) {
                gender = Gender.FEMALE;
            } else if("male".equalsIgnoreCase(strGender)){
                gender = Gender.MALE;
            }
        }
        return gender;
    }

    /**
     * Expects month/day/year text; for example, "03/15/1990" gives 15 March 1990, while "03/15"
     * fails to parse, is logged, and gives null like a missing birthday.
     */
    private Calendar parseBirthday(String rawBirthday) {
        Calendar value;
        if (rawBirthday == null) {
            value = null;
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                Date birthday = sdf.parse(rawBirthday);
                value = Calendar.getInstance();
                value.setTime(birthday);
            } catch (ParseException e) {
                Log.w("iLOVE", "Facebook birthday parsing fail", e);
                value = null;
            }
        }
        return value;
    }

    /**
     * Reads picture.data.is_silhouette; a missing picture, a missing flag or an unexpected
     * structure all count as a silhouette.
     */
    private boolean isPhotoSilouhette(Object rawPicture) {
        boolean silhouette = true;
        if (rawPicture != null) {
            try {
                JSONObject jsonPicture = (JSONObject) rawPicture;
                JSONObject data = jsonPicture.getJSONObject("data");
                silhouette = data.optBoolean("is_silhouette", true);

            } catch (Exception e) {
                Log.w("iLOVE", "Facebook picture parsing fail", e);
                silhouette = true;
            }
        }

        return silhouette;
    }

    /**
     * Creates the request parameters with a fixed locale.
     *
     * @return A bundle that is prefilled with the locale set to "en_US".
     */
    private Bundle newBundleWithLocale() {
        Bundle bundle = new Bundle();
        bundle.putString("locale", "en_US");
        return bundle;
    }

    /**
     * Unwraps the data array of a list response; a missing result or missing data gives an empty
     * list instead of null, so callers can loop without checks.
     */
    private List<GraphObject> toList(Response response) {
        GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
        if (multiResult == null) {
            return Collections.emptyList();
        }

        GraphObjectList<GraphObject> dataset = multiResult.getData();
        if (dataset == null) {
            return Collections.emptyList();
        } else {
            return dataset.castToListOf(GraphObject.class);
        }
    }
}
