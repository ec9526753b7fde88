package com.pridatra.catchtoy.bean.playershow;

/**
 * One comment under a player show. reply_nickname is the user it answers, empty for a comment on the
 * show itself.
 */
public class PlayerShowCommitEntity {

    private String user_id;
    private String nickname;
    private String content;
    private String reply_nickname;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }
}
