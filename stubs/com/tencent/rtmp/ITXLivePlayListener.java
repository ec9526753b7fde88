// Stand-in for the Tencent live player SDK (com.tencent.rtmp), which is not served: the listener
// a TXLivePlayer reports its play events to.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle bundle);

    void onNetStatus(Bundle status);
}
