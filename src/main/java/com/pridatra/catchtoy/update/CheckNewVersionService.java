/*
 * Runs one version check per start: on O and later it first goes foreground, then stops at once
 * when AppPreferences says no check is due. Otherwise it calls AppApi.checkVersion, and the
 * callback stores the parsed NewVersionInfo and the check time. Every path ends in stopSelf with
 * that start's own id. START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.pridatra.catchtoy.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.Logger;

/**
 * Asks the server for a newer version (at most once a day, see AppPreferences) and stores what it
 * reports, then stops. Started with startForegroundService on O+, so it shows a small notification
 * while it runs.
 */
public class CheckNewVersionService extends Service {
    private static final String TAG = "CheckNewVersionService";
    private static final String CHANNEL_ID = "UPDATECHECKCHANNEL";
    private static final int NOTIFICATION_ID = 2;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This goes first, even on the path that stops at once, because a service started with
            // startForegroundService must call startForeground soon after starting.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        if (!AppPreferences.shouldCheckNewVersion()) {
            // stopSelf(startId) stops the service only if no newer start has arrived since, so an
            // overlapping start is not cut short.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        AppApi.checkVersion(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                try {
                    NewVersionInfo info = new Gson().fromJson(data, NewVersionInfo.class);
                    if (info != null) {
                        AppPreferences.setNewVersionInfo(info);
                    }
                    // The time is saved even when data parses to null, so an empty answer still
                    // counts as a check. A JSON error skips this line, and the next start asks
                    // again.
                    AppPreferences.saveLastCheckVersionTime();
                } catch (JsonSyntaxException e) {
                    Logger.error(TAG, e.getMessage());
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.error(TAG, "Check failed " + code + " " + message);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Only called on O and later, which NotificationChannel needs; creating a channel whose id
     * already exists leaves that channel in place.
     */
    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_small_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.update_checking))
                .build();
    }
}
