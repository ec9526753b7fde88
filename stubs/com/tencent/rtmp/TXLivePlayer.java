// Stand-in for the Tencent live player SDK (com.tencent.rtmp), which is not served. It plays
// nothing: it keeps the URL it was given and, like the real player once a stream starts, reports
// PLAY_EVT_PLAY_BEGIN to its listener on the main thread. The type values are the ones
// MatchPlayActivity passes (1 for FLV, 5 for RTMP).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private ITXLivePlayListener listener;
    private boolean hardwareDecode;
    private int renderMode;
    private String playUrl;
    private int playType;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or switches to) the stream at url. Returns -1 for an empty url, 0 otherwise; the begin
     * event follows on the main thread unless stopPlay or another startPlay comes first.
     */
    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mainHandler.removeCallbacksAndMessages(null);
        playUrl = url;
        playType = type;
        playing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TXLiveConstants.EVT_MSG, "Play begin: " + playUrl);
                    listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
                }
            }
        });
        return 0;
    }

    /** Stops playing; no event is reported after this. */
    public int stopPlay(boolean clearLastFrame) {
        mainHandler.removeCallbacksAndMessages(null);
        playing = false;
        return 0;
    }
}
