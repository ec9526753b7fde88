/*
 * Part of the backend stand-in: the Home area's endpoints (popup, banners, categories, notices, the toys of a
 * category, the skin and the fast start). The popup is on for every signed-in user (the splash asks for it too,
 * so the home would never get one that is given once). No skin is set until a test sets one with
 * /stand-in/theme (version, start, category_change, status: the colours; version 0 takes it away).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Home {

    /** The toCode values AppUtils.openActivity knows. */
    private static final int TO_WEB = 1;
    private static final int TO_RECHARGE = 2;
    private static final int TO_CONTESTS = 6;

    /** The skin source-img answers; version 0 is none. */
    private volatile Map<String, Object> theme = Backend.obj("version", 0);

    Home(final Backend backend) {
        final Catalog catalog = backend.catalog;

        backend.on("/appv1/task/popup", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                call.user();
                return activity(TO_WEB, backend.httpUrl() + "/pages/welcome", catalog.image("popup-welcome"),
                        "Welcome");
            }
        });
        backend.on("/appv1/task/banner", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                return Backend.list(
                        activity(TO_WEB, backend.httpUrl() + "/pages/guide", catalog.image("banner-guide"),
                                "How to play"),
                        activity(TO_RECHARGE, "", catalog.image("banner-recharge"), "Top up coins"),
                        activity(TO_CONTESTS, "", catalog.image("banner-contests"), "Contests"));
            }
        });
        backend.on("/appv2/category/index", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                return catalog.categories;
            }
        });
        backend.on("/appv2/message/list-tips", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                // A welcome for the signed-in user, then a notice per toy with free machines right now.
                List<Object> tips = new ArrayList<>();
                Users.User user = backend.users.byToken(call.token);
                if (user != null) {
                    tips.add(Backend.obj("content", "Welcome, <b>" + user.nickname + "</b>! You have "
                            + user.coins + " coins."));
                }
                for (Catalog.Goods goods : catalog.goods) {
                    int free = count(catalog.roomsOf(goods), 0);
                    if (free > 0) {
                        tips.add(Backend.obj("content", "<font color='#ff6600'>" + goods.name + "</font>: "
                                + free + (free == 1 ? " machine" : " machines") + " free, " + goods.coin
                                + " coins a game"));
                    }
                }
                return tips;
            }
        });
        backend.on("/appv2/goods/index", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                int category = call.getInt("cid", -1);
                List<Object> toys = new ArrayList<>();
                for (int i = 0; i < catalog.goods.size(); i++) {
                    Catalog.Goods goods = catalog.goods.get(i);
                    if (goods.categoryId != category) {
                        continue;
                    }
                    List<Catalog.Room> rooms = catalog.roomsOf(goods);
                    toys.add(Backend.obj("id", goods.id, "name", goods.name, "image", catalog.image("goods-" + goods.id),
                            "coin", goods.coin, "totalRoomNumber", rooms.size(), "inuseRoomNumber", count(rooms, 1),
                            "freeRoomNumber", count(rooms, 0), "sort", String.valueOf(i + 1)));
                }
                return toys;
            }
        });
        backend.on("/appv2/source/source-img", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                // Version 0: no skin is set, the app keeps its own look.
                return theme;
            }
        });
        backend.on("/stand-in/theme", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                int version = call.getInt("version", 0);
                if (version <= 0) {
                    theme = Backend.obj("version", 0);
                } else {
                    Map<String, Object> images = new LinkedHashMap<>();
                    for (String name : new String[]{"start", "label", "login", "show", "quit", "user_head", "user_center"}) {
                        images.put(name, catalog.image("theme-" + version + "-" + name));
                    }
                    theme = Backend.obj("version", version, "color_list", Backend.obj("start", call.get("start"),
                            "category_change", call.get("category_change"), "status", call.get("status")),
                            "img_list", images);
                }
                return theme;
            }
        });
        backend.on("/appv1/room/fast-start", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                for (Catalog.Room room : catalog.rooms) {
                    if (room.status == 0) {
                        return Backend.obj("roomId", room.id);
                    }
                }
                throw new Backend.Failure(3, "No free machine");
            }
        });
    }

    private static Object activity(int toCode, String toData, String image, String title) {
        return Backend.obj("toCode", toCode, "toData", toData, "image", image, "title", title);
    }

    /** The rooms in the given status (0 idle, 1 playing). */
    private static int count(List<Catalog.Room> rooms, int status) {
        int n = 0;
        for (Catalog.Room room : rooms) {
            if (room.status == status) {
                n++;
            }
        }
        return n;
    }
}
