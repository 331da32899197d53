/*
 * Stand-in for Google Cloud Messaging (a push service that can't be reached here):
 * register hands back a new registration id for the sender, as the service would, or fails as
 * it does without a network while a test has made it unavailable.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static volatile boolean sAvailable = true;
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    /**
     * Each call makes a new instance here, whereas the real getInstance returns one shared
     * instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Only a test's own call makes the service unavailable. */
    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    public String register(String... senderIds) throws IOException {
        if (!sAvailable) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return mContext.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}
