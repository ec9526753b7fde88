/*
 * Process-wide singleton owning the app's main WebSocket at ApiConfig.wsUrl. ManagerListener
 * parses each received text as JSON, fans code-0 messages out through dispatch to weakly held
 * ManagerCallbacks on the main thread, and answers other codes with a toast. Each ping the library
 * sends arms a 10-second pong check that closes and reconnects on silence; connect errors and
 * unrequested disconnects also trigger a reconnect after a fixed 1-second delay. send records
 * lastMessage and drops repeated go controls by token, and each successful connect resends
 * lastMessage when it carries the appClientRoom action.
 */
package com.pridatra.catchtoy.network.websocket;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketOpcode;
import com.pridatra.catchtoy.ApiConfig;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 管理webSocket,持有主连接，发送和接收，心跳和重连
 */
public class WSManager {

    /**
     * 失败
     */
    public static final int CODE_FAILURE = -1;

    /**
     * 通讯OK
     */
    public static final int CODE_SUCCESS = 0;

    private final String TAG = getClass().getSimpleName();

    private static WSManager instance;
    /**
     * Comma-delimited record of go tokens already sent, so each token can be matched as ,token,.
     * After tokens A and B it reads start,A,B, and it grows for the life of the process.
     */
    private static String sentGoTokens = "start,";

    /**
     * Created in getInstance together with mainHandler, so getInstance must run before the static
     * dispatch. Weak references let a screen be collected without removeCallback; dead entries are
     * pruned on the next dispatch or removeCallback.
     */
    private static ArrayList<WeakReference<ManagerCallback>> callbacks;
    private static Handler mainHandler;
    /**
     * Set on every send call, including text that was dropped, and read by onConnected to decide
     * on a resend.
     */
    public static String lastMessage;

    private WsStatus status;
    private WebSocket webSocket;
    private ManagerListener listener;
    /**
     * Set by close and cleared by reconnect; onDisconnected reconnects only while it is false.
     */
    private boolean manualClose = false;

    private Handler retryHandler = new Handler();
    private long pingInterval = 60000;         //心跳包间隔时间,60s
    private static final int FRAME_QUEUE_SIZE = 5;
    private static final int CONNECT_TIMEOUT = 5000;  //连接超时时长
    private int retryCount = 0;  //当前重连次数
    private long retryDelay = 1000L;  //重连间隔 1s
    private static final int PONG_TIMEOUT = 1000 * 10;  //10s收不到回应就断开
    /**
     * Starts at 0, so a pong check that runs before any pong has arrived always fires.
     */
    private static long lastPongTime;    //收到上一个Pong的时间

    private WSManager() {

    }

    public interface ManagerCallback {
        void onSocketMessage(int code, String message);
    }

    public interface WSListener extends ManagerCallback {
    }

