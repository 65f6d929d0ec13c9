package com.ixvimex.solushipapp.gcmnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixvimex.solushipV1.common.SharedPreferenceDefaultSession;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.SplashActivity;

import java.io.IOException;

/**
 * Registers the device with GCM and shares the registration id with the server
 */

public class RegisterActivity {
    /**
     * Stored next to the registration id so that an app update makes the saved id count as
     * missing.
     */
    private static final String APP_VERSION = "appVersion";
    public static final String REG_ID = "regId";
    /**
     * Delay in milliseconds before the main activity opens, on every path that reaches it.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    static final String TAG = "Register Activity";
    GoogleCloudMessaging gcm;
    Context context;
    private String regId;
    ShareRegIdWithServer regIdWithServer;
    ShareRegIdWithServer appUtil;
    AsyncTask shareRegidTask;

    /**
     * constructor
     *
     * @param context - required context
     */
    public RegisterActivity(Context context) {
        // Must be an Activity, because callMainActivity casts it to start and finish it.
        this.context = context;
        regIdWithServer = new ShareRegIdWithServer();
    }

    /**
     * to register id with gcm server
     *
     * @return stored registration ID, or empty string if registration was started in background
     */
    public String registerGCM() {
        gcm = GoogleCloudMessaging.getInstance(context);
        regId = getRegistrationId(context);

        // The background task fills regId later, so on this path the method returns the empty
        // string.
        if (TextUtils.isEmpty(regId)) {
            registerInBackground();
            Log.d("RegisterActivity",
                    "registerGCM - successfully registered with GCM server - regId: "
                            + regId);
        } else {
            Log.d("RegisterActivity",
                    "RegId already available. RegId: " + regId);
            // The id was already accepted by the server on an earlier run, so no request is sent
            // again.
            if (new SharedPreferenceDefaultSession(context).isRegister()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callMainActivity();
                    }
                }, SPLASH_DISPLAY_LENGTH);
            } else
                shareRegisterId();
        }
        return regId;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String registrationId = prefs.getString(REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Looking up this app's own package, so NameNotFoundException is not expected here.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("RegisterActivity", "I never expected this! Going down, going down!" + e);
            // should never happen
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p/>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask() {
            @Override
            protected String doInBackground(Object... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // This blocking call runs on the background thread, not the UI thread.
                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    Log.d("RegisterActivity",
                            "registerInBackground - regId: " + regId);
                    msg = "Device registered, registration ID=" + regId;

                    // Persist the regID - no need to register again.
                    storeRegistrationId(regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.d("RegisterActivity", "Error: " + msg);
                }
                Log.d("RegisterActivity", "AsyncTask completed: " + msg);
                return msg;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Also runs after an IOException, in which case regId still holds the empty value
                // read in registerGCM, and shareRegisterId sends nothing.
                Log.d("RegisterActivity", "Registered with GCM Server." + result);
                shareRegisterId();
            }
        }.execute(null, null, null);
    }

    /**
     * Sends regId (when there is one) to the app server and then opens the main activity after the
     * splash delay.
     */
    protected void shareRegisterId() {
        (shareRegidTask = new AsyncTask() {
            @Override
            protected String doInBackground(Object... params) {
                // An empty id is no device's registration, so the server is not told it.
                if (TextUtils.isEmpty(regId))
                    return null;
                return regIdWithServer.shareRegIdWithAppServer(context, regId);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Cleared when done, so a non-null value means a share request is still running.
                shareRegidTask = null;
                // Runs whatever the server answered, so the main activity opens even when sharing
                // failed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callMainActivity();
                    }
                }, SPLASH_DISPLAY_LENGTH);
            }
        }).execute(null, null, null);
    }

    /**
     * call main activity
     */
    protected void callMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        Log.d("RegisterActivity", "onClick of Share: Before starting main activity.");
        context.startActivity(intent);
        ((Activity) context).finish();
        Log.d("RegisterActivity", "onClick of Share: After finish.");

    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        // Must use the same preferences file and keys as getRegistrationId, or the saved id is
        // never found.
        final SharedPreferences prefs = context.getSharedPreferences(
                SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REG_ID, regId);
        editor.putInt(APP_VERSION, appVersion);
        // commit writes synchronously; this is called from the background task.
        editor.commit();
    }
}
