/*
 * Part of the backend stand-in: machines, rooms, the queue and the game over the WebSocket, the lottery.
 * Each machine keeps a line of users; when the machine is idle the head of the line holds the turn
 * (myQueuingIndex 0) for a while. A user who reaches the head by waiting is told with "userWait"; one
 * whose game-queue answer is 0 sends gameInit at once. A game takes the goods' coins (or a free grab)
 * and ends on go/go2 (or when its time is over) with prizeYes or prizeNo by the prize rule: "yes",
 * "no" or "alternate" (the default: no, yes, no, ...; setting a rule starts it again; any other word
 * counts as "alternate"). A win also gives a lottery draw. Contest rooms (Contests registers them with
 * contestRoom) run the same way, but the contest takes the price of a game and counts its result.
 * A test may set a user's coins with /stand-in/coins (t, coins), to play short of coins.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Play {

    /** What a contest does with the games of its rooms: takes their price instead of coins, and counts them. */
    public interface ContestGame {
        /** At gameInit: takes what a contest game costs; a Failure refuses the game with its info. */
        void start(Users.User user, Catalog.Room room) throws Backend.Failure;

        /** When the game has ended. */
        void end(Users.User user, Catalog.Room room, boolean won);
    }

    /** Seconds a game lasts (gameInfo.game_end). */
    static final int GAME_END = 30;
    /** Seconds the user whose turn has come is given (userWait's waitUser). */
    static final int WAIT_USER = 10;
    /** Seconds past those before the stand-in gives up on a turn or a game: the app's requests take time. */
    static final int GRACE = 5;
    static final int CLAW_MAX = 9;

    /** The state of one machine. */
    private static class Machine {
        final Catalog.Room room;
        /** The head holds the turn while nobody plays. */
        final List<Users.User> line = new ArrayList<>();
        final LinkedList<Map<String, Object>> winners = new LinkedList<>();
        Users.User player;
        String token = "";
        int clawX;
        int clawY;
        /** Counts turns and games, so that a timer of an earlier one does nothing. */
        int serial;
        /** A contest room's contest ("0" for an ordinary room), and what it does with the games. */
        String contestId = "0";
        ContestGame contest;

        Machine(Catalog.Room room) {
            this.room = room;
        }
    }

    /** The lottery's nine prizes: coins, or free grabs. */
    private static final int[] PRIZE_COINS = {5, 0, 10, 20, 0, 50, 5, 0, 100};
    private static final int[] PRIZE_GRABS = {0, 1, 0, 0, 1, 0, 0, 2, 0};

    private final Backend backend;
    private final Map<String, Machine> machines = new HashMap<>();
    /** Lottery draws each user has left, and has made, by user id. */
    private final Map<String, Integer> drawsLeft = new HashMap<>();
    private final Map<String, Integer> drawsMade = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "backend-play-timer");
            thread.setDaemon(true);
            return thread;
        }
    });
    private String prizeRule = "alternate";
    private int grabs;

    Play(final Backend backend) {
        this.backend = backend;

        backend.on("/appv1/room/index", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                Users.User user = backend.users.byToken(call.token);
                Catalog.Goods goods = backend.catalog.goods(call.get("goodsId"));
                List<Object> rooms = new ArrayList<>();
                if (goods != null) {
                    for (Catalog.Room room : backend.catalog.roomsOf(goods)) {
                        rooms.add(Backend.obj("id", room.id, "pic", backend.catalog.image("room-" + room.id),
                                "roomStat", roomStat(room, user)));
                    }
                }
                return Backend.obj("roomList", rooms);
            }
        });
        backend.on("/appv1/room/machine", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return roomInfo(room(call.get("roomId")), backend.users.byToken(call.token));
            }
        });
        backend.on("/appv1/room/user-list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return users(machine(call.get("roomId")), backend.users.byToken(call.token));
            }
        });
        backend.on("/appv1/room/game-queue", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                return Backend.obj("myQueuingIndex", queue(user, room(call.get("roomId"))));
            }
        });
        backend.on("/appv1/room/game-cancel", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return cancel(call.user(), machine(call.get("roomId")));
            }
        });
        backend.on("/appv1/room/grab-list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Machine machine = machine(call.get("roomId"));
                synchronized (Play.this) {
                    return Backend.obj("grabList", new ArrayList<>(machine.winners));
                }
            }
        });
        backend.on("/appv1/lottery/lottery-list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return lottery(call.user());
            }
        });
        backend.on("/appv1/lottery/lottery-draw", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return draw(call.user());
            }
        });

        backend.on("/stand-in/coins", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                user.coins = call.getInt("coins", user.coins);
                return Backend.obj("coins", user.coins);
            }
        });

        backend.sockets.on("appClientRoom", new Sockets.Handler() {
            @Override
            public void handle(Sockets.Client client, JsonObject data) {
                if (client.roomCode.startsWith("room:")) {
                    synchronized (Play.this) {
                        Machine machine = find(client.roomCode.substring(5));
                        if (machine != null) {
                            // A new watcher changes the room's count for everyone in it.
                            sendUsers(machine);
                        }
                    }
                }
            }
        });
        backend.sockets.on("gameInit", new Sockets.Handler() {
            @Override
            public void handle(Sockets.Client client, JsonObject data) {
                start(client, Sockets.text(data, "userId"), Sockets.text(data, "roomId"));
            }
        });
        backend.sockets.on("gameControl", new Sockets.Handler() {
            @Override
            public void handle(Sockets.Client client, JsonObject data) {
                control(Sockets.text(data, "roomId"), Sockets.text(data, "userId"), Sockets.text(data, "token"),
                        Sockets.text(data, "control"));
            }
        });
    }

    /** What the next grabs give: "yes", "no", or "alternate" (no first, then yes, and so on). */
    synchronized void setPrizeRule(String rule) {
        prizeRule = rule == null ? "alternate" : rule;
        grabs = 0;
    }

    /**
     * Makes the room (which need not be in the catalog; its id must be its own) a room of the contest:
     * its userWait carries contestId, and a game there is paid and counted by game instead of coins.
     */
    public synchronized void contestRoom(Catalog.Room room, String contestId, ContestGame game) {
        Machine machine = machineOf(room);
        machine.contestId = contestId;
        machine.contest = game;
    }

    /** The room as appv1/room/machine answers it (RoomInfo), with the user's place in line. */
    public synchronized Map<String, Object> roomInfo(Catalog.Room room, Users.User user) {
        List<Object> cameras = new ArrayList<>();
        for (String location : room.cameras) {
            cameras.add(Backend.obj("location", location,
                    "live", "rtmp" + backend.httpUrl().substring(4) + "/live/" + room.id + "-" + location));
        }
        Catalog.Goods goods = room.goods;
        Map<String, Object> goodsInfo = Backend.obj("id", goods.id, "name", goods.name,
                "coin", String.valueOf(goods.coin), "poster", backend.catalog.image("goods-" + goods.id),
                "preview", backend.catalog.image("goods-" + goods.id + "-preview"),
                "images", Backend.list(backend.catalog.image("goods-" + goods.id),
                        backend.catalog.image("goods-" + goods.id + "-2")));
        return Backend.obj("roomInfo", Backend.obj("id", room.id, "roomStat", roomStat(room, user)),
                "machineInfo", Backend.obj("camera", cameras),
                "goodsInfo", goodsInfo,
                "gameInfo", Backend.obj("game_end", String.valueOf(GAME_END)));
    }

    /** RoomStatBean: status, the length of the line and the user's place (-1 not in line, 0 your turn). */
    public synchronized Map<String, Object> roomStat(Catalog.Room room, Users.User user) {
        Machine machine = machineOf(room);
        return Backend.obj("status", room.status, "queuingNumber", machine.line.size(),
                "myQueuingIndex", place(machine, user));
    }

    private int place(Machine machine, Users.User user) {
        int index = machine.line.indexOf(user);
        if (index < 0) {
            return -1;
        }
        // While someone plays, the head of the line is first to wait; otherwise it holds the turn.
        return machine.room.status == 1 ? index + 1 : index;
    }

    /** Puts the user in line (once) and answers the user's place; 0 gives the user the turn now. */
    synchronized int queue(Users.User user, Catalog.Room room) throws Backend.Failure {
        Machine machine = machineOf(room);
        if (room.status != 0 && room.status != 1) {
            throw new Backend.Failure(2, "The machine is under maintenance");
        }
        if (machine.player == user) {
            throw new Backend.Failure(3, "You are playing on this machine");
        }
        if (!machine.line.contains(user)) {
            machine.line.add(user);
        }
        int place = place(machine, user);
        if (place == 0) {
            holdTurn(machine);
        }
        sendUsers(machine);
        return place;
    }

    private synchronized Map<String, Object> cancel(Users.User user, Machine machine) {
        boolean hadTurn = place(machine, user) == 0;
        machine.line.remove(user);
        if (hadTurn) {
            offerTurn(machine);
        }
        sendUsers(machine);
        return roomStat(machine.room, user);
    }

    /** Keeps the turn for the head of the line a while: past it, the turn goes to the next. */
    private void holdTurn(final Machine machine) {
        final int serial = ++machine.serial;
        final Users.User head = machine.line.get(0);
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (Play.this) {
                    if (machine.serial == serial && machine.player == null && !machine.line.isEmpty()
                            && machine.line.get(0) == head) {
                        Backend.log("turn of user " + head.id + " in room " + machine.room.id + " is over");
                        machine.line.remove(0);
                        offerTurn(machine);
                        sendUsers(machine);
                    }
                }
            }
        }, WAIT_USER + GRACE, TimeUnit.SECONDS);
    }

    /** When the machine is idle, tells the head of the line that its turn has come (userWait). */
    private void offerTurn(Machine machine) {
        if (machine.room.status != 0 || machine.player != null || machine.line.isEmpty()) {
            return;
        }
        Users.User head = machine.line.get(0);
        holdTurn(machine);
        Map<String, Object> data = Backend.obj("roomId", machine.room.id, "contestId", machine.contestId,
                "waitUser", WAIT_USER);
        for (Sockets.Client client : backend.sockets.ofUser(head.id)) {
            backend.sockets.send(client, "userWait", data);
        }
    }

    /**
     * gameInit: only the user whose turn it is (or anyone, at an idle machine with nobody in line)
     * starts. An ordinary game costs a free grab if the user has one, else the goods' coins.
     */
    private synchronized void start(Sockets.Client client, String userId, String roomId) {
        Map<String, Object> data = Backend.obj("roomId", roomId, "userId", userId);
        Users.User user = backend.users.byId(userId);
        Machine machine = find(roomId);
        String refusal = null;
        if (user == null || machine == null) {
            refusal = "No such room";
        } else if (machine.room.status != 0 || machine.player != null) {
            refusal = "The machine is busy";
        } else if (!machine.line.isEmpty() && machine.line.get(0) != user) {
            refusal = "It is not your turn";
        } else if (machine.contest == null) {
            refusal = pay(user, machine.room.goods);
        } else {
            try {
                machine.contest.start(user, machine.room);
            } catch (Backend.Failure failure) {
                refusal = failure.getMessage();
            }
        }
        if (refusal != null) {
            sendWithInfo(client, "gameInitError", refusal, data);
            return;
        }
        machine.line.remove(user);
        machine.player = user;
        machine.token = UUID.randomUUID().toString();
        machine.clawX = 0;
        machine.clawY = 0;
        machine.room.status = 1;
        final Machine game = machine;
        final int serial = ++machine.serial;
        // The app grabs by itself when its countdown ends; a game it left is grabbed here.
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (Play.this) {
                    if (game.serial == serial && game.player != null) {
                        grab(game);
                    }
                }
            }
        }, GAME_END + GRACE, TimeUnit.SECONDS);
        data.put("deviceCode", "machine-" + roomId);
        data.put("token", machine.token);
        backend.sockets.send(client, "gameInitOK", data);
        sendUsers(machine);
    }

    /** Takes a free grab or the coins of a game; answers the refusal, or null. */
    private String pay(Users.User user, Catalog.Goods goods) {
        if (user.freeGrabs > 0) {
            user.freeGrabs--;
        } else if (user.coins >= goods.coin) {
            backend.coins.record(user, -goods.coin, "Game: " + goods.name);
        } else {
            return "Not enough coins";
        }
        return null;
    }

    /** gameControl of the running game: moves the claw, or grabs (once). */
    private synchronized void control(String roomId, String userId, String token, String control) {
        Machine machine = machines.get(roomId);
        if (machine == null || machine.player == null || !machine.player.id.equals(userId)
                || token.isEmpty() || !token.equals(machine.token)) {
            Backend.log("control " + control + " ignored: no game of user " + userId + " with that token");
            return;
        }
        switch (control) {
            case "up":
                machine.clawY = Math.min(CLAW_MAX, machine.clawY + 1);
                break;
            case "down":
                machine.clawY = Math.max(0, machine.clawY - 1);
                break;
            case "left":
                machine.clawX = Math.max(0, machine.clawX - 1);
                break;
            case "right":
                machine.clawX = Math.min(CLAW_MAX, machine.clawX + 1);
                break;
            case "go":
            case "go2":
                grab(machine);
                return;
            default:
                break;
        }
        Backend.log("claw of room " + roomId + " at " + machine.clawX + "," + machine.clawY);
    }

    /** Ends the game by the prize rule; the machine goes idle and the next in line gets the turn. */
    private void grab(Machine machine) {
        Users.User user = machine.player;
        boolean won;
        if ("yes".equals(prizeRule)) {
            won = true;
        } else if ("no".equals(prizeRule)) {
            won = false;
        } else {
            won = grabs % 2 == 1;
        }
        grabs++;
        Map<String, Object> data = Backend.obj("roomId", machine.room.id, "userId", user.id, "token", machine.token);
        machine.player = null;
        machine.token = "";
        machine.serial++;
        machine.room.status = 0;
        Catalog.Goods goods = machine.room.goods;
        if (won) {
            backend.toys.addWonToy(user, goods, machine.room.id);
            drawsLeft.put(user.id, drawsOf(drawsLeft, user) + 1);
        }
        backend.coins.recordGame(user, goods, won);
        if (machine.contest != null) {
            machine.contest.end(user, machine.room, won);
        }
        for (Sockets.Client client : backend.sockets.ofUser(user.id)) {
            backend.sockets.send(client, won ? "prizeYes" : "prizeNo", data);
        }
        if (won) {
            machine.winners.addFirst(Backend.obj("avatar", avatar(user), "nickname", user.nickname,
                    "created_at", String.valueOf(System.currentTimeMillis() / 1000)));
            broadcast(user, goods);
        }
        offerTurn(machine);
        sendUsers(machine);
    }

    /** Tells the home and toy screens that the user caught the toy (a left bar). */
    private void broadcast(Users.User user, Catalog.Goods goods) {
        Map<String, Object> data = Backend.obj("type", 1, "message", Backend.list(
                Backend.obj("type", 2, "content", avatar(user)),
                Backend.obj("type", 0, "content", user.nickname + " caught " + goods.name),
                Backend.obj("type", 1, "content", backend.catalog.image("goods-" + goods.id))));
        Set<Sockets.Client> clients = new HashSet<>(backend.sockets.inRoom("index"));
        for (Catalog.Goods item : backend.catalog.goods) {
            clients.addAll(backend.sockets.inRoom("goods:" + item.id));
        }
        for (Sockets.Client client : clients) {
            backend.sockets.send(client, "broadcast", data);
        }
    }

    /** RoomArrInfo of the machine for the user: queue state, player (id 0 = nobody) and watchers. */
    private synchronized Map<String, Object> users(Machine machine, Users.User user) {
        Users.User player = machine.player;
        Map<String, Object> inuse = player == null ? Backend.obj("id", 0, "avatar", "", "nickname", "")
                : Backend.obj("id", Integer.parseInt(player.id), "avatar", avatar(player), "nickname", player.nickname);
        List<Object> watchers = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Sockets.Client client : backend.sockets.inRoom("room:" + machine.room.id)) {
            Users.User watcher = backend.users.byId(client.userId);
            if (watcher != null && seen.add(watcher.id)) {
                watchers.add(Backend.obj("avatar", avatar(watcher)));
            }
        }
        return Backend.obj("roomId", machine.room.id, "roomStat", roomStat(machine.room, user),
                "inuseUser", inuse, "userCount", watchers.size(), "userList", watchers);
    }

    /** Sends userList to everyone watching the machine, each with its own place in line. */
    private void sendUsers(Machine machine) {
        for (Sockets.Client client : backend.sockets.inRoom("room:" + machine.room.id)) {
            backend.sockets.send(client, "userList", users(machine, backend.users.byId(client.userId)));
        }
    }

    /** The lottery page: the prize the user's next draw gives has selected 1. */
    private synchronized Map<String, Object> lottery(Users.User user) throws Backend.Failure {
        int left = drawsOf(drawsLeft, user);
        if (left <= 0) {
            throw new Backend.Failure(2, "No draws left: catch a toy to get one.");
        }
        int prize = drawsOf(drawsMade, user) % PRIZE_COINS.length;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < PRIZE_COINS.length; i++) {
            items.add(Backend.obj("image", backend.catalog.image("lottery-" + i), "selected", i == prize ? 1 : 0));
        }
        return Backend.obj("list", items,
                "string", Backend.obj("rule", "Every toy you catch gives one draw. Its prize goes to your account at once.",
                        "title", "Lucky draw", "subtitle", "", "start", "GO",
                        "numberStr", "Draws left: " + left, "ruleTitle", "Rules"),
                "dis", "You got " + prizeName(prize) + "!");
    }

    /** A draw: gives the prize the lottery page selected. */
    private synchronized Map<String, Object> draw(Users.User user) throws Backend.Failure {
        int left = drawsOf(drawsLeft, user);
        if (left <= 0) {
            throw new Backend.Failure(2, "No draws left: catch a toy to get one.");
        }
        int made = drawsOf(drawsMade, user);
        int prize = made % PRIZE_COINS.length;
        drawsLeft.put(user.id, left - 1);
        drawsMade.put(user.id, made + 1);
        if (PRIZE_COINS[prize] > 0) {
            backend.coins.record(user, PRIZE_COINS[prize], "Lucky draw");
        }
        user.freeGrabs += PRIZE_GRABS[prize];
        return Backend.obj("dis", "You got " + prizeName(prize) + "!");
    }

    private static String prizeName(int prize) {
        return PRIZE_COINS[prize] > 0 ? PRIZE_COINS[prize] + " coins"
                : PRIZE_GRABS[prize] + (PRIZE_GRABS[prize] == 1 ? " free grab" : " free grabs");
    }

    private static int drawsOf(Map<String, Integer> draws, Users.User user) {
        Integer count = draws.get(user.id);
        return count == null ? 0 : count;
    }

    private String avatar(Users.User user) {
        return user.avatar.isEmpty() ? backend.catalog.image("avatar-" + user.id) : user.avatar;
    }

    private synchronized Machine machineOf(Catalog.Room room) {
        Machine machine = machines.get(room.id);
        if (machine == null) {
            machine = new Machine(room);
            machines.put(room.id, machine);
        }
        return machine;
    }

    /** The machine of a room of a contest or of the catalog, or null. */
    private synchronized Machine find(String roomId) {
        Machine machine = machines.get(roomId);
        Catalog.Room room = backend.catalog.room(roomId);
        return machine == null && room != null ? machineOf(room) : machine;
    }

    private Machine machine(String roomId) throws Backend.Failure {
        Machine machine = find(roomId);
        if (machine == null) {
            throw new Backend.Failure(2, "No such room");
        }
        return machine;
    }

    private Catalog.Room room(String roomId) throws Backend.Failure {
        return machine(roomId).room;
    }

    /** Sockets.send with a top-level info, which the app reads from a gameInitError. */
    private void sendWithInfo(Sockets.Client client, String action, String info, Object data) {
        String text = Backend.GSON.toJson(Backend.obj("action", action, "from", "appServer", "to", "androidClient",
                "sendAt", System.currentTimeMillis(), "code", 0, "info", info, "data", data));
        Backend.log("WebSocket > " + text);
        client.socket.send(text);
    }
}
