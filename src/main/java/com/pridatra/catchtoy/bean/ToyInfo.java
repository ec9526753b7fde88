/*
 * Toy model with room counts and a coin price. It is built from a Parcel, from a JSON string
 * through fromJsonString, or empty through the public constructor. toJson serialises its instance
 * fields with Gson.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.Logger;

import org.json.JSONObject;

public class ToyInfo implements Parcelable {
    public String id;
    public String image;
    public String name;
    public int totalRoomNumber;
    public int inuseRoomNumber;
    public int freeRoomNumber;
    public String sort;
    public int coin;

    /**
     * The order differs from the field declarations, with name before image and inuse before
     * total, but it matches writeToParcel, which is what has to hold.
     */
    protected ToyInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        coin = in.readInt();
        inuseRoomNumber = in.readInt();
        totalRoomNumber = in.readInt();
        freeRoomNumber = in.readInt();
        sort = in.readString();
    }


    public static final Creator<ToyInfo> CREATOR = new Creator<ToyInfo>() {
        @Override
        public ToyInfo createFromParcel(Parcel in) {
            return new ToyInfo(in);
        }

        @Override
        public ToyInfo[] newArray(int size) {
            return new ToyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(coin);
        dest.writeInt(inuseRoomNumber);
        dest.writeInt(totalRoomNumber);
        dest.writeInt(freeRoomNumber);
        dest.writeString(sort);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Parses result with ApiClient.parseObject and copies the listed keys with optString and
     * optInt, which give "" or 0 for absent keys. If parsing throws AppException, the error is
     * logged and the ToyInfo still holding default fields is returned, so the result is never
     * null.
     */
    public static ToyInfo fromJsonString(String result){
        ToyInfo toy = new ToyInfo();
        try {
            JSONObject jsonObject = ApiClient.parseObject(result);
            toy.id = jsonObject.optString("id");
            toy.name = jsonObject.optString("name");
            toy.image = jsonObject.optString("image");
            toy.coin = jsonObject.optInt("coin");
            toy.inuseRoomNumber = jsonObject.optInt("inuseRoomNumber");
            toy.totalRoomNumber = jsonObject.optInt("totalRoomNumber");
            toy.freeRoomNumber = jsonObject.optInt("freeRoomNumber");

        } catch (AppException e) {
            Logger.error(TAG, e.getMessage());
        }
        return toy;
    }

    public ToyInfo() {
    }

    private static final String TAG = "ToyInfo";
}
