/*
 * Stand-in for the game's backend server, which can't be had here: one process on 127.0.0.1 that answers
 * the app's HTTP API (appv1/..., appv2/... form posts answered {"code":0,"info":"","data":...}), the update
 * file and the game WebSocket. okhttp's mockwebserver does the HTTP and WebSocket work; the areas (Users,
 * Home, Play, Contests, Toys, Coins, Social) answer their endpoints from state kept for the run.
 * Run alone: see the README. Tests steer it through its /stand-in/ paths (expired tokens, the prize rule,
 * the update version, a path's next answers failing or coming late).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class Backend {

    /** Answers one endpoint: the returned object goes out as "data". */
    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** A refusal: goes out as {"code":code,"info":info}. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** One request: its path, its form (or query) fields and the user its token names. */
    public class Call {
        public final String path;
        public final Map<String, String> form;
        public final String token;
        /** The "info" of a successful answer, which some screens show. */
        public String info = "";

        Call(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
            this.token = form.containsKey("t") ? form.get("t") : "";
        }

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user; refuses the call when the token names none. */
        public Users.User user() throws Failure {
            Users.User user = users.byToken(token);
            if (user == null) {
                throw new Failure(1, "Please sign in");
            }
            return user;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new HashMap<>();
    final Set<String> expiredTokens = ConcurrentHashMap.newKeySet();
    /** Uploaded files by their path under /files/. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Paths whose next answers fail (HTTP 500), with how many are left. */
    final Map<String, Integer> failing = new ConcurrentHashMap<>();
    /** Paths whose next answer comes late, with the delay in milliseconds. */
    final Map<String, Long> slow = new ConcurrentHashMap<>();
    /** Version code the update file offers; 0 offers none newer. */
    volatile int updateVersion = Integer.getInteger("backend.update.version", 0);

    public final Catalog catalog;
    public final Users users;
    public final Sockets sockets;
    public final Coins coins;
    public final Toys toys;
    public final Play play;

    public Backend() {
        catalog = new Catalog(this);
        users = new Users(this);
        sockets = new Sockets(this);
        coins = new Coins(this);
        toys = new Toys(this);
        play = new Play(this);
        new Home(this);
        new Contests(this);
        new Social(this);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static Backend start(int port) throws IOException {
        // Its own log lines say what each request was; mockwebserver's would say it again.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        Backend backend = new Backend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }
        });
        backend.server.start(InetAddress.getByName("127.0.0.1"), port);
        return backend;
    }

    /** Points the app's settings (ApiConfig) at this server. */
    public void pointAppHere() {
        System.setProperty("catchtoy.server", httpUrl());
        System.setProperty("catchtoy.update", httpUrl());
        System.setProperty("catchtoy.ws", wsUrl());
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Registers the handler of one path, such as "/appv1/user/info". */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        log(request.getMethod() + " " + path);
        if (path.equals("/ws")) {
            return sockets.upgrade();
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            form.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            form.putAll(Multipart.fields(this, request.getBody().readByteArray(), type));
        } else {
            form.putAll(parseForm(request.getBody().readUtf8()));
        }
        MockResponse controlled = path.startsWith("/stand-in/") ? control(path, form) : null;
        if (controlled != null) {
            return controlled;
        }
        if (path.startsWith("/app/AndroidSamsung")) {
            return json(updateFile());
        }
        if (path.startsWith("/img/")) {
            try {
                return new MockResponse().addHeader("Content-Type", "image/png")
                        .setBody(new okio.Buffer().write(Images.png(path)));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        if (path.startsWith("/files/")) {
            byte[] bytes = uploads.get(path);
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().addHeader("Content-Type", "image/jpeg").setBody(new okio.Buffer().write(bytes));
        }
        Integer failures = failing.remove(path);
        if (failures != null) {
            if (failures > 1) {
                failing.put(path, failures - 1);
            }
            return new MockResponse().setResponseCode(500);
        }
        Long delay = slow.remove(path);
        MockResponse answer = answer(request, path, form);
        return delay == null ? answer : answer.setHeadersDelay(delay, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private MockResponse answer(RecordedRequest request, String path, Map<String, String> form) {
        Handler handler = handlers.get(path);
        if (handler == null && "GET".equals(request.getMethod()) && !path.startsWith("/appv")) {
            // The web pages the app opens (recharge, menus, rules, ...): a plain page each.
            return new MockResponse().addHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>" + path + "</h1></body></html>");
        }
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        Call call = new Call(path, form);
        if (expiredTokens.contains(call.token)) {
            return new MockResponse().setResponseCode(403).setBody("{\"code\":403,\"info\":\"login expired\"}");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data = handler.handle(call);
            answer.put("code", 0);
            answer.put("info", call.info);
            answer.put("data", data);
        } catch (Failure failure) {
            answer.put("code", failure.code);
            answer.put("info", failure.getMessage());
            answer.put("data", null);
        } catch (RuntimeException e) {
            log("error in " + path + ": " + e);
            answer.put("code", 500);
            answer.put("info", String.valueOf(e.getMessage()));
            answer.put("data", null);
        }
        return json(answer);
    }

    static MockResponse json(Object body) {
        return new MockResponse().addHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    /**
     * What a test may set: an expired token, the next grab's result, the update version, the next "times"
     * answers of a path failing, the next answer of a path coming "millis" late. Other /stand-in/
     * paths are the areas' own (registered with on()).
     */
    private MockResponse control(String path, Map<String, String> form) {
        switch (path) {
            case "/stand-in/expire":
                expiredTokens.add(form.get("token"));
                break;
            case "/stand-in/prize":
                play.setPrizeRule(form.get("rule"));
                break;
            case "/stand-in/update":
                updateVersion = Integer.parseInt(form.get("version"));
                break;
            case "/stand-in/fail":
                failing.put(form.get("path"), form.containsKey("times") ? Integer.parseInt(form.get("times")) : 1);
                break;
            case "/stand-in/slow":
                slow.put(form.get("path"), Long.parseLong(form.get("millis")));
                break;
            default:
                return null;
        }
        return json(obj("ok", true));
    }

    /** The update file at AppApi.appUpdateUrl, and the answer of appv1/app/version. */
    Map<String, Object> updateFile() {
        int code = Math.max(updateVersion, 1);
        return obj("versionCode", code, "versionName", "1." + code,
                "url", httpUrl() + "/files/catchtoy-" + code + ".apk",
                "content", updateVersion > 1 ? "A newer version is ready." : "");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                form.put(name, value);
            }
        }
        return form;
    }

    /** A JSON object from name, value pairs, in order. */
    public static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return map;
    }

    public static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** Runs the stand-in alone: java ... backend.Backend [port]. */
    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("HTTP " + backend.httpUrl() + "  WebSocket " + backend.wsUrl());
        log("point the app here with -Dcatchtoy.server=" + backend.httpUrl() + " -Dcatchtoy.update="
                + backend.httpUrl() + " -Dcatchtoy.ws=" + backend.wsUrl());
        Thread.currentThread().join();
    }
}