    public static WSManager getInstance() {
        if (instance == null) {
            synchronized (WSManager.class) {
                if (instance == null) {
                    instance = new WSManager();
                    callbacks = new ArrayList<>();
                    mainHandler = new Handler(AppContext.getInstance().getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * There is no duplicate check: registering the same callback twice gives two entries and two
     * deliveries per message.
     */
    public void addCallback(ManagerCallback callback) {
        synchronized (callbacks) {
            callbacks.add(new WeakReference<>(callback));
        }
    }

    /**
     * Prunes collected entries it passes and removes only the first match before stopping, so a
     * callback added twice needs two calls.
     */
    public void removeCallback(ManagerCallback callback) {
        synchronized (callbacks) {
            Iterator<WeakReference<ManagerCallback>> iter = callbacks.iterator();
            while (iter.hasNext()) {
                WeakReference<ManagerCallback> ref = iter.next();
                //callback被回收后，ref.get就为Null
                if (ref.get() == null) {
                    iter.remove();
                }
                if (ref.get() == callback) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Called on the socket's thread while screens add and remove callbacks on the main thread, so the
     * list is used under its own lock.
     */
    public static void dispatch(int code, String message) {
        synchronized (callbacks) {
            Iterator<WeakReference<ManagerCallback>> iter = callbacks.iterator();
            while (iter.hasNext()) {
                final ManagerCallback callback = iter.next().get();
                if (callback == null) {
                    iter.remove();
                    continue;
                }
                //回调切到主线程
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSocketMessage(code, message);
                            Logger.error("WSManager", message);
                        }
                    }
                });
            }
        }
    }

    class ManagerListener extends WebSocketAdapter {

        @Override
        public void onTextMessage(WebSocket socket, String text) throws Exception {
            super.onTextMessage(socket, text);
            JsonParser parser = new JsonParser();
            // Every text must be a JSON object with a numeric code; only code 0 reaches callbacks,
            // and any other code gives a toast and nothing else.
            JsonObject object = parser.parse(text).getAsJsonObject();
            if (object.get("code").getAsInt() == 0) {
                dispatch(CODE_SUCCESS, text);
            } else {
                //其他数据错误处理
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getInstance(), R.string.network_exception_data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onConnected(WebSocket socket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(socket, headers);
            Logger.info(TAG, "连接成功");
            setStatus(WsStatus.CONNECT_SUCCESS);
            // 上次的消息是进房间指令时重发
            if (!TextUtils.isEmpty(lastMessage) && lastMessage.contains("\"action\":\"appClientRoom\"")) {
                send(lastMessage);
            } else {
                Logger.error(TAG, "回到前台后不重发控制数据:" + (TextUtils.isEmpty(lastMessage) ? "null" : lastMessage));
            }
            // A successful connect resets retryCount and drops any queued reconnect.
            cancelReconnect();
        }

        @Override
        //连接错误
        public void onConnectError(WebSocket websocket, WebSocketException e) throws Exception {
            super.onConnectError(websocket, e);
            Logger.info(TAG, "连接错误" + e.getError() + "_" + e.getMessage());
            setStatus(WsStatus.CONNECT_FAIL);
            // Status is set to CONNECT_FAIL first so reconnect's CONNECTING guard lets the retry
            // through.
            reconnect();
        }

        //ping
        @Override
        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Logger.error(TAG, "onPingFrame");
            super.onPingFrame(websocket, frame);
        }

        @Override
        public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onFrameSent(websocket, frame);
            // Pings go out every 3 s while each check waits 10 s, so three or four checks are
            // queued at once. Each compares now with the latest pong, so one recent pong satisfies
            // them all.
            if (frame.getOpcode() == WebSocketOpcode.PING) { //ping帧(opcode 9)时，延迟检查pong是否超时
                retryHandler.postDelayed(pongTimeoutRunnable, PONG_TIMEOUT);
            }
        }

        //收到服务器的PONG消息
        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
            lastPongTime = System.currentTimeMillis();
        }


        //与服务器断开了连接
        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Logger.info(TAG, "断开连接");
            setStatus(WsStatus.CONNECT_FAIL);
            // A disconnect after close() is not retried; any other disconnect schedules a
            // reconnect.
            if (!manualClose) {
                reconnect();
            }
        }
    }

    private Runnable pongTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Example: a ping sent at time 0 is checked at 10000 ms. A pong at 2000 ms leaves a
            // gap of 8000 and nothing happens, while no pong since -1000 gives 11000 and triggers
            // the restart.
            if (now - lastPongTime > PONG_TIMEOUT) {
                Logger.error(TAG, "服务端超过" + PONG_TIMEOUT + "S未回复Pong,触发重连");
                // close marks the disconnect as manual, and reconnect clears the mark again before
                // scheduling the retry.
                WSManager.this.close();
                WSManager.this.reconnect();
            }
        }
    };

    /**
     * 发送文本，过滤重复的go指令
     */
    public void send(String text) {
        // Recorded before the open check, so text dropped while disconnected still becomes the
        // candidate for the resend in onConnected.
        lastMessage = text;
        //连接打开时才发送
        if (webSocket != null && webSocket.isOpen()) {
            // 过滤多次go
            if (isDuplicateGo(text)) {
                Logger.error("Bug", "Ignored go---->" + text);
                return;
            }
            webSocket.sendText(text);
            lastMessage = text;
            Logger.error(TAG, "Sent---->" + text);
        }
    }

