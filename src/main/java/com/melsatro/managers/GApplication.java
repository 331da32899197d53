/*
 * Application subclass that, at process start, loads the saved user id, registration id, tutorial
 * flag and push flag from the "melsatro" preferences into fields. It then sets up icons, analytics
 * and crash reporting, and starts MessageReceivingService. Other code reads and changes that state
 * through the getters and setters, which only change memory, so saving a change is left to the
 * caller. It also hands out the shared bus, network client and tracker, and derives a device id by
 * hashing the user id.
 */
package com.melsatro.managers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.melsatro.R;
import com.melsatro.networks.GClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.squareup.otto.Bus;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GApplication extends Application {

    /**
     * Fixed at false, so isTest() always returns false.
     */
    private final boolean isTest = false;

    private Tracker mTracker;
    private Bus mBus = BusProvider.getInstance();
    private GClient mGClient = GClient.getInstance();

    private String mUserId = "";
    private String mRegId = "";
    /**
     * Not loaded from preferences, so it is 0 after every start until setCash is called.
     */
    private int mCash = 0;
    private Boolean mPushEnabled = true;
    private boolean mTutorial = false;

    private Context mApplicationContext;

    public Boolean getPushEnabled() {
        return mPushEnabled;
    }

    public void setPushEnabled(Boolean pushEnabled) {
        this.mPushEnabled = pushEnabled;
    }

    public boolean isTest() {
        return isTest;
    }

    public boolean isTutorial() { return mTutorial; }
    public void setTutorial(boolean t) { mTutorial = t; }


    @Override
    public void onCreate(){
        try {
            mApplicationContext = getApplicationContext();

            // The file name and keys must match MessageReceivingService, which writes regId and
            // reads push here, and TimerReceiver, which reads push.
            SharedPreferences pref = this.getSharedPreferences("melsatro", Context.MODE_PRIVATE);
            mUserId = pref.getString("userId", "");
            mRegId = pref.getString("regId", "");
            mTutorial = pref.getBoolean("tutorial", false);
            mPushEnabled = pref.getBoolean("push", true);

            Iconify.with(new FontAwesomeModule());
            startTracking();

            super.onCreate();

            Fabric.with(this, new Crashlytics());

            startService(new Intent(mApplicationContext, MessageReceivingService.class));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Hashes the current user id, so the result changes whenever setUserId does.
     */
    public String getUDID() {
        return md5(getUserUid());
    }

    private void startTracking(){
        // The null check means the tracker is built at most once; getTracker returns null if
        // onCreate failed before reaching this call.
        if (mTracker == null) {
            GoogleAnalytics mAnalytics = GoogleAnalytics.getInstance(this);

            // Hits are dispatched every 15 seconds.
            mAnalytics.setLocalDispatchPeriod(15);
            mTracker = mAnalytics.newTracker(R.xml.analytics_global_config);
            mTracker.enableExceptionReporting(true);
            mTracker.enableAdvertisingIdCollection(true);

            mAnalytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        }
    }

    public GClient getGClient() {
        return mGClient;
    }

    public Bus getBus(){
        return mBus;
    }

    synchronized public Tracker getTracker() {
        return mTracker;
    }

    public String getUserUid() {
        return this.mUserId;
    }

    public void setUserId(String id) {
        this.mUserId = id;
    }

    public int getCash() { return this.mCash; }

    public void setCash(int c) { this.mCash = c; }

    public String getRegId() { return this.mRegId; }

    public void setRegId(String id) { this.mRegId = id; }

    /**
     * Returns the 32-character lowercase hex form of the 16-byte MD5 digest of the string's bytes
     * in the platform charset, or "" if MD5 is unavailable; a null argument throws.
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF undoes sign extension, so the byte -1 becomes 255 and prints
                // as "ff" rather than "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so every byte takes two characters; byte 10 gives "a"
                // and then "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
