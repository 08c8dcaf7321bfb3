package com.ralrevel.dating.api;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.service.location.GeoLocator;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.Api;
import com.jestadigital.ilove.api.domain.SiteContent;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import roboguice.util.SafeAsyncTask;

/**
 * The asynchronous face of the Api for the calls made before sign-in (and a few after it). Each
 * call runs off the main thread; its callback hears onPreExecute, then onSuccess or
 * onException/onThrowable, then onFinally(success), on the main thread. A call that signs a user
 * in keeps the user's profile for CurrentUser once the callback has had it.
 */
public class AsyncApi {

	@Inject
	private Api api;

	@Inject
	private GeoLocator geoLocator;

	@Inject
	private Application context;

	@Inject
	private Provider<CurrentUser> currentUser;

	public void authenticate(final AuthToken authToken, AsyncCallback<LoggedUser> callback) {
		executeSignIn(new Callable<LoggedUser>() {
			@Override
			public LoggedUser call() throws Exception {
				return api.authenticate(authToken);
			}
		}, callback);
	}

	public void login(final String emailOrUsername, final String password, AsyncCallback<LoggedUser> callback) {
		executeSignIn(new Callable<LoggedUser>() {
			@Override
			public LoggedUser call() throws Exception {
				return api.login(emailOrUsername, password);
			}
		}, callback);
	}

	public void loginWithFacebook(final String accessToken, final String permissions, AsyncCallback<LoggedUser> callback) {
		executeSignIn(new Callable<LoggedUser>() {
			@Override
			public LoggedUser call() throws Exception {
				return api.loginWithFacebook(accessToken, permissions);
			}
		}, callback);
	}

	public void register(final UserAttributes attributes, AsyncCallback<LoggedUser> callback) {
		executeSignIn(new Callable<LoggedUser>() {
			@Override
			public LoggedUser call() throws Exception {
				return api.register(attributes);
			}
		}, callback);
	}

	public void uniqueUsername(final String username, AsyncCallback<Boolean> callback) {
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.uniqueUsername(username);
			}
		}, callback);
	}

	public void requestPasswordReset(final String emailOrUsername, final String protocol, AsyncCallback<Boolean> callback) {
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.requestPasswordReset(emailOrUsername, protocol);
			}
		}, callback);
	}

	public void passwordReset(final String permalink, final String newPassword, final String temporaryToken,
			AsyncCallback<LoggedUser> callback) {
		executeSignIn(new Callable<LoggedUser>() {
			@Override
			public LoggedUser call() throws Exception {
				return api.passwordReset(permalink, newPassword, temporaryToken);
			}
		}, callback);
	}

	public void confirmEmailUpdate(final String temporaryToken, AsyncCallback<Boolean> callback) {
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.confirmEmailUpdate(temporaryToken);
			}
		}, callback);
	}

	/**
	 * Places matching a name, through the GeoLocator.
	 */
	public void locate(final String locationName, AsyncCallback<List<Address>> callback) {
		execute(new Callable<List<Address>>() {
			@Override
			public List<Address> call() throws Exception {
				return geoLocator.locate(locationName);
			}
		}, callback);
	}

	/**
	 * The address at a point (null when none is known), through the GeoLocator.
	 */
	public void locate(final double latitude, final double longitude, AsyncCallback<Address> callback) {
		execute(new Callable<Address>() {
			@Override
			public Address call() throws Exception {
				return geoLocator.locate(latitude, longitude);
			}
		}, callback);
	}

	/**
	 * Uploads the picture at the URI, turned by the rotation (degrees), as a post of the user whose
	 * token is saved.
	 */
	public void postCreateImage(final Uri imageUri, final float rotation, final String caption,
			final boolean useAsProfilePicture, AsyncCallback<Post> callback) {
		final AuthToken authToken = SharedPreferenceUtils.getAuthToken(context);
		execute(new Callable<Post>() {
			@Override
			public Post call() throws Exception {
				return api.postCreateImage(authToken, toJpeg(readBitmap(imageUri), rotation), caption, useAsProfilePicture);
			}
		}, callback);
	}

	public void siteContent(final String key, AsyncCallback<SiteContent> callback) {
		execute(new Callable<SiteContent>() {
			@Override
			public SiteContent call() throws Exception {
				return api.siteContent(key);
			}
		}, callback);
	}

	public void trackingCallback(final String androidId, final Map<String, String> referParams, AsyncCallback<Boolean> callback) {
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.trackingCallback(androidId, referParams);
			}
		}, callback);
	}

	public void ping(AsyncCallback<Boolean> callback) {
		execute(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api.ping();
			}
		}, callback);
	}

	public <T> void execute(Callable<T> call, AsyncCallback<T> callback) {
		execute(call, callback, null);
	}

	/**
	 * Runs the call on the executor, or on SafeAsyncTask's default one when it is null, and reports
	 * to the callback on the main thread. onFinally gets true only when onSuccess ran to its end.
	 */
	public <T> void execute(final Callable<T> call, final AsyncCallback<T> callback, Executor executor) {
		SafeAsyncTask<T> task = new SafeAsyncTask<T>() {

			private boolean success;

			@Override
			public T call() throws Exception {
				return call.call();
			}

			@Override
			protected void onPreExecute() throws Exception {
				callback.onPreExecute();
			}

			@Override
			protected void onSuccess(T result) throws Exception {
				callback.onSuccess(result);
				success = true;
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				callback.setException(e);
				callback.onException(e);
			}

			@Override
			protected void onThrowable(Throwable t) throws RuntimeException {
				callback.setException(t);
				callback.onThrowable(t);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				callback.onFinally(success);
			}
		};
		if (executor != null) {
			task.executor(executor);
		}
		task.execute();
	}

	/**
	 * Like execute; once the callback has had the signed-in user (and may have changed the
	 * profile), the profile is kept as the current user's.
	 */
	private void executeSignIn(Callable<LoggedUser> call, AsyncCallback<LoggedUser> callback) {
		execute(call, new ChainedAsyncCallback<LoggedUser>(callback) {
			@Override
			public void onSuccess(LoggedUser loggedUser) {
				super.onSuccess(loggedUser);
				currentUser.get().setMyProfile(loggedUser.getProfile());
			}
		});
	}

	private Bitmap readBitmap(Uri uri) throws IOException {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException(String.format("No picture at %s", uri));
			}
			return bitmap;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * JPEG bytes of the bitmap, turned by the rotation (degrees) first when it is not 0.
	 */
	public static byte[] toJpeg(Bitmap bitmap, float rotation) {
		Bitmap rotated = bitmap;
		if (rotation != 0f) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
