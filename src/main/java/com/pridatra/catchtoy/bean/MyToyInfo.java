/*
 * Gson model of a user's toy list reply: paging data, the toys, the owner and two text fields,
 * each bound to its JSON key by @SerializedName. Each toy is Parcelable so it can be passed
 * between screens, and toJson turns a toy back into JSON.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyToyInfo {

    @SerializedName("pages")
    public PagesBean pages;
    @SerializedName("wawaList")
    public List<WawaListBean> wawaList;
    @SerializedName("userArr")
    public UserArrBean userArr;
    @SerializedName("shippingRule")
    public String shippingRule;
    @SerializedName("copywriting")
    public String tips;

    public static class PagesBean {

        @SerializedName("currentPage")
        public int currentPage;
        /**
         * The JSON key is "PageCount" with a capital P, unlike the other paging keys.
         */
        @SerializedName("PageCount")
        public int PageCount;
        @SerializedName("totalCount")
        public String totalCount;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("pageSizeParam")
        public String pageSizeParam;
        @SerializedName("pageParam")
        public String pageParam;
    }

    public static class WawaListBean implements Parcelable {

        /**
         * createFromParcel rebuilds a toy through the protected Parcel constructor, and newArray
         * gives Parcel a typed array of the requested size.
         */
        public static final Creator<WawaListBean> CREATOR = new Creator<WawaListBean>() {
            @Override
            public WawaListBean createFromParcel(Parcel in) {
                return new WawaListBean(in);
            }

            @Override
            public WawaListBean[] newArray(int size) {
                return new WawaListBean[size];
            }
        };

        @SerializedName("id")
        public String id;
        @SerializedName("goods_id")
        public String goodsId;
        @SerializedName("goodsName")
        public String goodsName;
        @SerializedName("goodsImage")
        public String goodsImage;
        @SerializedName("coin")
        public String coin;
        @SerializedName("status")
        public String status;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("sf")
        public int sf;
        @SerializedName("statusText")
        public String statusText;
        @SerializedName("expressStatus")
        public int expressStatus;
        @SerializedName("expressStatusText")
        public String expressStatusText;

        /**
         * Reads the fields in exactly the order writeToParcel writes them, with statusText before
         * createdAt and sf last. Changing one order without the other shifts every later value.
         */
        protected WawaListBean(Parcel in) {
            id = in.readString();
            goodsId = in.readString();
            goodsName = in.readString();
            goodsImage = in.readString();
            coin = in.readString();
            status = in.readString();
            statusText = in.readString();
            createdAt = in.readString();
            expressStatus = in.readInt();
            expressStatusText = in.readString();
            sf = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Serialises with Gson. The static CREATOR is left out, as Gson skips static fields by
         * default.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * The write order must mirror the Parcel constructor. Strings and ints are interleaved, so
         * a mismatch also reads values as the wrong type.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(goodsId);
            dest.writeString(goodsName);
            dest.writeString(goodsImage);
            dest.writeString(coin);
            dest.writeString(status);
            dest.writeString(statusText);
            dest.writeString(createdAt);
            dest.writeInt(expressStatus);
            dest.writeString(expressStatusText);
            dest.writeInt(sf);
        }
    }

    /**
     * The owner of the toy list.
     */
    public static class UserArrBean {

        @SerializedName("id")
        public String id;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
    }
}
