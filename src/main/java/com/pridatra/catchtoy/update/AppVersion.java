package com.pridatra.catchtoy.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.util.Logger;

/**
 * The running version and the newer one CheckNewVersionService found. UpdateDialogFragment
 * downloads that one with DownloadManager; its download id is kept under DOWNLOAD_ID_KEY plus the
 * version code.
 */
public class AppVersion {
    private static final String TAG = "AppVersion";
    static final String DOWNLOAD_ID_KEY = "update_download_id_";
    static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static PackageInfo getPackageInfo() {
        Context context = AppContext.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * The stored newer version, or null when none is newer than the running one.
     */
    static NewVersionInfo getNewerVersion() {
        NewVersionInfo info = AppPreferences.getNewVersionInfo();
        return info != null && info.getVersionCode() > getVersionCode() ? info : null;
    }

    /**
     * True when a newer version is known and the update dialog may show now (at most once a day).
     */
    public static boolean needUpdateDialog() {
        return getNewerVersion() != null && AppPreferences.shouldShowUpdateDialog();
    }

    public static boolean isUpdateRequired() {
        return needUpdateDialog();
    }

    public static boolean needsUpdate() {
        return needUpdateDialog();
    }

    /**
     * True when the newer version has been downloaded completely and can be installed.
     */
    public static boolean hasNewVersion() {
        return getDownloadedApk() != null;
    }

    /**
     * Opens the installer on the downloaded newer version.
     */
    public static void installUpdate(Activity activity) {
        Uri apk = getDownloadedApk();
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static Uri getDownloadedApk() {
        NewVersionInfo info = getNewerVersion();
        if (info == null) {
            return null;
        }
        String id = AppPreferences.getInstance().getString(DOWNLOAD_ID_KEY + info.getVersionCode());
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        DownloadManager manager = (DownloadManager) AppContext.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(Long.parseLong(id)));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    != DownloadManager.STATUS_SUCCESSFUL) {
                return null;
            }
        } finally {
            cursor.close();
        }
        Logger.info(TAG, "Downloaded version " + info.getVersionCode());
        return manager.getUriForDownloadedFile(Long.parseLong(id));
    }
}
