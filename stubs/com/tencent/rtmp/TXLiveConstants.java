// Stand-in for the Tencent live player SDK (com.tencent.rtmp), which is not served. The values are
// the ones MatchPlayActivity writes as literals for the same events, so both play screens agree.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_WARNING_READ_WRITE_FAIL = 3005;

    /** Bundle key of an event's message text. */
    public static final String EVT_MSG = "EVT_MSG";
}
