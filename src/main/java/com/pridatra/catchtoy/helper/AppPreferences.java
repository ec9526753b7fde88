/*
 * Stores app settings, session data, cached server strings and scheduling timestamps in one
 * private SharedPreferences file, read and written through typed getters and setters.
 * init(Context) must run before getInstance() or any static method, because both the instance and
 * the static preferences field are set there and every method reads that field. Writes go through
 * apply(), so a later read in the same process sees the new value at once while the disk write
 * happens in the background. Some reads also write: the update-dialog checks, getNextRunTime and
 * getGrabControl record state on each call, so each call changes what the next one returns. Most
 * string getters return an empty string when the key is missing.
 */
package com.pridatra.catchtoy.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.bean.LoginTestUser;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.update.NewVersionInfo;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppPreferences {
    private static final String TAG = AppPreferences.class.getSimpleName();
    private static final String PREFS_NAME = "las_vegas_sp";
    /**
     * Static and shared by every caller; it stays null until init runs, so any call made before
     * init throws a NullPointerException.
     */
    private static SharedPreferences preferences;
    private static AppPreferences instance;

    private static final String NEW_VERSION_INFO_KEY = "new_version_info";
    private static final String LAST_CHECK_VERSION_TIME_KEY = "last_check_new_version_time_millis";
    private static final String LAST_POP_DIALOG_TIME_KEY = "last_pop_update_dialog_time";
    private static final String IS_FIRST_LAUNCH_KEY = "is_first_launch";
    private static final String USER_INFO_KEY = "user_info";
    private static final String APP_TOKEN_KEY = "app_token";
    private static final String CACHED_BANNER_KEY = "cached_banner";

    private AppPreferences() {
        // Private empty constructor, singleton
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        instance = new AppPreferences();
    }

    /**
     * Returns null until init has been called.
     */
    public static AppPreferences getInstance() {
        return instance;
    }

    public boolean isFirstLaunch() {
        // Returns true until setFirstLaunchDone() has written false.
        return preferences.getBoolean(IS_FIRST_LAUNCH_KEY, true);
    }

    public void setFirstLaunchDone() {
        preferences.edit().putBoolean(IS_FIRST_LAUNCH_KEY, false).apply();
    }

    public void setUserInfo(String userInfo) {
        preferences.edit().putString(USER_INFO_KEY, userInfo).apply();
    }

    /**
     * Also clears the token, so hasAppToken() turns false once the user info is cleared.
     */
    public void clearUserInfo() {
        preferences.edit().putString(USER_INFO_KEY, "").apply();
        clearAppToken();
    }

    public String getUserInfo() {
        return preferences.getString(USER_INFO_KEY, "");
    }

    /**
     * TextUtils.isEmpty treats both a missing key and a cleared token (stored as "") as no token.
     */
    public boolean hasAppToken() {
        return !TextUtils.isEmpty(preferences.getString(APP_TOKEN_KEY, ""));
    }

    public String getAddress() {
        return preferences.getString("address", "");
    }

    public void setAddress(String address) {
        preferences.edit().putString("address", address).apply();
    }

    public void setAppToken(String token) {
        preferences.edit().putString(APP_TOKEN_KEY, token).apply();
    }

    public String getAppToken() {
        return preferences.getString(APP_TOKEN_KEY, "");
    }

    public void clearAppToken() {
        preferences.edit().putString(APP_TOKEN_KEY, "").apply();
    }

    public String getCachedBanner() {
        return preferences.getString(CACHED_BANNER_KEY, "");
    }

    public void setCachedBanner(String banner) {
        preferences.edit().putString(CACHED_BANNER_KEY, banner).apply();
    }

    /**
     * Generic access to the same file; a key passed here can overwrite any of the named keys
     * above.
     */
    public void putString(String key, String value){
        preferences.edit().putString(key,value).apply();
    }

    public String getString(String key){
        return preferences.getString(key, "");
    }

    /**
     * Save the new version information
     */
    public static void setNewVersionInfo(NewVersionInfo newVersionInfo) {
       preferences.edit().putString(NEW_VERSION_INFO_KEY, newVersionInfo.toJson()).apply();
    }

    /**
     * Get the new version information
     * @return
     */
    public static NewVersionInfo getNewVersionInfo() {
        // With nothing saved, Gson parses the empty string to null, so callers get null rather
        // than an empty object.
        String versionInfo = preferences.getString(NEW_VERSION_INFO_KEY, "");
        return new Gson().fromJson(versionInfo, NewVersionInfo.class);
    }

    public static void saveLastCheckVersionTime() {
        preferences.edit().putLong(LAST_CHECK_VERSION_TIME_KEY, System.currentTimeMillis()).apply();
    }



    /**
     * Returns true when more than 86,400,000 ms (24 h) have passed since the last recorded pop-up,
     * and records the current time when it does. With no stored time the default of 0 makes the
     * first call true, and after that it returns true at most once per 24 hours.
     */
    public static boolean shouldShowUpdateDialog() {
        boolean popUp = false;
        long now = System.currentTimeMillis();
        if (now-preferences.getLong(LAST_POP_DIALOG_TIME_KEY, 0) > 24*60*60*1000) {
            popUp = true;
        }
        if (popUp) {
            preferences.edit().putLong(LAST_POP_DIALOG_TIME_KEY, now).apply();
        }
        return popUp;
    }

    /**
     * Returns true when more than an hour has passed or the calendar date differs in the device's
     * default zone, and records the time. Example: last pop-up at 23:30 and now 00:10 the next day
     * gives only 40 minutes but a different date, so it returns true.
     */
    public static boolean shouldShowUpdateDialogToday() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        boolean popUp = false;
        long now = System.currentTimeMillis();
        long lastTime = preferences.getLong(LAST_POP_DIALOG_TIME_KEY, 0);
        // Reads the same stored value as lastTime.
        boolean diffOneHour = now - preferences.getLong(LAST_POP_DIALOG_TIME_KEY, 0) > 60*60*1000;
        boolean isDifferentDay =  !formatter.format(new Date(now)).equals(formatter.format(new Date(lastTime)));

        if (diffOneHour || isDifferentDay) {
            popUp = true;
        }
        if (popUp) {
            preferences.edit().putLong(LAST_POP_DIALOG_TIME_KEY, now).apply();
        }
        return popUp;
    }

    public static boolean shouldCheckNewVersion() {
        long now = System.currentTimeMillis();
        // Defaulting to now makes the equality below hold only when no time was ever saved. Unless
        // saveLastCheckVersionTime is called afterwards, every call keeps returning true.
        long lastCheckVersionTime = preferences.getLong(LAST_CHECK_VERSION_TIME_KEY, now);
        if (lastCheckVersionTime == now) {
            // It is the first time to check version
            return true;
        }

        // Compares against 24 hours in milliseconds. A check saved 25 hours ago returns true; one
        // saved 2 hours ago returns false.
        if (System.currentTimeMillis() - lastCheckVersionTime > 24*60*60*1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the stored alarm time for key. If none is stored, it saves and returns now plus 10
     * minutes, or now plus two days for the notification key below. Example: with now = 1,000,000,
     * a new key gets 1,600,000.
     */
    public static long getNextRunTime(String key) {
        long DEFAULT_ALARM_INTERVAL_MILLS = 10*60*1000;
        long now = System.currentTimeMillis();
        long defaultRunTime = now + DEFAULT_ALARM_INTERVAL_MILLS;
        if (key.equals("com.pridatra.catchtoy.COME_NI_NOTIFICATION")) {
            // The factors are ints, but 172,800,000 fits in an int, so the product does not
            // overflow.
            defaultRunTime = now + 2*24*60*60*1000;
        }
        long nextRunTime = preferences.getLong(key, defaultRunTime);

        // Save the initial value
        if (nextRunTime == defaultRunTime) {
            saveNextRunTime(key, defaultRunTime);
            Logger.error(TAG, "First run " + key + "," + "so set next time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(defaultRunTime));
        }
        Logger.error(TAG, "Get " + key + ":" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(nextRunTime));
        return nextRunTime;
    }

    public static void saveNextRunTime(String key, long nextRunTime) {
        Logger.error(TAG, "Save " + key + ":" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(nextRunTime));
        preferences.edit().putLong(key, nextRunTime).apply();
    }

    public static String getWxAppId() {
        // A value stored under wx_app_id takes priority. Without one, it falls back to what
        // AppUtils.getMetaData returns for WX_APP_ID.
        String wxAppId = preferences.getString("wx_app_id", AppUtils.getMetaData("WX_APP_ID"));
        Logger.debug(TAG, "Get wx_app_id--->" + wxAppId);
        return wxAppId;
    }

    public static String getWxSecret() {
        return preferences.getString("wx_secret", AppUtils.getMetaData("WX_APP_SECRET"));
    }

    /**
     * Each call increments the stored counter, which starts at 11 and reads 11, 12, 13, 14, 15 on
     * the first five calls. So the fifth call returns "go2", and after that every tenth call
     * (counts 25, 35, …) does; all other calls return "go".
     */
    public String getGrabControl() {
        int count = preferences.getInt("wx_share_count", 11);
        preferences.edit().putInt("wx_share_count", count + 1).apply();
        if (count % 10 == 5){
            return "go2";
        }
        return "go";
    }

    public void setLocalCountry(String country) {
        preferences.edit().putString("localCountry", country).apply();
    }

    public String getLocalCountry() {
        return preferences.getString("localCountry", "");
    }

    public void setCityJson(String cityjson) {
        preferences.edit().putString("cityjson", cityjson).apply();
    }

    public String getCityJson() {
        return preferences.getString("cityjson", "");
    }

    public void setLanguage(String language) {
        preferences.edit().putString("language", language).apply();
    }

    public String getLanguage() {
        return preferences.getString("language", "");
    }

    public void setChargeInfo(String chargeInfo) {
        preferences.edit().putString("charge_info", chargeInfo).apply();
    }

    public String getChargeInfo() {
        return preferences.getString("charge_info", "");
    }

    public void setWebSocketAddress(String address) {
        preferences.edit().putString("WebSocketAddress", address).apply();
    }

    public String getWebSocketUrl() {
        String address = preferences.getString("WebSocketAddress", "");
        String[] s = address.split("\\.");
        String ipAddress = AppUtils.formatIpAddress(Long.valueOf(s[0]));
        return "ws://" + ipAddress + ":" + s[1];
    }

    public boolean toggleGameEffect() {
        // apply() updates the in-memory map before returning, so the read on the next line already
        // sees the flipped value. With no value stored the default is true, so the first toggle
        // turns it off and returns false.
        preferences.edit().putBoolean("game_effect", !isGameEffectOn()).apply();
        return isGameEffectOn();
    }

    public boolean isGameEffectOn() {
        return preferences.getBoolean("game_effect", true);
    }

    public boolean toggleGameMusic() {
        preferences.edit().putBoolean("game_music", !isGameMusicOn()).apply();
        return isGameMusicOn();
    }

    public boolean isGameMusicOn() {
        return preferences.getBoolean("game_music", true);
    }

    public String getLastSuccessGameToken() {
        return preferences.getString("LastSuccessGameToken", "");
    }

    public void setLastSuccessGameToken(String token) {
        preferences.edit().putString("LastSuccessGameToken", token).apply();
    }

    public void setPayAddress(String payAddress) {
        preferences.edit().putString("pay_address", payAddress).apply();
    }

    /**
     * Unlike most getters here, returns null instead of "" when nothing is stored.
     */
    public String getPayAddress() {
        String payAddress = preferences.getString("pay_address", "");
        if (TextUtils.isEmpty(payAddress)) {
            return null;
        }
        return payAddress;
    }

    public void setLayoutItem(int layoutItem){
        preferences.edit().putInt("layout_item", layoutItem).apply();
    }

    public int getLayoutItem(){
        return preferences.getInt("layout_item", 1);
    }

    public void setAppTheme(String themeInfo) {
        preferences.edit().putString("app_theme", themeInfo).apply();
    }

    /**
     * Returns null when no theme is stored or the parsed version is zero or negative, so callers
     * only get a theme whose version is positive.
     */
    public ThemeInfo getThemeInfo() {
        String theme = preferences.getString("app_theme", "");
        if(TextUtils.isEmpty(theme)) {
            return null;
        }
        ThemeInfo info = new Gson().fromJson(theme, ThemeInfo.class);

        return info.getVersion() > 0 ? info : null;
    }

    public void setHostAll(String hostAll) {
        preferences.edit().putString("host_all", hostAll).apply();
    }

    public String getHostAll() {
        return preferences.getString("host_all", "");
    }

    public void setGoogleRefreshToken(String refreshToken){
        preferences.edit().putString("GooglerefreshToken", refreshToken).apply();
    }

    public String getGoogleRefreshToken(){
        return preferences.getString("GooglerefreshToken", "");
    }

    public void setCanUseHost(String host){
        preferences.edit().putString("canuse_host", host).apply();
    }

    public String getCanUseHost(){
        // Unlike other string getters, this one has a non-empty default.
        return preferences.getString("canuse_host", "https://service.example");
    }

    public void setAppText(String appText){
        preferences.edit().putString("app_text", appText).apply();
    }

    public String getAppText(){
        return preferences.getString("app_text", "");
    }

    public void setShowPhoto(String showPhoto){
        preferences.edit().putString("show_photo", showPhoto).apply();
    }

    public String getShowPhoto(){
        return preferences.getString("show_photo", "");
    }

    public void setHomeCategory(String category){
        preferences.edit().putString("home_category", category).apply();
    }

    public String getHomeCategory(){
        return preferences.getString("home_category", "");
    }

    public void setAppTextSuc(String appTextSuc){
        preferences.edit().putString("app_text_suc", appTextSuc).apply();
    }

    public String getAppTextSuc(){
        return preferences.getString("app_text_suc", "");
    }

    public void setCacheTag(int time){
        preferences.edit().putInt("cachetag", time).apply();
    }

    public int getCacheTag(){
        return preferences.getInt("cachetag", 0);
    }

    public void setCustomMenuAddress(String address){
        preferences.edit().putString("custom_menu_address", address).apply();
    }

    public String getCustomMenuAddress(){
        return preferences.getString("custom_menu_address", "");
    }


    /**
     * Uses one boolean key per play record, formed by appending the id; for example, id 42 uses
     * the key "report_device_info42".
     */
    public boolean isDeviceInfoReported(int playRecordId) {
        return preferences.getBoolean("report_device_info" + playRecordId, false);
    }

    public void markDeviceInfoReported(int playRecordId) {
        preferences.edit().putBoolean("report_device_info" + playRecordId, true).apply();
    }

    /**
     * Gson returns null for an empty string, so with nothing stored this returns a new empty list
     * and never null.
     */
    public List<LoginTestUser> getTestLoginUsers(){
        String users = preferences.getString("testlogin", "");
        Type type = new TypeToken<List<LoginTestUser>>(){}.getType();
        List<LoginTestUser> userList = new Gson().fromJson(users, type);
        if(userList == null){
            userList = new ArrayList<>();
        }

        return userList;
    }

    /**
     * The list's contains uses LoginTestUser's equals to skip duplicates. The whole list is
     * written back even when nothing was added.
     */
    public void addTestLoginUser(LoginTestUser user){
        List<LoginTestUser> userList = getTestLoginUsers();
        if(userList != null && !userList.contains(user)){
            userList.add(user);
        }
        preferences.edit().putString("testlogin", new Gson().toJson(userList)).apply();
    }


    /**
     * 设置游戏界面语言下标
     * @param index
     */
    public void setLanguageIndex(int index) {
        preferences.edit().putInt("language_index", index).apply();
    }

    /**
     * 获取语言索引
     * @return
     */
    public int getLanguageIndex() {
        return preferences.getInt("language_index", 0);
    }
}