    /**
     * Trace: a go with token 7 is sent and ,7, is recorded; a second go with token 7 is dropped,
     * as is any later text containing control with token 7. A non-go control with an unseen token
     * passes and is not recorded. The go match needs control as the first key after a brace, and
     * any text containing control must parse as a ControlPack with data present.
     */
    private boolean isDuplicateGo(String text) {
        if (text.contains("{\"control\":\"go\"") || text.contains("{\"control\":\"go2\"")) {
            //可知道每一次go的Token
            ControlPack pack = new Gson().fromJson(text, ControlPack.class);
            if (sentGoTokens.contains("," + pack.getData().getToken() + ",")) {
                Logger.error("Bug", "This go had sent----->" + text);
                return true;
            }
            sentGoTokens = sentGoTokens + pack.getData().getToken() + ",";
            Logger.error("Bug", sentGoTokens);
        }else if (text.contains("control")) {
            ControlPack pack = new Gson().fromJson(text, ControlPack.class);
            if (sentGoTokens.contains("," + pack.getData().getToken() + ",")) {
                Logger.error("Bug", "Game go sent----->" + text);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 建立连接
     */
    public void connect() {
        // The splash calls this each time it opens, a push tapped while the app runs included: a
        // socket already open stays the only one, so no message is handed on twice.
        if (webSocket != null && webSocket.isOpen()) {
            return;
        }
        try {
            webSocket = new WebSocketFactory()
                    .createSocket(ApiConfig.wsUrl, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(true)
                    .addListener(listener = new ManagerListener()).connectAsynchronously();
            setStatus(WsStatus.CONNECTING);
            // The library sends a ping every 3000 ms; each one sent arms a pong check in
            // onFrameSent.
            webSocket.setPingInterval(3000L);
            Logger.info(TAG, "第一次连接");
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    private void setStatus(WsStatus status) {
        this.status = status;
    }

    private WsStatus getStatus() {
        return this.status;
    }

    /**
     * 主动断开连接
     */
    public void close() {
        manualClose = true;
        if (webSocket != null) {
            webSocket.disconnect();
        }
    }

    /**
     * Replaces webSocket and listener with fresh ones. Status stays CONNECTING until the new
     * listener reports, and a creation failure sets CONNECT_FAIL so the next reconnect is not
     * blocked.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                webSocket = new WebSocketFactory()
                        .createSocket(ApiConfig.wsUrl, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(true)
                        .addListener(listener = new ManagerListener()).connectAsynchronously();
                webSocket.setPingInterval(3000L);
            } catch (IOException e) {
                Logger.error(TAG, e.getMessage());
                setStatus(WsStatus.CONNECT_FAIL);
            }
        }
    };
    private void cancelReconnect() {
        retryCount = 0;
        retryHandler.removeCallbacks(reconnectRunnable);
    }

    /**
     * 断线重连
     */
    public void reconnect() {
        manualClose = false;
        // When offline, no retry is scheduled and none follows later by itself; callbacks get
        // CODE_FAILURE through dispatch.
        if (!NetworkUtil.isNetworkAvailable()) {
            retryCount = 0;
            Logger.info(TAG, "重连失败网络不可用");
            dispatch(CODE_FAILURE, "重连失败网络不可用");
            return;
        }
        // Needs a socket from an earlier connect: with webSocket still null, nothing is scheduled.
        // retryCount is only logged, with no limit, and every retry waits the same 1000 ms.
        if (webSocket != null && !webSocket.isOpen()
                && getStatus() != WsStatus.CONNECTING) {
            retryCount++;
            setStatus(WsStatus.CONNECTING);
            long reconnectTime = retryDelay;
            Logger.info(TAG, "准备开始第" + retryCount +
                    "次重连,重连间隔" + reconnectTime + " -- url" + ApiConfig.wsUrl);
            retryHandler.postDelayed(reconnectRunnable, reconnectTime);
        }
    }

    public enum WsStatus {
        //连接成功
        CONNECT_SUCCESS,
        //连接失败
        CONNECT_FAIL,
        //连接中
        CONNECTING
    }
}
