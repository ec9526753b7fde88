/*
 * Static wrappers that send requests through the service returned by the newvisitor ApiClient's
 * getApiService(). Each method converts its arguments to the strings the service takes, runs the
 * request on the RxJava io scheduler and delivers the result on the Android main thread to a
 * ResponseCallback through GsonBaseObserver. Most methods hand the caller's callback over
 * unchanged. The others wrap it in an anonymous ResponseCallback that first parses the data or
 * stores it in UserManager or AppPreferences, then forwards success and error to the caller when
 * it is not null. Some methods take no callback, only update local state, and drop any errors.
 * Calls that read the user id or app token from UserManager rely on those values having been
 * stored earlier, for example by login.
 */
package com.pridatra.catchtoy.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pridatra.catchtoy.ApiConfig;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.newvisitor.ApiClient;
import com.pridatra.catchtoy.network.newvisitor.response.BaseObserver;
import com.pridatra.catchtoy.network.newvisitor.response.GsonBaseObserver;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * The class holds no instance state, and every method is static. Shared state lives in the
 * UserManager and AppPreferences singletons, which several success handlers write to before the
 * caller's callback runs.
 */
public class AppApi {
    private static final String logTag = "a";
    /**
     * charge and fetchContestTicket compare against payTypeAli only. payTypeWechat, and any value
     * other than 1, takes the WeChat-named branch.
     */
    public static final int payTypeAli = 1;
    public static final int payTypeWechat = 2;
    /**
     * This is the form field name under which uploadPlayerShow and changeNameOrAvatar put the app
     * token in their multipart bodies.
     */
    public static final String tokenPart = "t";
    /**
     * These URL fields are built once, when the class is initialized, from the ApiConfig bases.
     * They are not final, so other code can replace them after that.
     */
    public static String appV1Url = ApiConfig.baseUrl + "/appv1";
    public static String appV2Url = ApiConfig.baseUrl + "/appv2";
    public static String payTabIndexUrl = ApiConfig.baseUrl + "/pay-tab/index";
    public static String bonusCashListUrl = ApiConfig.baseUrl + "/bonus-cash/cash-list";
    /**
     * The version code is joined into the file name, so version code 57 ends the path in
     * "57.json". A later change to the version code does not reach this field.
     */
    public static String appUpdateUrl = ApiConfig.updateUrl + "/app/AndroidSamsung"+ AppVersion.getVersionCode()+".json";

