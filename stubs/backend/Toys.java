/*
 * Part of the backend stand-in: won toys, mailing them (an order each), orders and the country list.
 * Each user starts with two won toys (one with options to choose) and a free-shipping coupon. Mailing one
 * toy costs the postage of the address's country (its formula over WEIGHT and COSTMONEY), two or more toys
 * or a coupon ship free. PayPal can't be had here: postage stays unpaid, an order can only be cancelled.
 * A test may ship an order that owes no postage with /stand-in/ship (t, express_id): it gets a carrier and a
 * tracking code, and can no longer be cancelled.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Toys {

    /** Values of expressStatus the app knows (MyToyAdapter): 0 kept, 1 waiting to be mailed, 3 shipped. */
    private static final int KEPT = 0;
    private static final int WAIT_MAIL = 1;
    private static final int SHIPPED = 3;
    private static final String CARRIER = "Parcel Post";
    private static final String PAYPAL_TYPE = "sandbox";
    private static final String PAYPAL_CLIENT_ID = "catchtoy-stand-in";

    /** A won toy, or (sf 1) a free-shipping coupon. */
    static class Toy {
        final String id;
        final String goodsId;
        final String name;
        final String image;
        final int coin;
        final double weight;
        final double costMoney;
        final int sf;
        final long createdAt;
        /** The options to choose from (CategorySelectInfo), empty if none. */
        final List<Map<String, Object>> options;
        int expressStatus = KEPT;
        Order order;
        String optionTitle = "";

        Toy(String id, String goodsId, String name, String image, int coin, double weight, double costMoney, int sf,
            long createdAt, List<Map<String, Object>> options) {
            this.id = id;
            this.goodsId = goodsId;
            this.name = name;
            this.image = image;
            this.coin = coin;
            this.weight = weight;
            this.costMoney = costMoney;
            this.sf = sf;
            this.createdAt = createdAt;
            this.options = options;
        }

        String statusText() {
            if (sf == 1) {
                return expressStatus == KEPT ? "Free-shipping coupon" : "Used";
            }
            if (expressStatus == KEPT) {
                return "In storage";
            }
            if (expressStatus == SHIPPED) {
                return "Shipped";
            }
            return order.toPay ? "Awaiting postage" : "Waiting to be mailed";
        }
    }

    /** One mailing: its toys and coupons, the postage and whether it was cancelled. */
    static class Order {
        final String id;
        final List<Toy> toys;
        /** e.g. "12.50 EUR", or "0.00" when it ships free. */
        final String postage;
        final boolean toPay;
        final long createdAt;
        boolean cancelled;
        /** Set when the order is shipped. */
        String trackingCode = "";

        Order(String id, List<Toy> toys, String postage, boolean toPay, long createdAt) {
            this.id = id;
            this.toys = toys;
            this.postage = postage;
            this.toPay = toPay;
            this.createdAt = createdAt;
        }
    }

    /** A country the toys ship to: its dialling code, regions and postage (base + per kg + share of value). */
    static class Country {
        final String name;
        final String code;
        final double base;
        final double perKg;
        final double valueRate;
        final String[] regions;

        Country(String name, String code, double base, double perKg, double valueRate, String... regions) {
            this.name = name;
            this.code = code;
            this.base = base;
            this.perKg = perKg;
            this.valueRate = valueRate;
            this.regions = regions;
        }

        /** The formula the app works out itself (FormulaCalculator); postage() gives the same. */
        String formula() {
            return base + "+WEIGHT*" + perKg + "+COSTMONEY*" + valueRate;
        }

        double postage(double weight, double costMoney) {
            return base + weight * perKg + costMoney * valueRate;
        }
    }

    private final List<Country> countries = new ArrayList<>();
    /** Currency id -> {name, rate from US dollars}. */
    private final Map<String, Object[]> currencies = new LinkedHashMap<>();
    private final Backend backend;
    private final Map<String, List<Toy>> toysByUser = new HashMap<>();
    private final Map<String, List<Order>> ordersByUser = new HashMap<>();
    /** The address each user last mailed to (ExpressArrBean keys). */
    private final Map<String, Map<String, Object>> addresses = new HashMap<>();
    private int nextToyId = 5001;
    private int nextOrderId = 801;

    Toys(final Backend backend) {
        this.backend = backend;
        countries.add(new Country("United States", "1", 6.0, 8.0, 0.05, "California", "New York", "Texas"));
        countries.add(new Country("United Kingdom", "44", 4.0, 6.5, 0.05, "England", "Scotland", "Wales"));
        countries.add(new Country("Germany", "49", 4.5, 7.0, 0.04, "Bavaria", "Berlin", "Hamburg"));
        countries.add(new Country("Japan", "81", 3.0, 5.0, 0.03, "Tokyo", "Osaka", "Hokkaido"));
        currencies.put("1", new Object[]{"USD", 1.0});
        currencies.put("2", new Object[]{"EUR", 0.9});
        currencies.put("3", new Object[]{"GBP", 0.8});

        backend.on("/appv2/wawa/list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return toyList(call.user(), Math.max(call.getInt("page", 1), 1), Math.max(call.getInt("per-page", 10), 1));
            }
        });
        backend.on("/appv1/wawa/detail", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return detail(call.user(), call.get("grabId"));
            }
        });
        backend.on("/appv2/wawa/express", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return mailable(call.user());
            }
        });
        backend.on("/appv2/wawa/save-express", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return mail(call.user(), call);
            }
        });
        backend.on("/appv2/wawa/order", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                return orders(call.user());
            }
        });
        backend.on("/appv2/wawa/refund", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                cancel(call.user(), call.get("express_id"));
                call.info = "The order is cancelled";
                return "";
            }
        });
        backend.on("/appv2/pay/paypal-express", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                Order order = order(call.user(), call.get("express_id"));
                if (order.cancelled || !order.toPay) {
                    throw new Backend.Failure(2, "This order has nothing to pay");
                }
                return Backend.obj("orderParam", paypalParam(order));
            }
        });
        backend.on("/appv2/pay/success", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                // The app's own report of a PayPal result is not a payment: nothing is marked paid.
                Order order = order(call.user(), call.get("exp_id"));
                Backend.log("payment report for order " + order.id + ": status " + call.get("status") + ", left unpaid");
                return Backend.obj("url", "");
            }
        });
        backend.on("/stand-in/ship", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) throws Backend.Failure {
                ship(call.user(), call.get("express_id"));
                return Backend.obj("ok", true);
            }
        });
        backend.on("/appv1/country/list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Call call) {
                List<Object> list = new ArrayList<>();
                for (Country country : countries) {
                    List<Object> cities = new ArrayList<>();
                    for (String region : country.regions) {
                        cities.add(Backend.obj("name", region));
                    }
                    list.add(Backend.obj("name", country.name, "code", country.code, "formula", country.formula(),
                            "cityList", cities));
                }
                return list;
            }
        });
    }

    /** A toy the user won in the given room. */
    public synchronized void addWonToy(Users.User user, Catalog.Goods goods, String roomId) {
        Toy toy = toy(goods, System.currentTimeMillis() / 1000);
        toysOf(user).add(0, toy);
        Backend.log("user " + user.id + " won " + goods.name + " in room " + roomId + " (toy " + toy.id + ")");
    }

    private Toy toy(Catalog.Goods goods, long createdAt) {
        // Weight in kg by category (plush, figures, gadgets); the value is the price in coins over ten.
        double weight = goods.categoryId == 1 ? 0.3 : goods.categoryId == 2 ? 0.5 : 0.8;
        List<Map<String, Object>> options = new ArrayList<>();
        if (goods.categoryId == 1) {
            // Plush comes in sizes and colours; one of them is sold out.
            options.add(option(goods.id + "01", "Small", 1));
            options.add(option(goods.id + "02", "Large", 1));
            options.add(option(goods.id + "03", "Blue", 0));
        }
        return new Toy(String.valueOf(nextToyId++), goods.id, goods.name, backend.catalog.image("goods-" + goods.id),
                goods.coin, weight, goods.coin / 10.0, 0, createdAt, options);
    }

    private Map<String, Object> option(String id, String title, int stock) {
        return Backend.obj("id", id, "title", title, "image", backend.catalog.image("option-" + id), "stock", stock);
    }

    /** The user's toys, newest first; a new user starts with two won toys and a coupon. */
    private List<Toy> toysOf(Users.User user) {
        List<Toy> toys = toysByUser.get(user.id);
        if (toys == null) {
            toys = new ArrayList<>();
            toysByUser.put(user.id, toys);
            long now = System.currentTimeMillis() / 1000;
            toys.add(new Toy(String.valueOf(nextToyId++), "0", "Free-shipping coupon", backend.catalog.image("coupon"),
                    0, 0, 0, 1, now - 3600, new ArrayList<Map<String, Object>>()));
            toys.add(toy(backend.catalog.goods("12"), now - 86400));
            toys.add(toy(backend.catalog.goods("21"), now - 2 * 86400));
        }
        return toys;
    }

    private List<Order> ordersOf(Users.User user) {
        List<Order> orders = ordersByUser.get(user.id);
        if (orders == null) {
            orders = new ArrayList<>();
            ordersByUser.put(user.id, orders);
        }
        return orders;
    }

    private Toy find(Users.User user, String id) throws Backend.Failure {
        for (Toy toy : toysOf(user)) {
            if (toy.id.equals(id)) {
                return toy;
            }
        }
        throw new Backend.Failure(2, "No such toy: " + id);
    }

    private Order order(Users.User user, String id) throws Backend.Failure {
        synchronized (this) {
            for (Order order : ordersOf(user)) {
                if (order.id.equals(id)) {
                    return order;
                }
            }
        }
        throw new Backend.Failure(2, "No such order: " + id);
    }

    private synchronized Object toyList(Users.User user, int page, int perPage) {
        List<Toy> toys = toysOf(user);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, toys.size()); i++) {
            Toy toy = toys.get(i);
            items.add(Backend.obj("id", toy.id, "goods_id", toy.goodsId, "goodsName", toy.name, "goodsImage", toy.image,
                    "coin", String.valueOf(toy.coin), "status", String.valueOf(toy.expressStatus),
                    "statusText", toy.statusText(), "created_at", String.valueOf(toy.createdAt), "sf", toy.sf,
                    "expressStatus", toy.expressStatus, "expressStatusText", toy.statusText()));
        }
        Map<String, Object> pages = Backend.obj("currentPage", page, "PageCount", (toys.size() + perPage - 1) / perPage,
                "totalCount", String.valueOf(toys.size()), "pageSize", perPage, "pageSizeParam", "per-page",
                "pageParam", "page");
        return Backend.obj("pages", pages, "wawaList", items,
                "userArr", Backend.obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar),
                "shippingRule", "Toys are mailed to the address you give. A single toy ships at your country's postage, "
                        + "two or more toys, or a free-shipping coupon, ship free.",
                "copywriting", "Your toys are kept for you until you mail them. Tick the toys to mail, choose a size "
                        + "or colour where a toy has them, and confirm your address. Mail two or more toys together "
                        + "and the shipping is free; a single toy can be mailed alone for the postage shown. Orders "
                        + "that are not shipped yet can be cancelled from My orders.");
    }

    private synchronized Object detail(Users.User user, String grabId) throws Backend.Failure {
        Toy toy = find(user, grabId);
        return Backend.obj("grabArr", Backend.obj("id", toy.id, "goodsName", toy.name, "goodsImage", toy.image,
                "created_at", String.valueOf(toy.createdAt)),
                "expressArr", Backend.obj("status", toy.expressStatus, "statusText", toy.statusText(),
                        "express_name", toy.expressStatus == SHIPPED ? CARRIER : "",
                        "express_code", toy.expressStatus == SHIPPED ? toy.order.trackingCode : "",
                        "attribute", toy.optionTitle));
    }

    private synchronized Object mailable(Users.User user) {
        List<Object> list = new ArrayList<>();
        for (Toy toy : toysOf(user)) {
            if (toy.expressStatus == KEPT) {
                list.add(Backend.obj("id", toy.id, "goods_id", toy.goodsId, "goodsName", toy.name,
                        "goodsImage", toy.image, "coin", String.valueOf(toy.coin), "sf", toy.sf,
                        "weight", String.valueOf(toy.weight), "costMoney", String.valueOf(toy.costMoney),
                        "attribute", toy.options));
            }
        }
        Map<String, Object> address = addresses.get(user.id);
        if (address == null) {
            address = Backend.obj("contact_person", "", "tel", "", "firstName", "", "lastName", "", "city_code", "",
                    "province", "", "city", "", "country", "", "email", "", "address", "", "remark", "");
        }
        Country country = country(String.valueOf(address.get("country")));
        List<Object> currencyList = new ArrayList<>();
        for (Map.Entry<String, Object[]> currency : currencies.entrySet()) {
            currencyList.add(Backend.obj("id", currency.getKey(), "name", currency.getValue()[0]));
        }
        return Backend.obj("listArr", list, "expressArr", address, "one_express", 1, "currencyList", currencyList,
                "formula", country == null ? "" : country.formula());
    }

    private Country country(String name) {
        for (Country country : countries) {
            if (country.name.equalsIgnoreCase(name.trim())) {
                return country;
            }
        }
        return null;
    }

    /** save-express: the toys (grabId) and coupons (couponId) become one order. */
    private synchronized Object mail(Users.User user, Backend.Call call) throws Backend.Failure {
        List<Toy> toys = new ArrayList<>();
        List<Toy> coupons = new ArrayList<>();
        for (String id : ids(call.get("grabId"))) {
            Toy toy = find(user, id);
            if (toy.sf == 1 || toy.expressStatus != KEPT || toys.contains(toy)) {
                throw new Backend.Failure(3, toy.name + " can't be mailed");
            }
            toys.add(toy);
        }
        for (String id : ids(call.get("couponId"))) {
            Toy coupon = find(user, id);
            if (coupon.sf != 1 || coupon.expressStatus != KEPT || coupons.contains(coupon)) {
                throw new Backend.Failure(3, coupon.name + " can't be used");
            }
            coupons.add(coupon);
        }
        if (toys.isEmpty()) {
            throw new Backend.Failure(3, "Please select a toy to mail");
        }
        if (call.get("contactPerson").trim().isEmpty() || call.get("tel").trim().isEmpty()
                || call.get("address").trim().isEmpty()) {
            throw new Backend.Failure(4, "Please fill in your address");
        }
        Country country = country(call.get("country"));
        if (country == null) {
            throw new Backend.Failure(4, "We can't ship to \"" + call.get("country") + "\"");
        }
        // attributeId: "toyId;optionId,toyId;optionId"
        Map<String, String> chosen = new HashMap<>();
        for (String pair : ids(call.get("attributeId"))) {
            String[] parts = pair.split(";");
            if (parts.length == 2) {
                chosen.put(parts[0].trim(), parts[1].trim());
            }
        }
        Map<Toy, String> titles = new HashMap<>();
        for (Toy toy : toys) {
            if (toy.options.isEmpty()) {
                continue;
            }
            Map<String, Object> option = null;
            for (Map<String, Object> each : toy.options) {
                if (each.get("id").equals(chosen.get(toy.id))) {
                    option = each;
                }
            }
            if (option == null || !Integer.valueOf(1).equals(option.get("stock"))) {
                throw new Backend.Failure(5, "Please choose an option in stock for " + toy.name);
            }
            titles.put(toy, String.valueOf(option.get("title")));
        }
        String postage = "0.00";
        boolean toPay = false;
        if (toys.size() == 1 && coupons.isEmpty()) {
            Object[] currency = currencies.get(call.get("currencyId"));
            if (currency == null) {
                throw new Backend.Failure(6, "Please choose a currency");
            }
            double amount = country.postage(toys.get(0).weight, toys.get(0).costMoney) * (Double) currency[1];
            postage = String.format(Locale.US, "%.2f %s", amount, currency[0]);
            toPay = amount > 0;
        }

        List<Toy> items = new ArrayList<>(toys);
        items.addAll(coupons);
        long now = System.currentTimeMillis() / 1000;
        Order order = new Order(String.valueOf(nextOrderId++), items, postage, toPay, now);
        ordersOf(user).add(0, order);
        for (Toy toy : items) {
            toy.expressStatus = WAIT_MAIL;
            toy.order = order;
            toy.optionTitle = titles.containsKey(toy) ? titles.get(toy) : "";
        }
        // The address is kept for the next mailing, without this order's remark.
        addresses.put(user.id, Backend.obj("contact_person", call.get("contactPerson"), "tel", call.get("tel"),
                "firstName", call.get("firstName"), "lastName", call.get("lastName"),
                "city_code", call.get("cityCode"), "province", call.get("province"), "city", call.get("city"),
                "country", country.name, "email", call.get("email"), "address", call.get("address"), "remark", ""));
        Backend.log("user " + user.id + " mailed " + items.size() + " item(s) as order " + order.id + ", postage "
                + postage);
        return Backend.obj("jumpUrl", "", "orderParam", toPay ? paypalParam(order) : "");
    }

    /** PaypalEntity as a JSON string, as the app reads "orderParam". */
    private String paypalParam(Order order) {
        return Backend.GSON.toJson(Backend.obj("type", PAYPAL_TYPE, "client_id", PAYPAL_CLIENT_ID,
                "exp_id", Long.parseLong(order.id)));
    }

    private synchronized Object orders(Users.User user) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        List<Object> list = new ArrayList<>();
        for (Order order : ordersOf(user)) {
            // One row per kind of toy, with how many of it; coupons are not goods.
            Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
            for (Toy toy : order.toys) {
                if (toy.sf == 1) {
                    continue;
                }
                Map<String, Object> row = goods.get(toy.goodsId);
                if (row == null) {
                    goods.put(toy.goodsId, Backend.obj("image", toy.image, "name", toy.name, "num", 1));
                } else {
                    row.put("num", (Integer) row.get("num") + 1);
                }
            }
            boolean shipped = !order.trackingCode.isEmpty();
            String status = order.cancelled ? "Cancelled" : shipped ? "Shipped"
                    : order.toPay ? "Awaiting payment" : "Waiting to be mailed";
            list.add(Backend.obj("goods_list", new ArrayList<Object>(goods.values()), "status", status,
                    "express_name", shipped ? CARRIER : "", "express_code", order.trackingCode,
                    "express_url", shipped ? backend.httpUrl() + "/track/" + order.trackingCode : "",
                    "created_at", format.format(new Date(order.createdAt * 1000)), "postage", order.postage,
                    "cancel", order.cancelled || shipped ? 0 : 1, "pay", !order.cancelled && order.toPay ? 1 : 0,
                    "express_id", order.id));
        }
        return list;
    }

    /** refund: the order is cancelled and its toys and coupons are kept again. */
    private synchronized void cancel(Users.User user, String expressId) throws Backend.Failure {
        Order order = order(user, expressId);
        if (order.cancelled) {
            throw new Backend.Failure(3, "This order is already cancelled");
        }
        if (!order.trackingCode.isEmpty()) {
            throw new Backend.Failure(3, "This order is already shipped");
        }
        order.cancelled = true;
        for (Toy toy : order.toys) {
            toy.expressStatus = KEPT;
            toy.order = null;
            toy.optionTitle = "";
        }
    }

    /** A test's own call: the order leaves with a carrier and a tracking code (postage must not be owed). */
    private synchronized void ship(Users.User user, String expressId) throws Backend.Failure {
        Order order = order(user, expressId);
        if (order.cancelled || order.toPay || !order.trackingCode.isEmpty()) {
            throw new Backend.Failure(3, "This order can't be shipped");
        }
        order.trackingCode = "PP" + order.id + "000" + order.toys.size();
        for (Toy toy : order.toys) {
            toy.expressStatus = SHIPPED;
        }
    }

    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
