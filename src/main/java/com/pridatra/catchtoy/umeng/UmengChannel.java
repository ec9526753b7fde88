package com.pridatra.catchtoy.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;

/**
 * The distribution channel of this build and the app's event records.
 */
public class UmengChannel {
    private static final String TAG = "UmengChannel";
    /** Used when the manifest names no UMENG_CHANNEL. */
    private static final String DEFAULT_CHANNEL = "googleplay";

    /**
     * The channel from the manifest meta-data UMENG_CHANNEL.
     */
    public static String getChannel() {
        String channel = AppUtils.getMetaData("UMENG_CHANNEL");
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    /**
     * Records a named event (no analytics service is linked: the event is logged).
     */
    public static void onEvent(Context context, String eventId) {
        Logger.info(TAG, "Event " + eventId + " channel " + getChannel());
    }

    public static void recordEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }
}
