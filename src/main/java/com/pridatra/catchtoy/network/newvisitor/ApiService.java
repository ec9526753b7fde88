/*
 * Declares the server endpoints as a Retrofit interface that ApiClient turns into a working
 * implementation. Each method pairs an HTTP verb with a path under the appv1 or appv2 prefix, and
 * its parameters become form fields or multipart parts of the request body. Every method returns
 * an RxJava2 Observable of BaseResponse, and the request is only sent when that Observable is
 * subscribed. Each call travels through the OkHttpClient built in ApiClient, so it is signed by
 * SignInterceptor and logged with its body.
 */
package com.pridatra.catchtoy.network.newvisitor;

import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.network.newvisitor.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Get the implementation only from ApiClient.getApiService. Retrofit checks each method's
 * annotations when it is first called. A FormUrlEncoded method needs at least one Field parameter
 * and a Multipart method at least one Part, or that first call throws. Methods with no parameters,
 * such as getActivity or getUserInfo, send a POST with an empty body, and the two GET methods send
 * no body at all. Only getCategoryIndex, getToyListIndex and getBanners give BaseResponse a type
 * argument, letting Gson parse the payload into a list; every other caller must read the untyped
 * payload itself.
 */
public interface ApiService {
    /**
     * The path resolves as API_V1 plus "/login/login", giving "appv1/login/login". It has no
     * leading slash, so Retrofit appends it to the path of BASE_URL rather than replacing that
     * path. All nine arguments travel as form fields named in the annotations. Retrofit leaves any
     * null argument out of the form body, so the server sees a missing field, not an empty one.
     * The reply is an untyped BaseResponse, so whoever subscribes has to pull the login result out
     * of it.
     */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/login/login")
    Observable<BaseResponse> apiLogin(@Field("appid") String appid,
                                                    @Field("unionid") String unionid,
                                                    @Field("openid") String openid,
                                                    @Field("nickname") String nickname,
                                                    @Field("email") String email,
                                                    @Field("headimgurl") String headimgurl,
                                                    @Field("login_mode") String login_mode,
                                                    @Field("language") String language,
                                                    @Field("country") String country);

    /** 绑定邀请码 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/invite/bind")
    Observable<BaseResponse> bindInviteCode(
            @Field("inviteId") String inviteId
    );

    /** 修改用户头像 */
    @Multipart
    @POST(ApiClient.API_V2 + "/user/update")
    Observable<BaseResponse> changeNameOrAvatar(@Part List<MultipartBody.Part> partList);

    /** Alipay支付宝充值请求 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/pay/alipay")
    Observable<BaseResponse> chargeAli(@Field("recharge") String recharge);

    /** ChargeWechat微信充值 */
    @POST(ApiClient.API_V1 + "/pay/alipay")
    @FormUrlEncoded
    Observable<BaseResponse> chargeWechat(@Field("recharge") String recharge);

    /**
     * The return type sits on its own line, but this is still one ordinary method: type, code and
     * packageName are sent as form fields. Like page and per-page in the list calls below, every
     * field is declared as a String, so callers convert numbers before passing them. Some
     * declarations below share one path and differ only in the fields they send. For example,
     * getPlayershowList and getAllPlayershowList both post to "appv2/show/index", and the second
     * sends only page, without goods_id. Multipart calls such as uploadPlayerShow take ready-made
     * MultipartBody.Part objects that the caller must build, each carrying its own name and
     * content.
     */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/app/version")
    Observable<BaseResponse>
    checkVersion(@Field("type") String type, @Field("code") String code,
                                                @Field("packageName") String packageName);

    /** 评论晒图 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/show/comment")
    Observable<BaseResponse> commentPlayershow(@Field("show_id") String show_id, @Field("content") String content, @Field("uid") String uid);

    /** 请求活动列表 */
    @POST(ApiClient.API_V1 + "/task/popup")
    Observable<BaseResponse> getActivity();

    /** Get请求首页分类 */
    @GET(ApiClient.API_V2 + "/category/index")
    Observable<BaseResponse<List<HomeRoomCategoryEntity>>> getCategoryIndex();

