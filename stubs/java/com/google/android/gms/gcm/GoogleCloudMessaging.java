/*
 * Stand-in for Google Cloud Messaging (a push service that can't be reached here):
 * register hands back a new registration id for the sender, as the service would.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return mContext.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}
