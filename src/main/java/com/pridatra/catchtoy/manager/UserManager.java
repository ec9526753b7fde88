package com.pridatra.catchtoy.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.bean.CustomMenu;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: the app token, the user info (both kept in AppPreferences), the listeners
 * told of every change, and the server data that comes with the session (home categories, pay
 * page, profile menu, player-show texts).
 */
public class UserManager {

    private static UserManager instance;

    private final List<UserListener> listeners = new ArrayList<>();
    private UserInfo user;
    /** The home categories, held for this run of the app only. */
    private List<HomeRoomCategoryEntity> categories;

    /**
     * Told whenever the user info changes; null means signed out. All three methods are called.
     */
    public interface UserListener {
        default void onUserInfoChanged(UserInfo userInfo) {
        }

        default void onUserChanged(UserInfo user) {
        }

        default void onUserInfoUpdated(UserInfo info) {
        }
    }

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    // ---- token ----

    public boolean isLoggedIn() {
        return AppPreferences.getInstance().hasAppToken();
    }

    public String getToken() {
        return AppPreferences.getInstance().getAppToken();
    }

    public String getAppToken() {
        return getToken();
    }

    public void setToken(String token) {
        AppPreferences.getInstance().setAppToken(token);
    }

    public void setAppToken(String token) {
        setToken(token);
    }

    // ---- user info ----

    /**
     * The stored user, or null when none is stored.
     */
    public UserInfo getUserInfo() {
        if (user == null) {
            user = UserInfo.fromJson(AppPreferences.getInstance().getUserInfo());
        }
        return user;
    }

    public UserInfo getUser() {
        return getUserInfo();
    }

    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    /**
     * The user's coins, "0" when no user is stored.
     */
    public String getCoinBalance() {
        UserInfo info = getUserInfo();
        return info == null ? "0" : info.total_coin;
    }

    /**
     * Stores the user JSON. A JSON that gives a user is passed to the listeners; "" only clears
     * the stored user.
     */
    public void setUserInfo(String json) {
        AppPreferences.getInstance().setUserInfo(json);
        user = UserInfo.fromJson(json);
        if (user != null) {
            notifyListeners(user);
        }
    }

    /**
     * Reloads the user from the server when signed in; listeners hear of the result.
     */
    public void refreshUserInfo() {
        if (isLoggedIn()) {
            AppApi.refreshUserInfo();
        }
    }

    public void refreshUser() {
        refreshUserInfo();
    }

    public void refresh() {
        refreshUserInfo();
    }

    public void loadUserInfo() {
        refreshUserInfo();
    }

    public void loadUser() {
        refreshUserInfo();
    }

    public void login() {
        refreshUserInfo();
    }

    /**
     * Drops the user held in memory (the stored one stays readable) and reloads it.
     */
    public void clear() {
        user = null;
        refreshUserInfo();
    }

    /**
     * After sign-in: reloads the user and the pay/menu configuration.
     */
    public void refreshSession() {
        refreshUserInfo();
        AppApi.refreshPayConfig();
    }

    /**
     * After a language change: drops the categories and reloads the configuration, whose texts
     * depend on the language.
     */
    public void resetSession() {
        categories = null;
        if (isLoggedIn()) {
            AppApi.refreshPayConfig();
        }
    }

    /**
     * Signs out: clears the user and the token and tells the listeners (null).
     */
    public void logout() {
        AppPreferences.getInstance().clearUserInfo();
        user = null;
        notifyListeners(null);
    }

    public void logoutUser() {
        logout();
    }

    public void clearLoginInfo() {
        logout();
    }

    // ---- listeners ----

    public void addListener(UserListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserListener listener) {
        listeners.remove(listener);
    }

    public void addUserListener(UserListener listener) {
        addListener(listener);
    }

    public void removeUserListener(UserListener listener) {
        removeListener(listener);
    }

    private void notifyListeners(UserInfo info) {
        for (UserListener listener : new ArrayList<>(listeners)) {
            listener.onUserInfoChanged(info);
            listener.onUserChanged(info);
            listener.onUserInfoUpdated(info);
        }
    }

    // ---- data of the session ----

    /**
     * Keeps the category list the server sent (JSON array of HomeRoomCategoryEntity).
     */
    public void setCategoryIndex(String data) {
        try {
            categories = new Gson().fromJson(data, new TypeToken<List<HomeRoomCategoryEntity>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            categories = null;
        }
    }

    /**
     * The home categories, or null when they have not been loaded yet.
     */
    public List<HomeRoomCategoryEntity> getRoomCategories() {
        return categories;
    }

    public List<HomeRoomCategoryEntity> getCategories() {
        return getRoomCategories();
    }

    /**
     * The recharge page URL ("old_pay1"), or null when none is stored.
     */
    public void setOldPay(String url) {
        AppPreferences.getInstance().setPayAddress(url);
    }

    public String getRechargeUrl() {
        return AppPreferences.getInstance().getPayAddress();
    }

    /**
     * The profile menu: a JSON array of CustomMenu.
     */
    public void setMenu(String menuJson) {
        AppPreferences.getInstance().setCustomMenuAddress(menuJson);
    }

    /**
     * The profile menu rows, or null when none are stored.
     */
    public List<CustomMenu> getCustomMenus() {
        String json = AppPreferences.getInstance().getCustomMenuAddress();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<CustomMenu>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Hint of the player-show text box ("show_describe"). */
    public void setShowDescribe(String text) {
        AppPreferences.getInstance().setAppText(text);
    }

    public String getContentHint() {
        return AppPreferences.getInstance().getAppText();
    }

    /** Text shown after a player show is sent ("show_success"). */
    public void setShowSuccess(String text) {
        AppPreferences.getInstance().setAppTextSuc(text);
    }

    public String getSendSuccessText() {
        return AppPreferences.getInstance().getAppTextSuc();
    }

    /** Example pictures of the player-show page ("show_images", a JSON array of URLs). */
    public void setShowImages(String images) {
        AppPreferences.getInstance().setShowPhoto(images);
    }

    /**
     * The example picture URLs, or null when there are none.
     */
    public List<String> getExampleBanners() {
        String json = AppPreferences.getInstance().getShowPhoto();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<String> images = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            return images == null || images.isEmpty() ? null : images;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
