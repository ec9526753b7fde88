/*
 * Part of the backend stand-in: the game WebSocket. Each client joins a room with "appClientRoom" (roomCode
 * "index", "goods:<toyId>", "room:<roomId>"); the areas answer the other actions. Every message sent carries
 * "code":0 and an "action", as the app requires.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class Sockets {

    /** Answers one action sent by a client. */
    public interface Handler {
        void handle(Client client, JsonObject data);
    }

    public static class Client {
        final WebSocket socket;
        public volatile String userId = "";
        public volatile String roomCode = "";

        Client(WebSocket socket) {
            this.socket = socket;
        }
    }

    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, List<Handler>> handlers = new ConcurrentHashMap<>();

    Sockets(Backend backend) {
        on("appClientRoom", new Handler() {
            @Override
            public void handle(Client client, JsonObject data) {
                client.userId = text(data, "userId");
                client.roomCode = text(data, "roomCode");
            }
        });
    }

    /** Adds a handler of an action; handlers run in the order they were added. */
    public void on(String action, Handler handler) {
        List<Handler> list = handlers.get(action);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            handlers.put(action, list);
        }
        list.add(handler);
    }

    MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Client client;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                client = new Client(webSocket);
                clients.add(client);
                Backend.log("WebSocket open");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Backend.log("WebSocket < " + text);
                JsonObject message;
                try {
                    message = new JsonParser().parse(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return;
                }
                String action = message.has("action") ? message.get("action").getAsString() : "";
                JsonObject data = message.has("data") && message.get("data").isJsonObject()
                        ? message.getAsJsonObject("data") : new JsonObject();
                List<Handler> list = handlers.get(action);
                if (list != null) {
                    for (Handler handler : list) {
                        handler.handle(client, data);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                clients.remove(client);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                clients.remove(client);
            }
        });
    }

    /** Sends {"action":action,"code":0,"info":"","data":data} to the client. */
    public void send(Client client, String action, Object data) {
        Map<String, Object> message = Backend.obj("action", action, "from", "appServer", "to", "androidClient",
                "sendAt", System.currentTimeMillis(), "code", 0, "info", "", "data", data);
        String text = Backend.GSON.toJson(message);
        Backend.log("WebSocket > " + text);
        client.socket.send(text);
    }

    public List<Client> inRoom(String roomCode) {
        List<Client> list = new ArrayList<>();
        for (Client client : clients) {
            if (client.roomCode.equals(roomCode)) {
                list.add(client);
            }
        }
        return list;
    }

    public List<Client> ofUser(String userId) {
        List<Client> list = new ArrayList<>();
        for (Client client : clients) {
            if (client.userId.equals(userId)) {
                list.add(client);
            }
        }
        return list;
    }

    public static String text(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }
}