    /** 获取房间列表 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/room/index")
    Observable<BaseResponse> getListMachine(@Field("goodsId") String goodsId);

    /** 抓晒图 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/show/index")
    Observable<BaseResponse> getPlayershowList(@Field("page") String page, @Field("goods_id") String goods_id);

    /** 请求玩家评论列表总晒图 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/show/index")
    Observable<BaseResponse> getAllPlayershowList(@Field("page") String page);

    /** 玩家晒图点赞 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/show/praise")
    Observable<BaseResponse> praisePlayershow(@Field("show_id") String show_id);

    /** 玩具列表 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/goods/index")
    Observable<BaseResponse<List<ToyInfo>>> getToyListIndex(@Field("cid") String cid);

    /** 请求皮肤 */
    @POST(ApiClient.API_V2 + "/source/source-img")
    Observable<BaseResponse> getAppSkin();

    /** 获取未读消息 */
    @POST(ApiClient.API_V2 + "/message/list-tips")
    Observable<BaseResponse> getHomeNoti();

    /** 获取硬币充值列表 */
    @POST(ApiClient.API_V1 + "/pay/option")
    Observable<BaseResponse> getChargeInfo();

    /** 请求Google充值订单 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/pay/iap")
    Observable<BaseResponse> getGooglePayOrder(@Field("iap") String paypod);

    /** 请求Google充值结果 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/pay/payiap-notify")
    Observable<BaseResponse> getGooglePayResult(@Field("status") String iap_id, @Field("out_trade_no") String orderno, @Field("notify_result") String result);

    /** 城市列表 */
    @POST(ApiClient.API_V1 + "/country/list")
    Observable<BaseResponse> getCityJson();

    /** 获取账单 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/pay/list")
    Observable<BaseResponse> getListBill(@Field("page") String page, @Field("per-page") String per_page);

    /** 获取地址 */
    @POST(ApiClient.API_V2 + "/user/get-url")
    Observable<BaseResponse> getUserPay();

    /** 请求娃娃订单 */
    @POST(ApiClient.API_V2 + "/wawa/order")
    Observable<BaseResponse> getWawaOrder();

    /** 请求用户的所有娃娃 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/wawa/list")
    Observable<BaseResponse> getMyToys(@Field("page") String page, @Field("per-page") String per_page);

    /** 用户获取Express Toy列表数据 */
    @POST(ApiClient.API_V2 + "/wawa/express")
    Observable<BaseResponse> getExpressToyInfo();

    /** 提交用户填写的娃娃地址信息 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/wawa/save-express")
    Observable<BaseResponse> postToys(@Field("grabId") String grabId, @Field("expressCoin") String expressCoin, @Field("contactPerson") String contactPerson, @Field("tel") String tel, @Field("firstName")String firstName, @Field("lastName") String lastName, @Field("cityCode") String cityCode, @Field("province") String province, @Field("city") String city, @Field("country") String country, @Field("email") String email, @Field("area") String area, @Field("address") String address, @Field("remark") String remark, @Field("couponId") String couponId, @Field("attributeId") String attributeId, @Field("currencyId") String currencyId);

    /** Paypal支付 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/pay/paypal-express")
    Observable<BaseResponse> payOrder(@Field("express_id") String express_id);

    /** 上传晒图 */
    @Multipart
    @POST(ApiClient.API_V2 + "/show/submit")
    Observable<BaseResponse> uploadPlayerShow(@Part List<MultipartBody.Part> body);

    /** 取消支付 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/wawa/refund")
    Observable<BaseResponse> cancelOrder(@Field("express_id")String express_id);

    /** 上报支付结果 */
    @FormUrlEncoded
    @POST(ApiClient.API_V2 + "/pay/success")
    Observable<BaseResponse> uploadPay(@Field("status")String status, @Field("exp_id")String exp_id);

    /** 获取用户信息 */
    @POST(ApiClient.API_V1 + "/user/info")
    Observable<BaseResponse> getUserInfo();

