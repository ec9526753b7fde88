/*
 * Part of the backend stand-in: coins, recharge orders (never confirmed: nothing is paid here), bills, the
 * coin history and the game history. Google Play orders are credited only when the app reports a purchase
 * of the order's product, which only a test's own call into the billing library can make.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Coins {

    /** The recharge amounts on offer; each gives ten coins a unit, as RechargeActivity counts them. */
    static final String[] AMOUNTS = {"10", "30", "98", "298", "698", "1998"};
    static final int COINS_PER_UNIT = 10;
    /** BillingHelper.STATUS_PURCHASED. */
    static final String STATUS_PURCHASED = "3";

    /** A recharge order and its bill row. */
    static class Order {
        final String number;
        final Users.User user;
        final String money;
        final int coins;
        final String channel;
        /** The Google Play product, or null for an app recharge. */
        final String sku;
        final String createdAt = now();
        boolean paid;

        Order(String number, Users.User user, String money, int coins, String channel, String sku) {
            this.number = number;
            this.user = user;
            this.money = money;
            this.coins = coins;
            this.channel = channel;
            this.sku = sku;
        }

        Map<String, Object> bill() {
            return Backend.obj("moneyText", money, "coin", paid ? String.valueOf(coins) : "0",
                    "typeText", paid ? "Paid" : "Unpaid", "created_at", createdAt, "channelText", channel);
        }
    }

    private final List<Order> orders = new ArrayList<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Map<String, List<Map<String, Object>>> coinRows = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> gameRows = new HashMap<>();
    /** Users whose next bill list answers payList null, as a server may. */
    private final Set<Users.User> nullBillList = new HashSet<>();
    private final Backend backend;
    private int nextOrder = 100001;

    Coins(final Backend backend) {
        this.backend = backend;

        backend.on("/appv1/pay/option", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                List<Object> options = new ArrayList<>();
                for (String amount : AMOUNTS) {
                    options.add(Backend.obj("text", "<b>" + coinsFor(amount) + "</b> coins<br/>" + amount,
                            "money", amount));
                }
                return options;
            }
        });
        // chargeAli and chargeWechat both post "recharge" here, so every order carries WeChat's fields too.
        backend.on("/appv1/pay/alipay", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                String amount = call.get("recharge");
                if (!amount.matches("[1-9][0-9]{0,6}")) {
                    throw new Backend.Failure(2, "Bad amount");
                }
                Order order = addOrder(user, amount, coinsFor(amount), "Alipay / WeChat Pay", null);
                long timestamp = Long.parseLong(order.createdAt);
                String nonce = Integer.toHexString((order.number + timestamp).hashCode());
                return Backend.obj("orderNo", order.number, "appid", "wxstandin", "partnerid", "1000100",
                        "prepayid", "wx" + order.number, "package", "Sign=WXPay", "noncestr", nonce,
                        "timestamp", timestamp,
                        "sign", Integer.toHexString((order.number + nonce + timestamp).hashCode()));
            }
        });
        backend.on("/appv1/pay/list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                List<Map<String, Object>> rows = new ArrayList<>();
                synchronized (Coins.this) {
                    if (nullBillList.remove(user)) {
                        return Backend.obj("payList", null);
                    }
                    for (int i = orders.size() - 1; i >= 0; i--) {
                        if (orders.get(i).user == user) {
                            rows.add(orders.get(i).bill());
                        }
                    }
                }
                return Backend.obj("payList", page(rows, call));
            }
        });
        backend.on("/appv1/coin/list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                return Backend.obj("coninList", page(coinRows, user, call), "total_coin", String.valueOf(user.coins));
            }
        });
        backend.on("/appv1/grab/list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return Backend.obj("grabList", page(gameRows, call.user(), call));
            }
        });
        // What a test may set: "count" games of the first toy behind the user, paid and missed, as finished
        // games leave them in the coin and game histories.
        backend.on("/stand-in/games", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                Catalog.Goods goods = backend.catalog.goods.get(0);
                int count = call.getInt("count", 1);
                for (int i = 0; i < count; i++) {
                    record(user, -goods.coin, "Game: " + goods.name);
                    recordGame(user, goods, false);
                }
                return Backend.obj("games", count);
            }
        });
        // What a test may set: the user's next bill list answers payList null.
        backend.on("/stand-in/null-bills", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                synchronized (Coins.this) {
                    nullBillList.add(call.user());
                }
                return Backend.obj("ok", true);
            }
        });
        // Answers the order number as a plain string: BaseObserver passes data.toString() on.
        backend.on("/appv2/pay/iap", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                for (String amount : AMOUNTS) {
                    if (sku(amount).equals(call.get("iap"))) {
                        return addOrder(user, amount, coinsFor(amount), "Google Play", sku(amount)).number;
                    }
                }
                throw new Backend.Failure(2, "Unknown product");
            }
        });
        backend.on("/appv2/pay/payiap-notify", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Users.User user = call.user();
                synchronized (Coins.this) {
                    Order order = null;
                    for (Order each : orders) {
                        if (each.number.equals(call.get("out_trade_no")) && each.sku != null && each.user == user) {
                            order = each;
                        }
                    }
                    if (order == null) {
                        throw new Backend.Failure(2, "Unknown order");
                    }
                    if (!STATUS_PURCHASED.equals(call.get("status"))) {
                        // A failed, cancelled or pending purchase: noted, nothing paid.
                        return order.bill();
                    }
                    if (order.paid) {
                        throw new Backend.Failure(3, "Order already paid");
                    }
                    String token;
                    try {
                        token = purchaseToken(new JsonParser().parse(call.get("notify_result")), order.sku);
                    } catch (JsonParseException e) {
                        token = null;
                    }
                    if (token == null) {
                        throw new Backend.Failure(4, "No purchase of " + order.sku + " in the report");
                    }
                    usedPurchaseTokens.add(token);
                    order.paid = true;
                    record(user, order.coins, "Recharge " + order.money + " (Google Play)");
                    return order.bill();
                }
            }
        });
    }

    static int coinsFor(String amount) {
        return Integer.parseInt(amount) * COINS_PER_UNIT;
    }

    /** The Google Play product of a recharge amount, such as "coins_100". */
    static String sku(String amount) {
        return "coins_" + coinsFor(amount);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private synchronized Order addOrder(Users.User user, String money, int coins, String channel, String sku) {
        Order order = new Order(String.valueOf(nextOrder++), user, money, coins, channel, sku);
        orders.add(order);
        return order;
    }

    /**
     * The unused token of a completed purchase of the product, found anywhere in the report (GoogleResult
     * as Gson writes it, where each purchase keeps its original JSON as a string); null when there is none.
     */
    private String purchaseToken(JsonElement element, String sku) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("{")) {
            try {
                return purchaseToken(new JsonParser().parse(element.getAsString()), sku);
            } catch (JsonParseException e) {
                return null;
            }
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                String token = purchaseToken(item, sku);
                if (token != null) {
                    return token;
                }
            }
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            // Billing counts every purchaseState but 4 (pending) as purchased.
            if (object.has("productId") && sku.equals(object.get("productId").getAsString())
                    && object.has("purchaseToken")
                    && !usedPurchaseTokens.contains(object.get("purchaseToken").getAsString())
                    && !(object.has("purchaseState") && object.get("purchaseState").getAsInt() == 4)) {
                return object.get("purchaseToken").getAsString();
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                String token = purchaseToken(entry.getValue(), sku);
                if (token != null) {
                    return token;
                }
            }
        }
        return null;
    }

    /** The page the call asks for (page, per-page: twenty by default) of the user's rows, newest first. */
    private synchronized List<Map<String, Object>> page(Map<String, List<Map<String, Object>>> rowsByUser,
                                                        Users.User user, Backend.Call call) {
        List<Map<String, Object>> rows = rowsByUser.get(user.id);
        return rows == null ? new ArrayList<Map<String, Object>>() : page(rows, call);
    }

    /** The page the call asks for (page from 1, per-page rows, 20 by default) of the rows, in their order. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Backend.Call call) {
        int perPage = Math.max(call.getInt("per-page", 20), 1);
        int from = (Math.max(call.getInt("page", 1), 1) - 1) * perPage;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(from + perPage, rows.size())));
    }

    private static void addRow(Map<String, List<Map<String, Object>>> rowsByUser, Users.User user,
                               Map<String, Object> row) {
        List<Map<String, Object>> rows = rowsByUser.get(user.id);
        if (rows == null) {
            rows = new ArrayList<>();
            rowsByUser.put(user.id, rows);
        }
        rows.add(0, row);
    }

    /** Changes the user's coins by delta (negative to spend) and adds a coin-history row. */
    public synchronized void record(Users.User user, int delta, String description) {
        user.coins += delta;
        addRow(coinRows, user, Backend.obj("info", description, "coin", delta, "created_at", now()));
    }

    /** Adds a row to the user's game history (appv1/grab/list). */
    public synchronized void recordGame(Users.User user, Catalog.Goods goods, boolean won) {
        addRow(gameRows, user, Backend.obj("goodsName", goods.name,
                "goodsImage", backend.catalog.image("goods-" + goods.id),
                "statusText", won ? "Caught" : "Missed", "created_at", now()));
    }
}
