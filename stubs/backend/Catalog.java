/*
 * Part of the backend stand-in: the toys on offer, their categories and the claw machines (rooms) that hold
 * them, shared by the home, play and contest areas. Pictures are served by the stand-in under /img/.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Catalog {

    public static class Goods {
        public final String id;
        public final String name;
        public final int coin;
        public final int categoryId;

        Goods(String id, String name, int coin, int categoryId) {
            this.id = id;
            this.name = name;
            this.coin = coin;
            this.categoryId = categoryId;
        }
    }

    public static class Room {
        public final String id;
        public final Goods goods;
        /** 0 idle, 1 playing, -1 stopped. */
        public volatile int status;
        public final List<String> cameras;

        Room(String id, Goods goods, int status, List<String> cameras) {
            this.id = id;
            this.goods = goods;
            this.status = status;
            this.cameras = cameras;
        }
    }

    public final List<Map<String, Object>> categories = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<Room> rooms = new ArrayList<>();
    private final Backend backend;

    Catalog(Backend backend) {
        this.backend = backend;
        categories.add(Backend.obj("id", 1, "name", "Plush"));
        categories.add(Backend.obj("id", 2, "name", "Figures"));
        categories.add(Backend.obj("id", 3, "name", "Gadgets"));
        Goods bear = add(new Goods("11", "Teddy Bear", 10, 1));
        Goods bunny = add(new Goods("12", "Pink Bunny", 20, 1));
        Goods robot = add(new Goods("21", "Robot Figure", 30, 2));
        Goods cat = add(new Goods("22", "Lucky Cat", 15, 2));
        Goods fan = add(new Goods("31", "Mini Fan", 25, 3));
        rooms.add(new Room("101", bear, 0, cameras("front", "right")));
        rooms.add(new Room("201", bunny, 0, cameras("front")));
        rooms.add(new Room("202", bunny, 0, cameras("front", "right")));
        rooms.add(new Room("203", bunny, -1, cameras("front")));
        rooms.add(new Room("301", robot, 0, cameras("front", "top", "right")));
        rooms.add(new Room("302", robot, 0, cameras("front")));
        rooms.add(new Room("401", cat, 0, cameras("front")));
        rooms.add(new Room("501", fan, -1, cameras("front")));
    }

    private Goods add(Goods item) {
        goods.add(item);
        return item;
    }

    private static List<String> cameras(String... locations) {
        List<String> list = new ArrayList<>();
        for (String location : locations) {
            list.add(location);
        }
        return list;
    }

    public Goods goods(String id) {
        for (Goods item : goods) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public Room room(String id) {
        for (Room room : rooms) {
            if (room.id.equals(id)) {
                return room;
            }
        }
        return null;
    }

    public List<Room> roomsOf(Goods item) {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms) {
            if (room.goods == item) {
                list.add(room);
            }
        }
        return list;
    }

    /** Address of a picture the stand-in serves: a solid square in a colour of its own. */
    public String image(String name) {
        return backend.httpUrl() + "/img/" + name + ".png";
    }
}
