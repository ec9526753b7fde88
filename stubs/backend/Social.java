/*
 * Part of the backend stand-in: the Social area's endpoints. Player shows (the feed, one toy's shows,
 * likes, comments, posting) live for the run, newest first, with a few seeded ones; the invite poster
 * carries the user's own invite code, which the app shows as the user id, and is shared as a link or, once
 * a test posts /stand-in/invite type=1, as its picture.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Social {

    private static final int PAGE_SIZE = 10;

    /** One player show; goodsId is "" for a show posted from the app, which names no toy (a test may name one). */
    private static class Show {
        final String id;
        final String userId;
        final String nickname;
        final String avatar;
        final String goodsId;
        final String content;
        final String createdAt;
        final List<String> images;
        final Set<String> praisedBy = new HashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();

        Show(String id, String userId, String nickname, String avatar, String goodsId, String content,
             String createdAt, List<String> images) {
            this.id = id;
            this.userId = userId;
            this.nickname = nickname;
            this.avatar = avatar;
            this.goodsId = goodsId;
            this.content = content;
            this.createdAt = createdAt;
            this.images = images;
        }
    }

    private final Backend backend;
    /** Newest first; filled by seed() on first use, as picture addresses need the server's port. */
    private final List<Show> shows = new ArrayList<>();
    private boolean seeded;
    private int nextId = 1;
    /** How the invite is shared: 0 as a link, 1 as its picture; a test sets it through /stand-in/invite. */
    private volatile int inviteType;

    Social(final Backend backend) {
        this.backend = backend;

        backend.on("/appv2/show/index", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                String goodsId = call.get("goods_id");
                Users.User viewer = backend.users.byToken(call.token);
                int page = Math.max(call.getInt("page", 1), 1);
                synchronized (shows) {
                    seed();
                    List<Show> matching = new ArrayList<>();
                    for (Show show : shows) {
                        if (goodsId.isEmpty() || goodsId.equals(show.goodsId)) {
                            matching.add(show);
                        }
                    }
                    List<Object> showList = new ArrayList<>();
                    for (int i = (page - 1) * PAGE_SIZE; i < matching.size() && i < page * PAGE_SIZE; i++) {
                        showList.add(json(matching.get(i), viewer));
                    }
                    int pageCount = (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                    return Backend.obj("showList", showList, "pages", Backend.obj("pageCount", pageCount));
                }
            }
        });
        backend.on("/appv2/show/praise", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                synchronized (shows) {
                    Show show = find(call.get("show_id"));
                    if (!show.praisedBy.add(user.id)) {
                        throw new Backend.Failure(3, "You already liked this show");
                    }
                    return Backend.obj("praise_num", show.praisedBy.size());
                }
            }
        });
        backend.on("/appv2/show/comment", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                String content = call.get("content").trim();
                if (content.isEmpty()) {
                    throw new Backend.Failure(3, "Please write a comment");
                }
                synchronized (shows) {
                    Show show = find(call.get("show_id"));
                    // uid is the user replied to; "" comments on the show itself.
                    Map<String, Object> comment = Backend.obj("user_id", user.id, "nickname", user.nickname,
                            "content", content, "reply_nickname", nicknameIn(show, call.get("uid")));
                    show.comments.add(comment);
                    return comment;
                }
            }
        });
        backend.on("/appv2/show/submit", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                // Multipart has turned the parts image0..n into the addresses of the uploaded files.
                List<String> images = new ArrayList<>();
                for (int i = 0; !call.get("image" + i).isEmpty(); i++) {
                    images.add(call.get("image" + i));
                }
                if (images.isEmpty()) {
                    throw new Backend.Failure(3, "Please add a photo");
                }
                synchronized (shows) {
                    seed();
                    Show show = new Show(String.valueOf(nextId++), user.id, user.nickname, user.avatar,
                            call.get("goods_id"), call.get("content"), time(0), images);
                    shows.add(0, show);
                    return json(show, user);
                }
            }
        });
        backend.on("/appv1/invite/poster", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                // The profile shows the user id as the user's own invite code.
                String code = user.id;
                Map<String, Object> invite = Backend.obj("type", inviteType,
                        "url", backend.httpUrl() + "/pages/invite?code=" + code,
                        "img", backend.catalog.image("invite"),
                        "title", "Catch toys with me",
                        "describe", "Sign up with my invite code " + code + " and play a claw machine.");
                return Backend.obj("img", backend.catalog.image("poster-" + code), "invite", invite);
            }
        });
        backend.on("/stand-in/invite", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                inviteType = call.getInt("type", 0);
                return Backend.obj("type", inviteType);
            }
        });
    }

    /** A few shows of other players on the catalog's toys, so the feed isn't empty. */
    private void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        Catalog catalog = backend.catalog;
        Show bear = add("901", "Mia", "11", "Got the teddy bear on my third try!", 3,
                catalog.image("show-bear-1"), catalog.image("show-bear-2"));
        bear.praisedBy.add("902");
        bear.praisedBy.add("903");
        bear.comments.add(Backend.obj("user_id", "902", "nickname", "Leo", "content", "Lucky you!",
                "reply_nickname", ""));
        bear.comments.add(Backend.obj("user_id", "901", "nickname", "Mia", "content", "Thanks!",
                "reply_nickname", "Leo"));
        Show robot = add("902", "Leo", "21", "The robot machine is tricky, but worth it.", 2,
                catalog.image("show-robot-1"));
        robot.praisedBy.add("901");
        add("903", "Ava", "22", "My lucky cat sits on my desk now.", 1,
                catalog.image("show-cat-1"), catalog.image("show-cat-2"), catalog.image("show-cat-3"));
    }

    /** A seeded show, posted the given hours before the start; goes in front of the older ones. */
    private Show add(String userId, String nickname, String goodsId, String content, int hoursAgo,
                     String... images) {
        List<String> list = new ArrayList<>();
        for (String image : images) {
            list.add(image);
        }
        Show show = new Show(String.valueOf(nextId++), userId, nickname, backend.catalog.image("avatar-" + userId),
                goodsId, content, time(hoursAgo), list);
        shows.add(0, show);
        return show;
    }

    private Show find(String id) throws Backend.Failure {
        seed();
        for (Show show : shows) {
            if (show.id.equals(id)) {
                return show;
            }
        }
        throw new Backend.Failure(2, "No such player show");
    }

    /** The nickname of the poster or a commenter of this show with that user id, else "". */
    private static String nicknameIn(Show show, String userId) {
        if (userId.isEmpty()) {
            return "";
        }
        if (show.userId.equals(userId)) {
            return show.nickname;
        }
        for (Map<String, Object> comment : show.comments) {
            if (userId.equals(comment.get("user_id"))) {
                return String.valueOf(comment.get("nickname"));
            }
        }
        return "";
    }

    /** The show as PlayerShowEntity reads it; is_praise is the viewer's own like. */
    private static Map<String, Object> json(Show show, Users.User viewer) {
        return Backend.obj("id", show.id, "user_id", show.userId, "nickname", show.nickname,
                "avatar", show.avatar, "content", show.content, "created_at", show.createdAt,
                "images", new ArrayList<>(show.images), "praise_num", show.praisedBy.size(),
                "is_praise", viewer != null && show.praisedBy.contains(viewer.id) ? 1 : 0,
                "comment", new ArrayList<>(show.comments));
    }

    private static String time(int hoursAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
    }
}
