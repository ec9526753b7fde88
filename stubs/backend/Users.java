/*
 * Part of the backend stand-in: sign-in, the user, the pay and menu settings, invite codes and the app's
 * own calls (version, device, cache). Users and their tokens live for the run; the app's guest token names
 * a guest user, as the test sign-in expects. A test may leave the menu out of the pay settings with
 * /stand-in/menu (shown: no).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Users {

    public static class User {
        public final String id;
        public String nickname;
        public String avatar = "";
        public int coins = 100;
        public int freeGrabs;
        /** The invite code this user bound, or "". */
        public String boundCode = "";

        User(String id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }

        /** The user as the app reads it (UserInfo): ids and coins as strings. */
        public Map<String, Object> json() {
            return Backend.obj("id", id, "nickname", nickname, "avatar", avatar,
                    "total_coin", String.valueOf(coins), "invite_id", boundCode.isEmpty() ? "0" : boundCode,
                    "free_grab", freeGrabs);
        }
    }

    public static final String GUEST_TOKEN = "guest";

    private final Backend backend;
    private final Map<String, User> byId = new ConcurrentHashMap<>();
    private final Map<String, User> byOpenId = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private int nextId = 1001;
    private volatile boolean menuShown = true;

    Users(final Backend backend) {
        this.backend = backend;
        byToken.put(GUEST_TOKEN, newUser("Guest"));

        backend.on("/appv1/login/login", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                String openId = call.get("openid");
                if (openId.isEmpty()) {
                    throw new Backend.Failure(1, "No account");
                }
                User user = byOpenId.get(openId);
                if (user == null) {
                    user = newUser(call.get("nickname"));
                    byOpenId.put(openId, user);
                }
                if (!call.get("headimgurl").isEmpty()) {
                    user.avatar = call.get("headimgurl");
                }
                String token = UUID.randomUUID().toString();
                byToken.put(token, user);
                return Backend.obj("appToken", token);
            }
        });
        backend.on("/appv1/user/info", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return Backend.obj("userArr", call.user().json());
            }
        });
        backend.on("/appv2/user/update", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                User user = call.user();
                // An empty name leaves the nickname as it is (an avatar upload sends none).
                if (!call.get("name").isEmpty()) {
                    user.nickname = call.get("name");
                }
                if (!call.get("image").isEmpty()) {
                    user.avatar = call.get("image");
                }
                return user.json();
            }
        });
        backend.on("/appv1/invite/bind", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                User user = call.user();
                String code = call.get("inviteId");
                if (!user.boundCode.isEmpty()) {
                    throw new Backend.Failure(2, "An invite code is already bound");
                }
                // A user's invite code is their id, as the profile page shows it.
                User inviter = byId(code);
                if (inviter == null || inviter == user) {
                    throw new Backend.Failure(3, "Unknown invite code");
                }
                user.boundCode = code;
                return user.json();
            }
        });
        backend.on("/appv2/user/get-url", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                String pages = backend.httpUrl() + "/pages/";
                List<Object> menu = Backend.list(
                        Backend.obj("title", "Help", "type", 1, "url", pages + "help"),
                        Backend.obj("title", "News", "type", 1, "url", pages + "news"));
                Map<String, Object> settings = Backend.obj("old_pay1", pages + "pay", "menu", menu,
                        "show_describe", "Show the toy you won, in up to nine photos.",
                        "show_success", "Your player show is posted.",
                        "show_images", Backend.list(backend.catalog.image("example-1"), backend.catalog.image("example-2")),
                        "layout", 0);
                if (!menuShown) {
                    settings.remove("menu");
                }
                return settings;
            }
        });
        backend.on("/stand-in/menu", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                menuShown = !call.get("shown").equals("no");
                return "";
            }
        });
        backend.on("/appv1/app/version", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                return backend.updateFile();
            }
        });
        backend.on("/appv1/app/device", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                return "";
            }
        });
        backend.on("/appv1/app/cache", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                return Backend.obj("version", "1");
            }
        });
    }

    private synchronized User newUser(String nickname) {
        User user = new User(String.valueOf(nextId++), nickname);
        byId.put(user.id, user);
        return user;
    }

    public User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public User byId(String id) {
        return id == null ? null : byId.get(id);
    }
}
