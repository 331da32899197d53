/*
 * Shows a fixed reminder notification each time its broadcast arrives, unless the push preference
 * in the "melsatro" file is false; a missing preference counts as enabled. Tapping it opens
 * LoginActivity. It shares notification id 1, the intent setup and the vibration, light and sound
 * settings with MessageReceivingService.sendToApp, but has no expanded text style.
 */
package com.melsatro.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;

import com.melsatro.R;
import com.melsatro.views.activities.LoginActivity;

public class TimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final SharedPreferences pref = context.getSharedPreferences("melsatro", Context.MODE_PRIVATE);
        if(pref.getBoolean("push", true)){

            /** For Return to APP **/
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, LoginActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Uses the same request code 0 and flag value as sendToApp, so both notifications open
            // LoginActivity the same way.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 1476395030);

            Notification.Builder mBuilder = new Notification.Builder(context);

            String mMsg = "오늘 웹툰만 보실건가요? 다음화를 봅시다! 무료에요! 무료!";

            /** Create Notification **/
            Notification n  = mBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("웹툰의 신")
                    .setContentText(mMsg)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .getNotification();

            /** Show Notification **/
            mNotificationManager.notify(1, n);
        }
    }
}