    /**
     * Sends the fixed string "android", the version code as a decimal string (57 becomes "57") and
     * the application's package name.
     */
    public static void checkVersion(final ResponseCallback callback) {
        ApiClient.getApiService().checkVersion("android", String.valueOf(AppVersion.getVersionCode()), AppContext.getInstance().getPackageName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * Unlike the other list calls, this passes only the payList field of the response to the
     * caller, not the whole data string. page and limit are sent as decimal strings.
     */
    public static void fetchBillList(int page, int limit, final ResponseCallback callback) {
        ApiClient.getApiService().getListBill(String.valueOf(page), String.valueOf(limit))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        try {
                            // This parseObject comes from the network package's own ApiClient, not
                            // from the newvisitor ApiClient that made the request. Its failures
                            // are caught below as AppException.
                            JSONObject obj = com.pridatra.catchtoy.network.ApiClient.parseObject(data);
                            // optString gives an empty string when payList is absent, so the
                            // caller then receives "" as a success instead of an error.
                            String list = obj.optString("payList");
                            if (callback != null) {
                                callback.onSuccess(code, message, list);
                            }
                        } catch (AppException e) {
                            if (callback != null) {
                                // A parse failure reaches the caller as code 3 with an empty
                                // message, and the server's message is not passed on.
                                callback.onError(3, "");
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            // Network and server errors pass through with their original code and
                            // message.
                            callback.onError(code, message);
                        }
                    }
                }));
    }

    public static void fetchMachineList(String state, final ResponseCallback callback) {
        ApiClient.getApiService().getListMachine(state)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * page and limit go out as decimal strings: page 2 with limit 20 sends "2" and "20".
     */
    public static void fetchCoinHistory(int page, int limit, final ResponseCallback callback) {
        ApiClient.getApiService().getListCoinHistory(String.valueOf(page), String.valueOf(limit))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchInvitePoster(final ResponseCallback callback) {
        ApiClient.getApiService().getInvitePoster()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * Same paging as fetchCoinHistory. Both numbers are converted with String.valueOf before the
     * request is built.
     */
    public static void fetchMyToys(int page, int limit, final ResponseCallback callback) {
        ApiClient.getApiService().getMyToys(String.valueOf(page), String.valueOf(limit))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchExpressToyInfo(final ResponseCallback callback) {
        ApiClient.getApiService().getExpressToyInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchRoomCatchHistory(String roomId, final ResponseCallback callback) {
        ApiClient.getApiService().getRoomCatchHistory(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * arr must not be null, because every address field is read from it. grabIds is sent first and
     * currencyId last, matching the order of the service parameters.
     */
    public static void postToys(String currencyId, String grabIds, int expressCoin,
                                PostToyInfo.ExpressArrBean arr, String expressIds,
                                String attributeIds, final ResponseCallback callback) {
        // A null country is sent as an empty string, and an empty or null remark is replaced by
        // three spaces. The other address fields go out exactly as the bean returns them. A fixed
        // empty string sits between email and address, and expressCoin is sent as its decimal
        // string.
        ApiClient.getApiService().postToys(grabIds, String.valueOf(expressCoin), arr.getContact_person(),
                arr.getTel(), arr.getFirstName(), arr.getLastName(), arr.getCity_code(),
                arr.getProvince(), arr.getCity(), arr.getCountry()==null?"":arr.getCountry(), arr.getEmail(),
                "", arr.getAddress(),
                TextUtils.isEmpty(arr.getRemark()) ? "   " : arr.getRemark(), expressIds, attributeIds, currencyId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * type and limit are sent as decimal strings. Unlike the other list calls, no page number is
     * sent.
     */
    public static void fetchMyGameHistory(int type, int limit, final ResponseCallback callback) {
        ApiClient.getApiService().getMyGameHistory(String.valueOf(type), String.valueOf(limit))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchMyToyDetail(String id, final ResponseCallback callback) {
        ApiClient.getApiService().getMyToyDetail(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void bindInviteCode(String inviteCode, final ResponseCallback callback) {
        ApiClient.getApiService().bindInviteCode(inviteCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchBanners(final ResponseCallback callback) {
        ApiClient.getApiService().getBanners()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    // Cached before the caller sees it; callers fall back to the cache on failure.
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // The banner data is stored exactly as received, before the null check on
                        // callback, so it is cached even when no caller listens.
                        AppPreferences.getInstance().setCachedBanner(data);
                        if (callback != null) {
                            callback.onSuccess(code, message, data);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }));
    }

    /**
     * The current user's id is read from UserManager at call time. If getUserInfo() returned null,
     * this line would throw NullPointerException before any request is sent.
     */
    public static void cancelGame(String roomId, final ResponseCallback callback) {
        ApiClient.getApiService().getGameCancel(UserManager.getInstance().getUserInfo().id, roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void joinGameQueue(String roomId, final ResponseCallback callback) {
        // Same precondition as cancelGame: the user id is read synchronously when the request is
        // built, so user info must already be loaded.
        ApiClient.getApiService().getGameQueue(UserManager.getInstance().getUserInfo().id, roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchFastStartRoom(final ResponseCallback callback) {
        ApiClient.getApiService().getFastStartroom()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchRoomInfo(String roomId, final ResponseCallback callback) {
        ApiClient.getApiService().getRoomInfo(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchChargeInfo(final ResponseCallback callback) {
        ApiClient.getApiService().getChargeInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    // The charge list is cached for the recharge screen.
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // The charge data is stored even when callback is null. An error leaves
                        // the previously stored value in place.
                        AppPreferences.getInstance().setChargeInfo(data);
                        if (callback != null) {
                            callback.onSuccess(code, message, data);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }));
    }

    public static void fetchRoomArrInfo(String roomId, final ResponseCallback callback) {
        ApiClient.getApiService().getRoomArrInfo(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * Takes no callback. Network errors and JSON errors are both dropped, so the stored user stays
     * as it was when the refresh fails.
     */
    public static void refreshUserInfo() {
        ApiClient.getApiService().getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            // optString yields an empty string when userArr is missing, and that
                            // empty string is still passed to setUserInfo.
                            String userInfo = obj.optString("userArr");
                            UserManager.getInstance().setUserInfo(userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }));
    }

    /**
     * @param newNick 昵称
     */
    public static void updateNickname(final String newNick) {
        // Fetches the full user record again and then changes only nickname locally. newNick
        // itself is never sent to the server by this method.
        ApiClient.getApiService().getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            String userInfo = obj.optString("userArr");
                            // The rest of the user record comes from the fresh server copy, not
                            // from what UserManager held before.
                            UserInfo info = UserInfo.fromJson(userInfo);
                            info.nickname = newNick;
                            // Gson writes the whole patched object back to JSON, so the other
                            // fields fetched from the server are stored together with the new
                            // nickname.
                            UserManager.getInstance().setUserInfo(new Gson().toJson(info));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }));
    }

    public static void login(String unionId, String nickname, String openId, String avatar, String invitationCode, final ResponseCallback callback) {
        // When openId is null or empty, nothing is sent and callback is never called, neither
        // onSuccess nor onError.
        if (TextUtils.isEmpty(openId)) {
            return;
        }

        // The argument order follows the service: unionId fills the first and seventh slots, and
        // openId fills the second and third. A null invitation code becomes "". The device locale
        // adds language and country, for example "en" and "US".
        ApiClient.getApiService().apiLogin(unionId, openId, openId, nickname,
                invitationCode == null ? "" : invitationCode, avatar, unionId,
                Locale.getDefault().getLanguage(), Locale.getDefault().getCountry())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            // The token is saved before refreshSession is called. When appToken is
                            // missing, optString stores an empty string.
                            UserManager.getInstance().setAppToken(obj.optString("appToken"));
                            UserManager.getInstance().refreshSession();
                            if (callback != null) {
                                // The caller gets code 4 with an empty message and empty data, not
                                // the server's code, message or data.
                                callback.onSuccess(4, "", "");
                            }
                        } catch (JSONException e) {
                            if (callback != null) {
                                // Malformed response data reaches the caller as code 3, the same
                                // code fetchBillList uses for a parse failure.
                                callback.onError(3, "");
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }));
    }

    /**
     * No server call is known for the bonus cash, so nothing is sent and the callback is not
     * called. Its only caller is never run.
     */
    public static void loadBonusCash(final ResponseCallback callback) {
    }

    public static void fetchActivity(final ResponseCallback callback) {
        ApiClient.getApiService().getActivity()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void charge(int type, String activityId, final ResponseCallback callback) {
        // Only payTypeAli (1) selects chargeAli. Type 2, and every other value such as 0 or 3,
        // goes to chargeWechat. activityId is passed unchanged in both branches.
        if (type == payTypeAli) {
            ApiClient.getApiService().chargeAli(activityId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GsonBaseObserver(callback));
        } else {
            ApiClient.getApiService().chargeWechat(activityId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GsonBaseObserver(callback));
        }
    }

    public static void fetchLottery(final ResponseCallback callback) {
        ApiClient.getApiService().getLottery()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void reportLottery(final ResponseCallback callback) {
        ApiClient.getApiService().reportLottery()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * page and limit are converted with String.valueOf, the same way the other paged calls do it.
     */
    public static void fetchContestMatches(int page, int limit, final ResponseCallback callback) {
        ApiClient.getApiService().getContestMatches(String.valueOf(page), String.valueOf(limit))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchContestInfo(String slotId, final ResponseCallback callback) {
        ApiClient.getApiService().getContestInfo(slotId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * Type 1 selects the check-in list. Every other type value selects the rank list, and the type
     * itself is not sent.
     */
    public static void fetchContestCheckinOrRank(int type, String slotId, int page, int limit, final ResponseCallback callback) {
        if (type == 1) {
            ApiClient.getApiService().getContestCheckinList(slotId, String.valueOf(page), String.valueOf(limit))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GsonBaseObserver(callback));
        } else {
            ApiClient.getApiService().getContestRankList(slotId, String.valueOf(page), String.valueOf(limit))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GsonBaseObserver(callback));
        }
    }

    public static void fetchContestTicket(int payType, String slotId, final ResponseCallback callback) {
        // Same branching as charge: payTypeAli selects getContestAliTicket, and every other
        // payType selects getContestWechatTicket.
        if (payType == payTypeAli) {
            ApiClient.getApiService().getContestAliTicket(slotId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GsonBaseObserver(callback));
        } else {
            ApiClient.getApiService().getContestWechatTicket(slotId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GsonBaseObserver(callback));
        }
    }

    public static void fetchContestRoomList(String slotId, final ResponseCallback callback) {
        ApiClient.getApiService().getContestRoomList(slotId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchContestRoomInfo(String slotId, String roomId, final ResponseCallback callback) {
        // slotId is sent before roomId, in the same order as this method's parameters.
        ApiClient.getApiService().getContestRoomInfo(slotId, roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchMyContestRank(String slotId, final ResponseCallback callback) {
        ApiClient.getApiService().getMyContestRank(slotId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * Takes no callback. On success it splits the pay response between UserManager and
     * AppPreferences. A failed request or malformed JSON leaves every previously stored value
     * unchanged.
     */
    public static void refreshPayConfig() {
        ApiClient.getApiService().getUserPay()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        try {
                            JSONObject obj = new JSONObject(data);

                            String oldPay = obj.optString("old_pay1");
                            // optJSONArray also returns null when menu is present but is not an
                            // array. The array is then stored as its JSON text.
                            JSONArray menuArray = obj.optJSONArray("menu");
                            String showDescribe = obj.optString("show_describe");
                            String showSuccess = obj.optString("show_success");
                            String showImages = obj.optString("show_images");
                            // optInt also returns 0 when layout is present but cannot be read as a
                            // number.
                            int layout = obj.optInt("layout");

                            // The missing string fields and menu are stored as empty strings, and a
                            // missing layout is stored as 0.
                            UserManager.getInstance().setOldPay(oldPay);
                            UserManager.getInstance().setMenu(menuArray == null ? "" : menuArray.toString());
                            UserManager.getInstance().setShowDescribe(showDescribe);
                            UserManager.getInstance().setShowSuccess(showSuccess);
                            UserManager.getInstance().setShowImages(showImages);
                            // layout is the only value written to AppPreferences. The other five
                            // go to UserManager.
                            AppPreferences.getInstance().setLayoutItem(layout);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }));
    }

    /**
     * 上报手机信息,该类型已经上报过则跳过.
     */
    public static void reportTelInfo(final int type) {
        // The flag is kept per type and is set only in onSuccess below. A request that fails or
        // returns an error is therefore sent again the next time this type is reported.
        if (AppPreferences.getInstance().isDeviceInfoReported(type)) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getInstance().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The try wraps the TelephonyManager getters, which throw SecurityException when the
        // phone-state permission is not granted. In that case the exception is logged and nothing
        // is sent.
        try {
            // Each telephony value is sent as "" when it is null or empty. Every getter is called
            // twice, once for the check and once for the value. AppUtils.getDeviceId() is passed
            // as it is.
            ApiClient.getApiService().reportInfo(AppUtils.getDeviceId(),
                    (TextUtils.isEmpty(telephonyManager.getDeviceId()) ? "" : telephonyManager.getDeviceId()),
                    (TextUtils.isEmpty(telephonyManager.getSubscriberId()) ? "" : telephonyManager.getSubscriberId()),
                    (TextUtils.isEmpty(telephonyManager.getSimSerialNumber()) ? "" : telephonyManager.getSimSerialNumber()),
                    (TextUtils.isEmpty(telephonyManager.getSimOperator()) ? "" : telephonyManager.getSimOperator()))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GsonBaseObserver(new ResponseCallback() {
                        @Override
                        public void onSuccess(int code, String message, String data) {
                            AppPreferences.getInstance().markDeviceInfoReported(type);
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    }));
        } catch (SecurityException e) {
            Logger.error("ReportTelInfo", e.getMessage());
        }
    }

    /**
     * Clears the WebView cache only when the server's version is strictly greater than the stored
     * tag. With stored 3 and server 5, the cache is cleared and 5 is stored. A server value of 3
     * or 2 changes nothing.
     */
    public static void checkCacheVersion() {
        ApiClient.getApiService().getCacheTag()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        Gson gson = new Gson();
                        // This reads with Gson's JsonObject rather than org.json. The version key
                        // must be present and numeric for getAsInt to return.
                        JsonObject result = gson.fromJson(data, JsonObject.class);
                        int serverCache = result.get("version").getAsInt();
                        if (serverCache > AppPreferences.getInstance().getCacheTag()) {
                            // The cache is cleared before the new tag is saved. If clearing
                            // throws, the old tag stays, and the next check tries again.
                            WebViewCacheInterceptorInst.getInstance().clearCache();
                            AppPreferences.getInstance().setCacheTag(serverCache);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }));
    }

    public static void fetchPlayerShowList(final ResponseCallback callback, int page, String from) {
        // page is converted to a string by concatenation, so 3 becomes "3". from is passed
        // unchanged. callback is the first parameter here, unlike most methods in this class.
        ApiClient.getApiService().getPlayershowList(page + "", from)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchAllPlayerShows(final ResponseCallback callback, int page) {
        // Same page conversion as fetchPlayerShowList, but no from value is sent.
        ApiClient.getApiService().getAllPlayershowList(page + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void praisePlayerShow(String id, final ResponseCallback callback) {
        ApiClient.getApiService().praisePlayershow(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void commentPlayerShow(String id, String name, String comment, final ResponseCallback callback) {
        // The service takes comment before name, the reverse of this method's parameter order.
        ApiClient.getApiService().commentPlayershow(id, comment, name)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchCategoryIndex(final ResponseCallback callback) {
        ApiClient.getApiService().getCategoryIndex()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // The raw category data is stored in UserManager before the caller's
                        // callback runs, and it is stored even when callback is null.
                        UserManager.getInstance().setCategoryIndex(data);
                        if (callback != null) {
                            callback.onSuccess(code, message, data);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }));
    }

    public static void fetchHomeNotifications(final ResponseCallback callback) {
        ApiClient.getApiService().getHomeNoti()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchToyListIndex(final ResponseCallback callback, int category) {
        // category is sent as its decimal string, so 0 becomes "0".
        ApiClient.getApiService().getToyListIndex(category + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchAppSkin(final ResponseCallback callback) {
        ApiClient.getApiService().getAppSkin()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    // Stored before the caller runs, which reads the theme back. Only an object is
                    // a theme.
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // Data that does not begin with "{", such as "[]" or "", is not stored as
                        // the theme but is still passed to the caller.
                        if (data.startsWith("{")) {
                            AppPreferences.getInstance().setAppTheme(data);
                        }
                        if (callback != null) {
                            callback.onSuccess(code, message, data);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                }));
    }

    /**
     * Takes no callback. On success it stores the raw city JSON in AppPreferences. Failures leave
     * the stored copy as it was.
     */
    public static void refreshCityData() {
        ApiClient.getApiService().getCityJson()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        AppPreferences.getInstance().setCityJson(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }));
    }

    public static void fetchGooglePayResult(int type, String orderId, String googleResult, final ResponseCallback callback) {
        // type is sent as a decimal string, followed by orderId and googleResult, which are passed
        // unchanged.
        ApiClient.getApiService().getGooglePayResult(type + "", orderId, googleResult)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchWawaOrder(final ResponseCallback callback) {
        ApiClient.getApiService().getWawaOrder()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void fetchGooglePayOrder(String orderIds, final ResponseCallback callback) {
        // This is the only request in the class subscribed with BaseObserver instead of
        // GsonBaseObserver, so its response reaches callback through that observer's handling.
        ApiClient.getApiService().getGooglePayOrder(orderIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(callback));
    }

    public static void payOrder(String orderIds, final ResponseCallback callback) {
        ApiClient.getApiService().payOrder(orderIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void uploadPay(String orderId, String result, final ResponseCallback callback) {
        // The service takes result before orderId, the reverse of this method's parameter order.
        ApiClient.getApiService().uploadPay(result, orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    public static void cancelOrder(String orderId, final ResponseCallback callback) {
        ApiClient.getApiService().cancelOrder(orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * Builds a multipart form with the token part, the content text and one file part per image.
     * The file parts are named image0, image1 and so on, in list order. An empty list sends only
     * the token and the content, and a null list would throw at size().
     */
    public static void uploadPlayerShow(List<File> imgs, String content, final ResponseCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart(AppApi.tokenPart, UserManager.getInstance().getAppToken());
        builder.addFormDataPart("content", content);
        for (int i = 0; i < imgs.size(); i++) {
            File file = imgs.get(i);
            // Each file is attached with the multipart/form-data media type and keeps its own file
            // name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("image" + i, file.getName(), requestBody);
        }

        // The body is built only to take its parts, because the service accepts a list of parts
        // rather than a whole body.
        List<MultipartBody.Part> parts = builder.build().parts();

        ApiClient.getApiService().uploadPlayerShow(parts)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }

    /**
     * token and name are always sent. A single part named image, with no index, is added only when
     * file is not null, so a null file sends no image part.
     */
    public static void changeNameOrAvatar(File file, String nick_name, final ResponseCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart(AppApi.tokenPart, UserManager.getInstance().getAppToken());
        builder.addFormDataPart("name", nick_name);
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("image", file.getName(), requestBody);
        }

        // As in uploadPlayerShow, the built body is only a way to get its parts list for the
        // service call.
        List<MultipartBody.Part> parts = builder.build().parts();

        ApiClient.getApiService().changeNameOrAvatar(parts)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GsonBaseObserver(callback));
    }
}
