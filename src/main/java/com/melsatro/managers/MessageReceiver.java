package com.melsatro.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a received GCM message to MessageReceivingService, which shows it.
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras is dropped, since there is nothing to pass on.
        if (intent.getExtras() != null) {
            MessageReceivingService.sendToApp(intent.getExtras(), context);
        }
    }
}
