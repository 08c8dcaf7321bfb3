package com.ralrevel.dating.feature.photos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ralrevel.dating.Constants;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a photo from the gallery or the camera, and hands it on to PhotoUploadActivity. The pick
 * answers with request code 300 and the upload with 301. The camera writes its photo to an entry
 * made before it starts, since it answers without data.
 */
public class PhotoAcquisitionHelper {

    /**
     * Decoded photos are scaled down by powers of two until their longest side fits.
     */
    private static final int MAX_SIZE = 1280;

    private static Uri cameraUri;

    public static void pick(Activity activity) {
        activity.startActivityForResult(newPickIntent(activity), Constants.MEDIA_IMAGE_REQUEST_CODE);
    }

    public static void pick(Fragment fragment) {
        fragment.startActivityForResult(newPickIntent(fragment.getActivity()), Constants.MEDIA_IMAGE_REQUEST_CODE);
    }

    public static void upload(Activity activity, Intent data) {
        upload(activity, data, null, false);
    }

    /**
     * Does nothing when the pick brought no photo, e.g. when it was cancelled.
     */
    public static void upload(Activity activity, Intent data, String caption, boolean useAsProfilePicture) {
        Uri uri = getUriData(data);
        if (hasPhoto(activity, uri)) {
            activity.startActivityForResult(newUploadIntent(activity, uri, caption, useAsProfilePicture), Constants.UPLOAD_READY_REQUEST_CODE);
        }
    }

    public static void upload(Fragment fragment, Intent data) {
        Uri uri = getUriData(data);
        if (hasPhoto(fragment.getActivity(), uri)) {
            fragment.startActivityForResult(newUploadIntent(fragment.getActivity(), uri, null, false), Constants.UPLOAD_READY_REQUEST_CODE);
        }
    }

    /**
     * The picked photo: the gallery's answer, else the camera's entry.
     */
    public static Uri getUriData(Intent data) {
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return cameraUri;
    }

    /**
     * Null for no URL, or the text "null" that a stored null gives.
     */
    public static Uri getUriFromUrl(String url) {
        return url == null || url.length() == 0 || "null".equals(url) ? null : Uri.parse(url);
    }

    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        return getBitmap(context, uri, 0f);
    }

    /**
     * The photo scaled down to fit MAX_SIZE, turned clockwise by the rotation in degrees.
     */
    public static Bitmap getBitmap(Context context, Uri uri, float rotation) throws IOException {
        if (uri == null) {
            throw new IOException("No photo");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException(String.format("Not a photo: %s", uri));
        }
        return rotation % 360f == 0f ? bitmap : rotate(bitmap, rotation);
    }

    public static Bitmap rotate90(Bitmap bitmap) {
        return rotate(bitmap, 90f);
    }

    private static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The gallery, with the camera beside it where an entry for its photo can be made.
     */
    private static Intent newPickIntent(Context context) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, null);
        cameraUri = null;
        try {
            cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (RuntimeException e) {
            Log.w("iLOVE", "No entry for a camera photo", e);
        }
        if (cameraUri != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { camera });
        }
        return chooser;
    }

    private static Intent newUploadIntent(Context context, Uri uri, String caption, boolean useAsProfilePicture) {
        Intent intent = new Intent(context, PhotoUploadActivity.class);
        intent.setData(uri);
        intent.putExtra("initialCaption", caption);
        intent.putExtra("useAsProfilePicture", useAsProfilePicture);
        return intent;
    }

    /**
     * An unused camera entry is removed.
     */
    private static boolean hasPhoto(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        boolean hasPhoto;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                hasPhoto = in.read() != -1;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            hasPhoto = false;
        }
        if (!hasPhoto && uri.equals(cameraUri)) {
            context.getContentResolver().delete(uri, null, null);
            cameraUri = null;
        }
        return hasPhoto;
    }
}
