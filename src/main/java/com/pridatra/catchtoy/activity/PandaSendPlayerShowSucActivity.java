/*
 * Confirms that a player show was posted, showing the success text from UserManager when there is
 * one and a built-in string otherwise. Any click handled here, including the toolbar's navigation
 * icon, goes back.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.manager.UserManager;

public class PandaSendPlayerShowSucActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_send_suc)
    TextView tvSendSuc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panda_activity_send_playershow_suc);
        ButterKnife.bind(this);
        mToolbar.setTitle(R.string.title_send_playershow);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        // Server-supplied text wins whenever it is neither null nor empty; otherwise the built-in
        // resource string is shown.
        if(!TextUtils.isEmpty(UserManager.getInstance().getSendSuccessText())){
            tvSendSuc.setText(UserManager.getInstance().getSendSuccessText());
        }else{
            tvSendSuc.setText(R.string.title_send_playershow_suc);
        }
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default case, so every click routed here acts as back.
        switch (v.getId()) {
            default:
                onBackPressed();
        }
    }
}
