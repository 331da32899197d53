/*
 * Builds push notifications from message bundles and registers the device for cloud messaging.
 * sendToApp reads the title and body from a bundle, checks the push preference and posts a
 * notification that opens LoginActivity. The service's onCreate calls register while first_launch
 * is unset or no registration id is held. register obtains an id on a background thread and saves
 * it both in GApplication and under regId in the "melsatro" preferences, where GApplication reads
 * it at the next start.
 */
package com.melsatro.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.melsatro.R;
import com.melsatro.views.activities.LoginActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class MessageReceivingService extends Service {

    private GoogleCloudMessaging gcm;

    public static void sendToApp(Bundle extras, Context context){
        try {

            String mTitle = "";
            String mMsg = "";

            // A registration_id key anywhere in the bundle ends the method before any notification
            // is built.
            for (String key : extras.keySet()) {
                switch (key) {
                    case "gcm.notification.title":
                        mTitle = extras.getString(key);
                        break;
                    case "gcm.notification.body":
                        mMsg = extras.getString(key);
                        break;
                    case "registration_id":
                        return;
                }
            }

            final SharedPreferences pref = context.getSharedPreferences("melsatro", Context.MODE_PRIVATE);
            // A missing push key counts as enabled, matching GApplication and TimerReceiver.
            if(!pref.getBoolean("push", true)) return;
            // Bundles without a body show nothing; a missing title only falls back to the fixed
            // title below.
            if(mMsg.equals("")) return;
            if(mTitle.equals("")) mTitle = "웹툰의 신";

            /** For Return to APP **/
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // with SINGLE_TOP brings an existing LoginActivity forward instead of stacking a new
            // one.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 1476395030);

            // The same builder feeds the expanded text style, so the expanded view shows the full
            // body while the collapsed view shows a single line.
            Notification.Builder mBuilder = new Notification.Builder(context);

            Notification.BigTextStyle textStyle = new Notification.BigTextStyle(mBuilder);
            textStyle.setSummaryText(mMsg);
            textStyle.setBigContentTitle(mTitle);
            textStyle.bigText(mMsg);

            /** Create Notification **/
            Notification n  = mBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(mTitle)
                    .setContentText(mMsg)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setStyle(textStyle)
                    .getNotification();

            /** Show Notification **/
            mNotificationManager.notify(1, n);
        } catch(Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();

        gcm = GoogleCloudMessaging.getInstance(this.getBaseContext());
        // first_launch lives in the default preferences file, not in "melsatro".
        SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Registration is tried again at a later start while no registration id was stored.
        if(savedValues.getBoolean("first_launch", true) || ((GApplication) getApplication()).getRegId().isEmpty()){
            register();

            // first_launch is written as soon as register has queued its task, before the
            // background registration succeeds or fails.
            SharedPreferences.Editor edit = savedValues.edit();
            edit.putBoolean("first_launch", false);
            edit.commit();
        }
    }

    private void register(){
        // The blocking GCM register call runs on a background thread, not the main thread.
        new AsyncTask(){

            @Override
            protected Object doInBackground(Object... o) {
                try {
                    final String SENDER_ID = "YOUR_GCM_SENDER_ID";
                    String registrationId = gcm.register(SENDER_ID);
                    ((GApplication) getApplication()).setRegId(registrationId);

                    // This is the file and key GApplication.onCreate reads regId from.
                    final SharedPreferences pref = getSharedPreferences("melsatro", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("regId", registrationId);
                    edit.commit();
                    Log.e("registrationId", "registration id stored");
                } catch (IOException ex) {
                    // Nothing is stored on failure; true is returned in both cases and is never
                    // read, since no onPostExecute is defined.
                    Log.e("Registration Error", ex.getMessage());
                }
                return true;
            }
        }.execute(null, null, null);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
