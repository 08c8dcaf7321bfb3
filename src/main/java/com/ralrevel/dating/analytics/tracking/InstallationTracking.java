/*
 * Keeps the install's TSP tracking number, taken from the referrer or, failing that, from a file
 * written by an earlier run. The number is stored in three places: the app's shared preferences, a
 * file in the external files directory and a private app file. After storing it, a tracking
 * callback is posted five seconds later with the Android ID and the stored referrer parameters.
 * The preference copy is what getTspTrackingNumber returns, and other classes read it there for
 * event parameters and request headers. Both files are written with DataOutputStream.writeUTF, so
 * they must be read back with readUTF.
 */
package com.ralrevel.dating.analytics.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.io.IOUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallationTracking {

    private static final String TSP_KEY_FILENAME = "tsp.key";

    private final Context context;

    public InstallationTracking(Context context) {
        this.context = context;
    }

    /**
     * Catches every exception, including one thrown while creating the Handler, so a tracking
     * failure never escapes to the broadcast receiver that calls this.
     */
    public static void track(Context context, String referrer) {
        try {
            String tspNumber = extractTspParameterFromReferrer(referrer);
            new InstallationTracking(context).track(tspNumber);
        } catch (Exception e) {
            Log.w("iLOVE", "Tracking installation failed", e);
        }
    }

    /**
     * Returns the first run of digits after "tsp=". For example, "utm_source=x&tsp=4711&y=1"
     * yields "4711", while "tsp=abc" or a null or empty referrer yields null.
     */
    private static String extractTspParameterFromReferrer(String referrer) {
        if (StringUtils.isNotEmpty(referrer)) {
            Pattern pattern = Pattern.compile("tsp=(\\d+)");
            Matcher matcher = pattern.matcher(referrer);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * A null number means the referrer had none, so a number persisted by an earlier install is
     * tried instead, and whatever is found is written back to all stores. The callback is
     * scheduled even when no number is found.
     */
    public void track(String tspTrackingNumber) {
        if (tspTrackingNumber == null) {
            tspTrackingNumber = readTspFromFile();
        }
        if (tspTrackingNumber != null) {
            persistTsp(tspTrackingNumber);
        }
        trackForInstall();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread where broadcast receivers run. The referrer parameters are read
     * when the 5000 ms delay ends, not when the callback is posted.
     */
    private void trackForInstall() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AsyncApi asyncApi = ApplicationUtils.getInstance(context, AsyncApi.class);
                    Map<String, String> referParams = SharedPreferenceUtils.getRefererParameters(context);
                    asyncApi.trackingCallback(ApplicationUtils.getAndroidId(context), referParams, new AsyncCallback<Boolean>(context) {
                        @Override
                        public void onFinally(boolean success) {
                            super.onFinally(success);
                            Log.d("iLOVE", String.format("Tracking callback for PPI = %s", success));
                        }
                    });
                } catch (Exception e) {
                    Log.w("iLOVE", "Tracking callback failed", e);
                }
            }
        }, 5000);
    }

    private boolean isExternalStorageAvailable() {
        return "mounted".equalsIgnoreCase(Environment.getExternalStorageState());
    }

    private void persistTsp(String tspTrackingNumber) {
        persistTspToPreferences(tspTrackingNumber);
        persistTspToFile(tspTrackingNumber);
    }

    private void persistTspToPreferences(String tspTrackingNumber) {
        InstallationTracking.saveTspTrackingNumber(context, tspTrackingNumber);
    }

    /**
     * Each write has its own try, so a failing external write does not stop the private one.
     */
    private void persistTspToFile(String tspTrackingNumber) {
        try {
            persistTspToExternalFile(tspTrackingNumber);
        } catch (Exception e) {
            Log.w("iLOVE", "Persisting TSP to external file failed", e);
        }
        try {
            persistTspToPrivateFile(context, tspTrackingNumber);
        } catch (Exception e) {
            Log.w("iLOVE", "Persisting TSP to private file failed", e);
        }
    }

    private void persistTspToExternalFile(String tspTrackingNumber) throws IOException {
        // When external storage is not mounted, the external write is skipped without a log line,
        // leaving only the private file.
        if (isExternalStorageAvailable()) {
            FileOutputStream fos = null;
            DataOutputStream out = null;
            try {
                File externalTspFile = getExternalTspFile(context);
                fos = new FileOutputStream(externalTspFile);
                out = new DataOutputStream(fos);
                out.writeUTF(tspTrackingNumber);
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(fos);
            }
        }
    }

    private void persistTspToPrivateFile(Context context, String tspTrackingNumber) throws IOException {
        FileOutputStream fos = null;
        DataOutputStream out = null;

        try {
            fos = context.openFileOutput(TSP_KEY_FILENAME, Context.MODE_PRIVATE);
            out = new DataOutputStream(fos);
            out.writeUTF(tspTrackingNumber);
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * When external storage is mounted, its result is returned as is, even null for a missing
     * file. The private file is therefore read only when storage is unmounted or the external read
     * throws.
     */
    public String readTspFromFile() {
        String tspTrackingNumber = null;
        try {
            if (isExternalStorageAvailable()) {
                return readTspFromExternalFile(context);
            }
        } catch (Exception e) {
            Log.w("iLOVE", "Reading TSP from external drive failed", e);
        }
        try {
            tspTrackingNumber = readTspFromPrivateFile(context);
        } catch (Exception e) {
            Log.w("iLOVE", "Reading TSP from internal drive failed", e);
        }
        return tspTrackingNumber;
    }

    /**
     * A missing file yields null rather than an exception.
     */
    private String readTspFromExternalFile(Context context) throws IOException {
        String tspTrackingNumber = null;
        FileInputStream fis = null;
        DataInputStream in = null;
        try {
            File externalTspFile = getExternalTspFile(context);
            if (externalTspFile.exists()) {
                fis = new FileInputStream(externalTspFile);
                in = new DataInputStream(fis);
                tspTrackingNumber = in.readUTF();
            }
        } catch (FileNotFoundException fnfe) {
            // No file, ignore
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(fis);
        }
        return tspTrackingNumber;
    }

    private String readTspFromPrivateFile(Context context) throws IOException {
        String tspTrackingNumber = null;
        FileInputStream fis = null;
        DataInputStream in = null;
        try {
            fis = context.openFileInput(TSP_KEY_FILENAME);
            in = new DataInputStream(fis);
            tspTrackingNumber = in.readUTF();
        } catch (FileNotFoundException fnfe) {
            // No file, ignore
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(fis);
        }
        return tspTrackingNumber;
    }

    /**
     * Reads and writes use this same path at the root of the app's external files directory.
     */
    private File getExternalTspFile(Context context) {
        File externalDir = context.getExternalFilesDir("");
        return new File(externalDir, TSP_KEY_FILENAME);
    }

    /**
     * A null number is ignored, so an earlier stored value is never cleared.
     */
    private static void saveTspTrackingNumber(Context context, String tspTrackingNumber) {
        if (tspTrackingNumber != null) {
            SharedPreferences sharedPreferences = SharedPreferenceUtils.getILoveSharedPreferences(context);
            sharedPreferences.edit().putString("tsp_tracking_number", tspTrackingNumber).commit();
        }
    }

    /**
     * Returns null when nothing has been saved, and logs whatever value it read.
     */
    public static String getTspTrackingNumber(Context context) {
        SharedPreferences sharedPreferences = SharedPreferenceUtils.getILoveSharedPreferences(context);
        String tspTrackingNumber = sharedPreferences.getString("tsp_tracking_number", null);
        Log.d("iLOVE", String.format("TSP Tracking number = %s", tspTrackingNumber));
        return tspTrackingNumber;
    }

}
