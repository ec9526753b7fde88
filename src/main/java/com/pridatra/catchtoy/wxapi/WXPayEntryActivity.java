/*
 * Lets the WeChat SDK parse the intent that launched or re-entered the activity, with this class
 * as its event handler, then finishes at once so nothing is shown. Only onResp acts: a pay
 * response becomes a local broadcast, and requests are ignored.
 */
package com.pridatra.catchtoy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pridatra.catchtoy.helper.WxApiHelper;
import com.pridatra.catchtoy.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands its pay result to this activity (the SDK looks for it under this name). The result
 * goes out as the local broadcast "com.pridatra.catchtoy.wechat_pay" that WebActivity listens for:
 * extra "status" is 1 when paid, 0 otherwise.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    public static final String ACTION_WECHAT_PAY = "com.pridatra.catchtoy.wechat_pay";
    public static final String EXTRA_STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiHelper.getWxApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, not the one that first created the
        // activity.
        setIntent(intent);
        WxApiHelper.getWxApi(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response is logged, but only COMMAND_PAY_BY_WX ones are broadcast.
        Logger.info(TAG, "pay result type:" + resp.getType() + " code:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(ACTION_WECHAT_PAY);
            // ERR_OK maps to 1; a user cancel or any error code maps to 0, so listeners cannot
            // tell those apart.
            intent.putExtra(EXTRA_STATUS, resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }
}
