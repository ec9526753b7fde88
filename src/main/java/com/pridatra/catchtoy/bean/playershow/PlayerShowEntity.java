/*
 * Gson maps one show from the list reply, including its image URLs and its comments. Only
 * praise_num and is_praise have setters, so the like count and flag can be changed on an object
 * already loaded; every other field stays as the reply set it.
 */
package com.pridatra.catchtoy.bean.playershow;

import java.util.List;

/**
 * One player show: who posted it, its text and photos, its likes and its comments. is_praise is 1
 * once the current user has liked it.
 */
public class PlayerShowEntity {

    private String id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String content;
    private String created_at;
    private List<String> images;
    /**
     * Primitive ints, so a missing key reads as 0 instead of null.
     */
    private int praise_num;
    private int is_praise;
    private List<PlayerShowCommitEntity> comment;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<String> getImages() {
        return images;
    }

    public int getPraise_num() {
        return praise_num;
    }

    /**
     * Sets only the number; keeping it in step with is_praise is up to the caller.
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public List<PlayerShowCommitEntity> getComment() {
        return comment;
    }
}
