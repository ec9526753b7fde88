/*
 * Keeps one extra WebSocket connection to a given host and port, apart from WSManager's main
 * socket, and reports everything through one SendCallback. The constructor starts an asynchronous
 * connect. SendListener then reports success or failure with WSManager's codes, a disconnect as
 * CODE_FAILURE, and received text on the main thread as code 10. send writes only while open and
 * not ignored. close cancels retries, disconnects and reports 30. reconnect queues one delayed
 * socket rebuild at a time and reports -2 when offline.
 */
package com.pridatra.catchtoy.network.websocket;

import android.os.Handler;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 单独的WebSocket连接，负责发送和重连
 */
public class SendThread {

    private static final String TAG = "WebSocket";
    private String host;
    private int port;
    private WsStatus status;
    /**
     * Static, so each new SendThread replaces the handler every instance uses; it always targets
     * the main looper, so the delivery thread stays the same.
     */
    private static Handler uiHandler;
    private boolean ignored;

    private volatile boolean closed = false;

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public boolean isIgnored() {
        return ignored;
    }


    public enum WsStatus {
        //连接成功
        CONNECT_SUCCESS,
        //连接失败
        CONNECT_FAIL,
        //连接中
        CONNECTING
    }

    private SendCallback callback;

    public SendThread(SendCallback callback, String host, int port) {
        this.callback = callback;
        this.host = host;
        this.port = port;
        closed = false;
        uiHandler = new Handler(AppContext.getInstance().getMainLooper());
        try {
            // connectAsynchronously returns at once; the outcome arrives later through
            // SendListener, which is what moves status off CONNECTING. A failure to create the
            // socket leaves socket null and status unset.
            socket = new WebSocketFactory().createSocket("ws://" + this.host + ":" + port, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(true)
                    .addListener(listener = new SendListener())
                    .connectAsynchronously();
            setStatus(WsStatus.CONNECTING);
            Logger.error(TAG, "第一次连接");
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    class SendListener extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket socket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(socket, headers);
            Logger.error(TAG, "连接成功");
            setStatus(WsStatus.CONNECT_SUCCESS);
            // Unlike received text, connect and disconnect results reach the callback directly on
            // the library's thread, not through uiHandler.
            callback.onResult(WSManager.CODE_SUCCESS, "");
        }

        @Override
        public void onConnectError(WebSocket socket, WebSocketException e)
                throws Exception {
            super.onConnectError(socket, e);
            Logger.error(TAG, "连接错误");
            setStatus(WsStatus.CONNECT_FAIL);
            callback.onResult(WSManager.CODE_FAILURE, "");
        }

        //服务端发消息过来
        @Override
        public void onTextMessage(WebSocket socket, final String text) throws Exception {
            super.onTextMessage(socket, text);
            Logger.error(TAG, "Recv---->" + text);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(10, text);
                }
            });
        }

        @Override
        public void onSendingHandshake(WebSocket socket, String requestLine,
                            List<String[]> headers) throws Exception {
            super.onSendingHandshake(socket, requestLine, headers);
            StringBuilder builder = new StringBuilder();
            for (String[] header : headers) {
                for (String value : header) {
                    builder.append(value);
                }
            }
            Logger.error(TAG, "requestLine:" + requestLine + "\n" + "headers:" + builder.toString());
        }

        @Override
        public void onTextFrame(WebSocket socket, WebSocketFrame frame)
                throws Exception {
            super.onTextFrame(socket, frame);
            Logger.error(TAG, "OnTextFrame");
        }

        @Override
        //与服务器断开了连接
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
                            boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Logger.error(TAG, "断开连接");
            setStatus(WsStatus.CONNECT_FAIL);
            // Disconnects are only reported; the listener never calls reconnect, so a retry
            // depends on the callback's owner.
            callback.onResult(WSManager.CODE_FAILURE, "");
        }
    }

    private WebSocket socket;
    private SendListener listener;

    public void send(String text) {
        if(ignored) {
            Logger.error(TAG, "Ignored!!");
            return;
        }
        // Text sent while the socket is null, connecting or closed is dropped without notice.
        if (socket != null && socket.isOpen()) {
            socket.sendText(text);
            Logger.error(TAG, "Sent------>" + text);
        }
    }

    public void disconnect() {
        close();
    }

    private void setStatus(WsStatus status) {
        this.status = status;
    }

    private WsStatus getStatus() {
        return this.status;
    }

    /**
     * Pending retries are cancelled before disconnecting so a queued runnable cannot build a new
     * socket afterwards; code 30 reaches the callback even when no socket was ever created.
     */
    public void close() {
        closed = true;
        cancelReconnect();
        if (socket != null) {
            socket.disconnect();
        }
        callback.onResult(30, "");
    }

    public void reconnect() {
        // retryCount counts scheduled attempts: with status back at CONNECT_FAIL between tries,
        // calls one to four schedule attempts 1 to 4, and the fifth sees 4 > 3 and stops.
        // cancelReconnect also resets the count to 0, so a call after that starts over.
        if(retryCount > 3) {
            closed = true;
            cancelReconnect();
            return;
        }
        // When offline, nothing is scheduled: the count resets, pending retries are cancelled and
        // the callback gets -2.
        if (!NetworkUtil.isNetworkAvailable()) {
            retryCount = 0;
            this.closed = true;
            callback.onResult(-2, "");
            cancelReconnect();
            return;
        }

        // The CONNECTING guard keeps two reconnect calls from queuing two runnables for one
        // attempt; each waits the same 1000 ms.
        if ((socket == null || !socket.isOpen())
                && getStatus() != WsStatus.CONNECTING) {
            retryCount++;
            setStatus(WsStatus.CONNECTING);
            long reconnectTime = retryDelay;
            Logger.error(TAG, "准备开始第" + retryCount +
                    "次重连,重连间隔" + reconnectTime + " -- url" + "ws://" + host + ":" + port );
            retryHandler.postDelayed(reconnectRunnable, reconnectTime);
        }
    }

    /**
     * new Handler() binds to the looper of the thread that constructs this object, so construction
     * must happen on a looper thread such as the main one.
     */
    private Handler retryHandler = new Handler();
    private static final int FRAME_QUEUE_SIZE = 5;
    private static final int CONNECT_TIMEOUT = 5000;  //连接超时时长
    private int retryCount = 0;  //当前重连次数
    private long retryDelay = 1000L;  //重连间隔

    /**
     * Builds a fresh socket and listener, replacing both fields. Status stays CONNECTING until the
     * new listener reports, and a creation failure sets CONNECT_FAIL so a later reconnect is not
     * blocked.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                socket = new WebSocketFactory().createSocket("ws://" + host + ":" + port, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(true)
                        .addListener(listener = new SendListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                Logger.error(TAG, e.getMessage());
                setStatus(WsStatus.CONNECT_FAIL);
            }
        }
    };

    /**
     * retryCount returns to 0 only here and in reconnect's offline branch; a successful connect
     * does not reset it.
     */
    private void cancelReconnect() {
        retryCount = 0;
        retryHandler.removeCallbacks(reconnectRunnable);
    }

    /**
     * Codes used by this class: CODE_SUCCESS and CODE_FAILURE from WSManager, 10 for received
     * text, 30 after close and -2 when offline.
     */
    public interface SendCallback {
        void onResult(int code, String message);
    }

}