    /** 上报imei，udid等信息 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/app/device")
    Observable<BaseResponse> reportInfo(@Field("udid") String udid,
                               @Field("imei") String imei,
                               @Field("imsi") String imsi,
                               @Field("iccid") String iccid,
                               @Field("operator") String operator);

    /** 获取首页活动列表 */
    @POST(ApiClient.API_V1 + "/task/banner")
    Observable<BaseResponse<List<ActivityInfo>>> getBanners();

    /** 是否清缓存 */
    @GET(ApiClient.API_V1 + "/app/cache")
    Observable<BaseResponse> getCacheTag();

    /** 开始抓取 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/room/game-queue")
    Observable<BaseResponse> getGameQueue(@Field("userId") String userId, @Field("roomId") String roomId);

    /** 取消抓取 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/room/game-cancel")
    Observable<BaseResponse> getGameCancel(@Field("userId") String userId, @Field("roomId") String roomId);

    /** 获取房间信息 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/room/machine")
    Observable<BaseResponse> getRoomInfo(@Field("roomId") String roomId);

    /** 获取房间抓取纪录 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/room/grab-list")
    Observable<BaseResponse> getRoomCatchHistory(@Field("roomId") String roomId);

    /** 获取房间中用户数据 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/room/user-list")
    Observable<BaseResponse> getRoomArrInfo(@Field("roomId") String roomId);

    /** 请求币历史纪录 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/coin/list")
    Observable<BaseResponse> getListCoinHistory(@Field("page") String page, @Field("per-page") String per_page);

    /** 获取邀请海报 */
    @POST(ApiClient.API_V1 + "/invite/poster")
    Observable<BaseResponse> getInvitePoster();

    /** 获取竞赛列表 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/contest-list")
    Observable<BaseResponse> getContestMatches(@Field("page") String page, @Field("per-page") String per_page);

    /** 获取竞赛房间列表 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/room-list")
    Observable<BaseResponse> getContestRoomList(@Field("contestId") String contestId);

    /** 获取竞赛门票列表 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/ticket-list")
    Observable<BaseResponse> getContestCheckinList(@Field("contestId") String contestId,
                                          @Field("page") String page,
                                          @Field("per-page") String per_page);

    /** 获取竞赛排名列表 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/rank-list")
    Observable<BaseResponse> getContestRankList(@Field("contestId") String contestId,
                                      @Field("page") String page,
                                      @Field("per-page") String per_page);

    /** 获取我的竞赛排名 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/user-rank")
    Observable<BaseResponse> getMyContestRank(@Field("contestId") String contestId);

    /** 获取竞赛购票请求（微信支付） */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/wechat-ticket")
    Observable<BaseResponse> getContestWechatTicket(@Field("contestId") String contestId);

    /** 获取竞赛购票请求（支付宝支付） */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/alipay-ticket")
    Observable<BaseResponse> getContestAliTicket(@Field("contestId") String contestId);

    /** 获取竞赛房间信息 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/room-info")
    Observable<BaseResponse> getContestRoomInfo(@Field("contestId") String contestId, @Field("roomId") String roomId);

    /** 获取竞赛信息 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/contest/contest-info")
    Observable<BaseResponse> getContestInfo(@Field("contestId") String contestId);

    /** 获取抓取历史纪录 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/grab/list")
    Observable<BaseResponse> getMyGameHistory(@Field("page") String page,  @Field("per-page") String per_page);

    /** 获取抽奖列表 */
    @POST(ApiClient.API_V1 + "/lottery/lottery-list")
    Observable<BaseResponse> getLottery();

    /** 请求抽奖操作 */
    @POST(ApiClient.API_V1 + "/lottery/lottery-draw")
    Observable<BaseResponse> reportLottery();

    /** 请求我的娃娃详情 */
    @FormUrlEncoded
    @POST(ApiClient.API_V1 + "/wawa/detail")
    Observable<BaseResponse> getMyToyDetail(@Field("grabId") String grabId);

    /** 快速开始房间 */
    @POST(ApiClient.API_V1 + "/room/fast-start")
    Observable<BaseResponse> getFastStartroom();
}
