/*
 * Part of the backend stand-in: the contests (claw-machine tournaments). Each contest has machines of its
 * own, copies of the catalog's rooms of one toy, which Play runs as contest rooms: a game there takes one of
 * the games of the user's ticket and counts for the contest's rank list. Contests, tickets and standings live
 * for the run; from the start there are contests in each status, signed up and played by players of the
 * stand-in's own. Ticket orders are made but never paid, as everywhere here, so an app user holds a ticket only
 * when a test hands one over (/stand-in/ticket).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Contests {

    /** Bonus of places one to five, in percent of the ticket money. */
    private static final int[] SHARES = {40, 25, 15, 12, 8};
    private static final String[] PLACES = {"1st", "2nd", "3rd", "4th", "5th"};
    private static final int GAME_NUM = 5;
    private static final int GAME_TIME = Play.GAME_END;
    private static final int TICKET_MAX = 50;

    /** A ticket holder or a player with games behind them; user is null for the stand-in's own players. */
    static class Player {
        final Users.User user;
        final String nickname;
        /** Picture name of a stand-in player (served by the catalog). */
        final String picture;
        /** The ticket's id, or null without a ticket. */
        String ticketId;
        long signedUpAt;
        /** When the player's running game began, in milliseconds. */
        long startedAt;
        int games;
        int prizes;
        int seconds;

        Player(Users.User user, String nickname, String picture) {
            this.user = user;
            this.nickname = nickname;
            this.picture = picture;
        }

        String nickname() {
            return user != null ? user.nickname : nickname;
        }

        String avatar(Catalog catalog) {
            if (user == null) {
                return catalog.image(picture);
            }
            return user.avatar.isEmpty() ? catalog.image("avatar-" + user.id) : user.avatar;
        }
    }

    static class Contest {
        final String id;
        final String name;
        /** 7 preheat, 8 sign-up, 9 waiting for the start, 10 playing, 4 and 6 ended, 5 canceled. */
        final String status;
        final int fee;
        final long ticketStartAt;
        final long gameStartAt;
        final long gameEndAt;
        final List<Catalog.Room> rooms;
        final List<Player> players = new ArrayList<>();

        Contest(String id, String name, String status, int fee, long ticketStartAt, long gameStartAt,
                List<Catalog.Room> rooms) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.fee = fee;
            this.ticketStartAt = ticketStartAt;
            this.gameStartAt = gameStartAt;
            this.gameEndAt = gameStartAt + 3600;
            this.rooms = rooms;
        }
    }

    private final Backend backend;
    private final List<Contest> contests = new ArrayList<>();
    /** Number of the next ticket order (none is ever paid). */
    private int nextOrder = 1001;
    private int nextTicket = 1;

    Contests(final Backend backend) {
        this.backend = backend;
        Catalog catalog = backend.catalog;
        long now = System.currentTimeMillis() / 1000;
        long hour = 3600;
        long day = 24 * hour;
        add("10", now - hour / 6, 10, catalog.goods("11"), 24);
        add("10", now - hour / 2, 20, catalog.goods("12"), 12);
        add("9", now + 2 * hour, 10, catalog.goods("21"), 30);
        add("8", now + 3 * hour, 10, catalog.goods("12"), 8);
        add("8", now + 5 * hour, 30, catalog.goods("21"), 15);
        add("7", now + 2 * day, 20, catalog.goods("22"), 0);
        add("7", now + 3 * day, 10, catalog.goods("31"), 0);
        add("6", now - day, 10, catalog.goods("11"), 20);
        add("6", now - 2 * day, 20, catalog.goods("12"), 25);
        add("4", now - 3 * day, 30, catalog.goods("21"), 18);
        add("5", now - 4 * day, 10, catalog.goods("22"), 3);
        add("6", now - 5 * day, 10, catalog.goods("11"), 30);
        add("4", now - 6 * day, 20, catalog.goods("22"), 14);
        add("6", now - 7 * day, 10, catalog.goods("31"), 22);

        backend.on("/appv1/contest/contest-list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                List<Object> list = new ArrayList<>();
                synchronized (Contests.this) {
                    for (Contest contest : page(contests, call)) {
                        list.add(json(contest, user));
                    }
                }
                return Backend.obj("contestList", list);
            }
        });
        backend.on("/appv1/contest/contest-info", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                synchronized (Contests.this) {
                    return json(contest(call), user);
                }
            }
        });
        backend.on("/appv1/contest/room-list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Contest contest = contest(call);
                Users.User user = backend.users.byToken(call.token);
                List<Object> rooms = new ArrayList<>();
                for (Catalog.Room room : contest.rooms) {
                    rooms.add(Backend.obj("id", room.id, "pic", backend.catalog.image("room-" + room.id),
                            "roomStat", backend.play.roomStat(room, user)));
                }
                // The app puts contestArr ahead of roomList in one grid: the rooms go in one list only.
                return Backend.obj("roomList", rooms, "contestArr", Backend.list());
            }
        });
        backend.on("/appv1/contest/room-info", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Contest contest = contest(call);
                for (Catalog.Room room : contest.rooms) {
                    if (room.id.equals(call.get("roomId"))) {
                        return backend.play.roomInfo(room, backend.users.byToken(call.token));
                    }
                }
                throw new Backend.Failure(3, "No such machine in this contest");
            }
        });
        backend.on("/appv1/contest/ticket-list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Contest contest = contest(call);
                List<Object> list = new ArrayList<>();
                synchronized (Contests.this) {
                    for (Player player : page(tickets(contest), call)) {
                        list.add(Backend.obj("created_at", String.valueOf(player.signedUpAt),
                                "nickname", player.nickname(), "avatar", player.avatar(backend.catalog)));
                    }
                }
                return Backend.obj("ticketList", list);
            }
        });
        backend.on("/appv1/contest/rank-list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Contest contest = contest(call);
                List<Object> list = new ArrayList<>();
                synchronized (Contests.this) {
                    List<Player> ranking = ranking(contest);
                    for (Player player : page(ranking, call)) {
                        int place = ranking.indexOf(player) + 1;
                        list.add(Backend.obj("nickname", player.nickname(), "avatar", player.avatar(backend.catalog),
                                "game_use", String.valueOf(player.games), "prize_yes", String.valueOf(player.prizes),
                                "rank_bonus", bonus(contest, place) + " yuan",
                                "time_total", String.valueOf(player.seconds)));
                    }
                }
                return Backend.obj("rankList", list);
            }
        });
        backend.on("/appv1/contest/user-rank", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                Contest contest = contest(call);
                synchronized (Contests.this) {
                    Player player = player(contest, user);
                    // Place 0: the user has no game in this contest yet.
                    int place = player == null ? 0 : ranking(contest).indexOf(player) + 1;
                    return Backend.obj("contest_rank", String.valueOf(place),
                            "time_total", String.valueOf(player == null ? 0 : player.seconds),
                            "prize_yes", String.valueOf(player == null ? 0 : player.prizes),
                            "game_use", String.valueOf(player == null ? 0 : player.games),
                            "game_num", String.valueOf(GAME_NUM));
                }
            }
        });
        backend.on("/appv1/contest/wechat-ticket", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Map<String, Object> order = order(call, "wechat");
                String number = (String) order.get("id");
                String timestamp = (String) order.get("created_at");
                // The nonce and sign are Java string hashes of the order number, nonce and
                // timestamp, not a WeChat Pay signature made with a merchant key, and appid and
                // partnerid are fixed values.
                String nonce = Integer.toHexString((number + timestamp).hashCode());
                return Backend.obj("appid", "wxstandin", "partnerid", "1000100", "prepayid", "wx" + number,
                        "package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                        "sign", Integer.toHexString((number + nonce + timestamp).hashCode()));
            }
        });
        backend.on("/appv1/contest/alipay-ticket", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Map<String, Object> order = order(call, "alipay");
                return Backend.obj("orderId", order.get("id"), "total_amount", order.get("amount"),
                        "subject", order.get("subject"));
            }
        });
        // Tickets are never paid here: a test hands a user one (userId, contestId) as a paid order would.
        backend.on("/stand-in/ticket", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = backend.users.byId(call.get("userId"));
                Contest contest = contest(call);
                if (user == null) {
                    throw new Backend.Failure(1, "No such user");
                }
                synchronized (Contests.this) {
                    Player player = player(contest, user);
                    if (player == null) {
                        player = new Player(user, null, null);
                        contest.players.add(player);
                    }
                    if (player.ticketId == null) {
                        player.ticketId = String.valueOf(nextTicket++);
                        player.signedUpAt = System.currentTimeMillis() / 1000;
                    }
                    return Backend.obj("ok", true);
                }
            }
        });
    }

    /** At a contest room's gameInit (Play): the game takes one of the games of the user's ticket. */
    private synchronized void startGame(Contest contest, Users.User user) throws Backend.Failure {
        Player player = player(contest, user);
        if (!"10".equals(contest.status)) {
            throw new Backend.Failure(5, "The contest is not on");
        }
        if (player == null || player.ticketId == null) {
            throw new Backend.Failure(6, "Sign up for the contest to play");
        }
        if (player.games >= GAME_NUM) {
            throw new Backend.Failure(7, "Your ticket has no games left");
        }
        player.games++;
        player.startedAt = System.currentTimeMillis();
    }

    /** When the game ends: a catch and the game's time go to the user's standing. */
    private synchronized void endGame(Contest contest, Users.User user, boolean won) {
        Player player = player(contest, user);
        player.prizes += won ? 1 : 0;
        player.seconds += (int) Math.min(GAME_TIME, (System.currentTimeMillis() - player.startedAt) / 1000);
    }

    /** A contest with players of the stand-in's own: signedUp tickets, and games once it has begun. */
    private void add(String status, long gameStartAt, int fee, Catalog.Goods goods, int signedUp) {
        long ticketStartAt = "7".equals(status) ? System.currentTimeMillis() / 1000 + 7200 : gameStartAt - 24 * 3600;
        int n = contests.size() + 1;
        // The contest's machines: copies of the toy's rooms, with ids of their own (contest 3: 1301, 1302...).
        List<Catalog.Room> rooms = new ArrayList<>();
        for (Catalog.Room room : backend.catalog.roomsOf(goods)) {
            rooms.add(new Catalog.Room(String.valueOf(1000 + n * 100 + rooms.size() + 1), goods,
                    room.status == -1 ? -1 : 0, room.cameras));
        }
        final Contest contest = new Contest(String.valueOf(n), goods.name + " Cup #" + n, status, fee, ticketStartAt,
                gameStartAt, rooms);
        for (Catalog.Room room : rooms) {
            backend.play.contestRoom(room, contest.id, new Play.ContestGame() {
                @Override
                public void start(Users.User user, Catalog.Room room) throws Backend.Failure {
                    startGame(contest, user);
                }

                @Override
                public void end(Users.User user, Catalog.Room room, boolean won) {
                    endGame(contest, user, won);
                }
            });
        }
        boolean begun = "10".equals(status) || "6".equals(status) || "4".equals(status);
        for (int i = 0; i < signedUp; i++) {
            int number = (n * 7 + i) % 40 + 1;
            Player player = new Player(null, "Player " + number, "avatar-p" + number);
            player.ticketId = String.valueOf(nextTicket++);
            player.signedUpAt = ticketStartAt + 420 * (i + 1);
            if (begun) {
                player.games = "10".equals(status) ? i % (GAME_NUM + 1) : GAME_NUM;
                player.prizes = (i * 3 + n) % (player.games + 1);
                player.seconds = player.games * (GAME_TIME / 2 + (i * 7 + n) % (GAME_TIME / 2));
            }
            contest.players.add(player);
        }
        contests.add(contest);
    }

    private Contest contest(Backend.Call call) throws Backend.Failure {
        for (Contest contest : contests) {
            if (contest.id.equals(call.get("contestId"))) {
                return contest;
            }
        }
        throw new Backend.Failure(2, "No such contest");
    }

    /** The contest as the app reads it (ContestListBean): numbers and times as strings. */
    private Map<String, Object> json(Contest contest, Users.User user) {
        int count = tickets(contest).size();
        Map<String, Object> bonus = Backend.obj();
        String[] keys = {"first", "second", "three", "four", "five"};
        for (int i = 0; i < keys.length; i++) {
            bonus.put(keys[i], PLACES[i] + ": " + bonus(contest, i + 1) + " yuan");
        }
        Player player = player(contest, user);
        Map<String, Object> ticket = player == null || player.ticketId == null
                ? Backend.obj("id", "0", "status", "0", "user_id", "0")
                : Backend.obj("id", player.ticketId, "status", "1", "user_id", user.id);
        return Backend.obj("id", contest.id, "name", contest.name, "status", contest.status,
                "ticket_fee", String.valueOf(contest.fee), "ticket_max", String.valueOf(TICKET_MAX),
                "ticketCount", String.valueOf(count), "game_num", String.valueOf(GAME_NUM),
                "game_time", String.valueOf(GAME_TIME),
                "hint", "A ticket gives " + GAME_NUM + " games of " + GAME_TIME + " seconds. Most catches win; less"
                        + " time in all breaks a tie. Places 1 to 5 share the ticket money.",
                "game_start_at", String.valueOf(contest.gameStartAt), "game_end_at", String.valueOf(contest.gameEndAt),
                "ticket_start_at", String.valueOf(contest.ticketStartAt), "rankBonus", bonus, "userTicket", ticket);
    }

    /** An unpaid ticket order of the signed-in user; only a contest in sign-up sells tickets. */
    private Map<String, Object> order(Backend.Call call, String payType) throws Backend.Failure {
        Users.User user = call.user();
        Contest contest = contest(call);
        synchronized (this) {
            if (!"8".equals(contest.status) || tickets(contest).size() >= TICKET_MAX) {
                throw new Backend.Failure(4, "Sign-up is closed");
            }
            Player player = player(contest, user);
            if (player != null && player.ticketId != null) {
                throw new Backend.Failure(8, "You have a ticket for this contest already");
            }
            return Backend.obj("id", String.valueOf(nextOrder++),
                    "user_id", user.id, "contestId", contest.id, "payType", payType,
                    "amount", String.valueOf(contest.fee), "subject", contest.name + " ticket",
                    "created_at", String.valueOf(System.currentTimeMillis() / 1000), "status", "0");
        }
    }

    private static List<Player> tickets(Contest contest) {
        List<Player> list = new ArrayList<>();
        for (Player player : contest.players) {
            if (player.ticketId != null) {
                list.add(player);
            }
        }
        return list;
    }

    /** Players with games, most catches first, then less time. */
    private static List<Player> ranking(Contest contest) {
        List<Player> list = new ArrayList<>();
        for (Player player : contest.players) {
            if (player.games > 0) {
                list.add(player);
            }
        }
        Collections.sort(list, new Comparator<Player>() {
            @Override
            public int compare(Player a, Player b) {
                return a.prizes != b.prizes ? b.prizes - a.prizes : a.seconds - b.seconds;
            }
        });
        return list;
    }

    private static Player player(Contest contest, Users.User user) {
        for (Player player : contest.players) {
            if (player.user == user) {
                return player;
            }
        }
        return null;
    }

    /** Bonus of a place (from 1) out of the ticket money; 0 after place 5. */
    private static int bonus(Contest contest, int place) {
        return place >= 1 && place <= SHARES.length ? contest.fee * tickets(contest).size() * SHARES[place - 1] / 100 : 0;
    }

    /** The page the call asks for (page from 1, per-page rows, 10 by default). */
    private static <T> List<T> page(List<T> all, Backend.Call call) {
        int perPage = Math.max(call.getInt("per-page", 10), 1);
        int from = Math.max(call.getInt("page", 1) - 1, 0) * perPage;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + perPage, all.size())));
    }
}
