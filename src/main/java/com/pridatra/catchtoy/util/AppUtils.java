package com.pridatra.catchtoy.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.RechargeActivity;
import com.pridatra.catchtoy.activity.TabMainActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.activity.WinActivity;
import com.pridatra.catchtoy.activity.contest.MatchesActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.helper.AppPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App-wide helpers: the home screen, targets of banners/popups/pushes, sizes, images, keyboard and
 * device facts.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /** toCode of an ActivityInfo: a web page, toData is its URL. */
    public static final int TO_WEB = 1;
    /** toCode: the recharge screen. */
    public static final int TO_RECHARGE = 2;
    /** toCode: the lottery screen. */
    public static final int TO_LOTTERY = 3;
    /** toCode: the contest list. */
    public static final int TO_CONTESTS = 6;
    /** toCode: one contest, toData is its ContestListBean JSON. */
    public static final int TO_CONTEST_DETAIL = 7;

    /** Two presses closer than this count as one double press. */
    private static final long EXPIRE_MILLIS = 2000;

    private static Context appContext;

    /**
     * Keeps the application context for the size helpers. Safe to call more than once.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context getContext() {
        return appContext != null ? appContext : AppContext.getInstance();
    }

    // ---- home screen ----

    /**
     * Opens the home screen (TabMainActivity) with the given intent's extras and flags.
     */
    public static void startMainActivity(Activity activity, Intent intent) {
        setMainActivityClass(activity, intent);
        activity.startActivity(intent);
    }

    /**
     * Points the intent at the home screen.
     */
    public static void setMainActivityClass(Context context, Intent intent) {
        intent.setClass(context, TabMainActivity.class);
    }

    /**
     * The home screen is the tabbed one.
     */
    public static boolean isTabMainEnabled() {
        return true;
    }

    /**
     * The review build's switch: true sends sign-in to the test sign-in screen. Set by the
     * manifest meta-data SAMSUNG_APPLE = "true".
     */
    public static boolean isSamsungApple() {
        return "true".equalsIgnoreCase(getMetaData("SAMSUNG_APPLE"));
    }

    // ---- targets of banners, popups and pushes ----

    /**
     * Opens the screen that info's toCode names, with toData as its argument. An unknown code or
     * a null info does nothing; without network only a toast shows.
     */
    public static void openActivity(BaseActivity activity, ActivityInfo info) {
        if (info == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.info(TAG, "Open code " + info.getToCode() + " data " + info.getToData());
        switch (info.getToCode()) {
            case TO_WEB:
                WebActivity.start(activity, 0, info.getTitle(), info.getToData());
                break;
            case TO_RECHARGE:
                RechargeActivity.start(activity, TO_RECHARGE);
                break;
            case TO_LOTTERY:
                WinActivity.startWithInfo(activity, info.getToData());
                break;
            case TO_CONTESTS:
                MatchesActivity.start(activity, MatchesActivity.TARGET_DEFAULT, null);
                break;
            case TO_CONTEST_DETAIL:
                MatchesActivity.start(activity, MatchesActivity.TARGET_CONTEST_DETAIL,
                        new Gson().fromJson(info.getToData(), MatchesData.ContestListBean.class));
                break;
            default:
                Logger.error(TAG, "Unknown code " + info.getToCode());
                break;
        }
    }

    // ---- time ----

    /**
     * True when more than two seconds have passed since time (a System.currentTimeMillis value).
     */
    public static boolean isExpired(long time) {
        return System.currentTimeMillis() - time > EXPIRE_MILLIS;
    }

    /**
     * Sends the broadcast action at AppPreferences.getNextRunTime(action).
     */
    public static void scheduleAlarm(String action) {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, AppPreferences.getNextRunTime(action), pendingIntent);
    }

    // ---- sizes ----

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxApp(float dp) {
        return dpToPx(getContext(), dp);
    }

    public static int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // ---- images ----

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).into(imageView);
    }

    public static void loadPreviewImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).apply(RequestOptions.fitCenterTransform()).into(imageView);
    }

    /**
     * A user's picture, cut to a circle; the default head while there is none.
     */
    public static void loadActivityImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).apply(RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.ic_default_head).error(R.mipmap.ic_default_head)).into(imageView);
    }

    public static void loadAvatar(Activity activity, String url, ImageView imageView) {
        loadActivityImage(activity, url, imageView);
    }

    public static void loadAvatarImage(Activity activity, String url, ImageView imageView) {
        loadActivityImage(activity, url, imageView);
    }

    public static void loadFragmentImageCenterCrop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    // ---- keyboard ----

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // ---- device and app facts ----

    /**
     * A manifest meta-data value of the application, or "" when it is not set.
     */
    public static String getMetaData(String key) {
        Context context = AppContext.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * An IPv4 address held in a number, most significant byte first: 3232235777 is 192.168.1.1.
     */
    public static String formatIpAddress(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * The device's Android id.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True unless the system download provider is switched off.
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The file path behind a content or file Uri (as the KitKat file chooser returns them), or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                return queryDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
