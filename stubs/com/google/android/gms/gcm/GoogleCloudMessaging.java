// Stand-in for Google Cloud Messaging (there is no push server here): register gives a new
// registration id, or throws IOException when no sender id is given.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Each call makes a new id offline, unlike GCM, which asks its server.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("MISSING_SENDER");
        }
        return mContext.getPackageName() + ":" + UUID.randomUUID();
    }
}
