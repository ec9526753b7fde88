/*
 * User profile model parsed from a JSON object string.
 */
package com.pridatra.catchtoy.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {


    public String id;
    public String nickname;
    public String avatar;
    public String total_coin;
    public String invite_id;
    public int free_grab;

    /**
     * Returns null when json is not a valid JSON object. Otherwise absent keys become "" through
     * optString and 0 through optInt, so no string field is left null.
     */
    public static UserInfo fromJson(String json){
        JSONObject object;
        try{
            object = new JSONObject(json);
        }catch (JSONException ex){
            return null;
        }
        UserInfo user = new UserInfo();
        user.id = object.optString("id");
        user.nickname = object.optString("nickname");
        user.avatar = object.optString("avatar");
        user.total_coin = object.optString("total_coin");
        user.invite_id = object.optString("invite_id");
        user.free_grab = object.optInt("free_grab");
        return user;
    }

    public UserInfo() {
    }

    /**
     * The boolean is ignored: this constructor sets every string to "" and free_grab to 0, instead
     * of leaving the strings null.
     */
    public UserInfo(boolean empty) {
        id = "";
        this.avatar = "";
        this.nickname = "";
        this.total_coin = "";
        this.invite_id = "";
        this.free_grab = 0;
    }

}
