// Stand-in for the Tencent live player SDK (com.tencent.rtmp.ui), which is not served: the view a
// TXLivePlayer renders into. It is a plain View that shows nothing.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TXCloudVideoView extends View {
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the host when it is destroyed; the view is not used after this. */
    public void onDestroy() {
        destroyed = true;
    }
}
