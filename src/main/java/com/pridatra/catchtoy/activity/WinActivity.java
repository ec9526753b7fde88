/*
 * Runs a prize-draw screen: it fetches a lottery from the server, fills a grid of prize icons and,
 * when the start button is tapped, moves a highlight around the grid until it settles on the prize
 * the server marked. The fetch callback records the winning index, clears its flag and hands the
 * list to WinGridAdapter. A CountDownTimer then drives adapter.advanceHighlight until the
 * highlight stops, after which the draw is reported and a result dialog is shown. Dismissing that
 * dialog fetches again and re-enables the button. While the screen is resumed it also listens on
 * the shared WebSocket and shows a queue dialog for waiting messages.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.LotteryInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.callback.RequestCallback;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.WinDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WinActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {
    private static final String shareImgUrlKey = "share_img_url";
    private static final String TAG = "WinActivity";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.grid_win)
    GridView mWinGrid;
    @Bind(R.id.go)
    TextView mGo;
    @Bind(R.id.rules_text)
    TextView tvRules;
    @Bind(R.id.page_big_title)
    TextView tvBigTitle;
    @Bind(R.id.win_free_times)
    TextView tvTimes;
    @Bind(R.id.page_title)
    TextView tvPageTitle;
    @Bind(R.id.rules_text_title)
    TextView tvRuleTitle;

    /**
     * Created in initViews before the first fetch, so the fetch callback and the timer can rely on
     * it.
     */
    WinGridAdapter adapter;
    /**
     * Gate for the start button: true after a successful response, even one that parsed to null,
     * and false after a failed one.
     */
    private boolean dataLoaded;
    /**
     * Index into lotteryInfo's list of the item the server marked as won; it stays 0 on first load
     * if no item is marked, and keeps its last value on a reload without a mark.
     */
    private int winPosition;
    private LotteryInfo lotteryInfo;
    /**
     * Kept so onDestroy can cancel a draw that is still running.
     */
    private CountDownTimer spinTimer;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WinActivity.class));
    }

    public static void startWithInfo(Activity activity, String lotteryInfo) {
        activity.startActivity(new Intent(activity, WinActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win);
        // Binding must come before initViews, which uses mToolbar, mWinGrid and the other bound
        // fields.
        ButterKnife.bind(this);
        initViews();
    }


    private void registerWsListener() {
        WSManager.getInstance().addCallback(this);
    }

    /**
     * The toolbar's navigation click goes to onClick, where any id other than go leads to
     * onBackPressed.
     */
    private void initViews() {
        mToolbar.setNavigationOnClickListener(this);
        adapter = new WinGridAdapter();
        mWinGrid.setAdapter(adapter);
        loadLotteryData();
    }

    /**
     * Fetches the lottery and fills the screen; it runs at creation and again each time the result
     * dialog is dismissed.
     */
    private void loadLotteryData() {
        AppApi.fetchLottery(new RequestCallback() {
            @Override
            public void onSuccess(int code, String msg, String json) {
                // The response may arrive after the user has left, and the views are then left
                // alone.
                if (!isDestroyed() && !isFinishing()) {
                    lotteryInfo = new Gson().fromJson(json, LotteryInfo.class);
                    if (lotteryInfo != null) {
                        // The first item with selected 1 is the prize; its flag is cleared so the
                        // grid does not show the winner before the draw. Example: flags 0,0,1,0
                        // give winPosition 2, and the loop stops there.
                        for (int i = 0; i < lotteryInfo.getList().size(); i++) {
                            if (lotteryInfo.getList().get(i).getSelected() == 1) {
                                winPosition = i;
                                lotteryInfo.getList().get(i).setSelected(0);
                                Logger.error(TAG, "Win position " + i);
                                break;
                            }
                        }
                        // addAll copies the bean references, so flags the adapter sets later also
                        // change the beans in lotteryInfo.
                        adapter.setItems(lotteryInfo.getList(), winPosition);
                        // Re-attaching the listener and enabling the button undoes what onClick
                        // did when the previous draw started.
                        mGo.setOnClickListener(WinActivity.this);
                        mGo.setEnabled(true);
                        tvRules.setText(lotteryInfo.getString().getRule());
                        tvBigTitle.setText(lotteryInfo.getString().getTitle());
                        mToolbar.setTitle(lotteryInfo.getString().getTitle());
                        // An empty subtitle hides the line instead of showing a blank row.
                        if (TextUtils.isEmpty(lotteryInfo.getString().getSubtitle())) {
                            tvPageTitle.setVisibility(View.GONE);
                        }else {
                            tvPageTitle.setVisibility(View.VISIBLE);
                            tvPageTitle.setText(lotteryInfo.getString().getSubtitle());
                        }

                        mGo.setVisibility(View.VISIBLE);
                        mGo.setText(lotteryInfo.getString().getStart());

                        tvTimes.setText(lotteryInfo.getString().getNumberStr());

                        tvRuleTitle.setText(lotteryInfo.getString().getRuleTitle());
                    }
                    dataLoaded = true;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the start button is hidden and the message is shown in a dialog whose
                // button closes the screen.
                if (!isDestroyed() && !isFinishing()) {
                    dataLoaded = false;
                    mGo.setVisibility(View.GONE);
                    showWinDialog(msg);
                }
            }
        });
    }
  
    /**
     * Shows a dialog with no prize item and the given text; its click finishes the activity.
     * commitAllowingStateLoss lets the dialog be added even after the activity's state has been
     * saved.
     */
    private void showWinDialog(String dis) {
        WinDialogFragment infoDialog = WinDialogFragment.newInstance(null,dis);
        infoDialog.setStyle(WinDialogFragment.STYLE_NO_TITLE, 0);
        infoDialog.setListener(new WinDialogFragment.OnWinDialogClickListener() {
            @Override
            public void onDialogClick() {
                if (!isDestroyed()) {
                    finish();
                }
            }
        });
        if (!infoDialog.isAdded())
            getSupportFragmentManager().beginTransaction().add(infoDialog, "info").commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The socket listener is added here and removed in onPause, so queue messages are handled
        // only while the screen is in the foreground.
        registerWsListener();
        resetState();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onSocketMessage(int type, String message) {
        Logger.info(TAG, "type:" + type + "data:" + message);
        // CODE_FAILURE is only logged. On CODE_SUCCESS the message is parsed as a JSON object and
        // dispatched on its action field; only userWait is handled, by parsing the same text into
        // QueueOkInfo, and every other action is ignored.
        switch (type) {
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_SUCCESS:
                JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
                String action = jsonObject.get("action").getAsString();
                switch (action) {
                    case "userWait":
                        QueueOkInfo data = new Gson().fromJson(message, QueueOkInfo.class);
                        showQueueDialog(data);
                        break;
                }
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo data) {
        QueueDialogFragment queueDialog = QueueDialogFragment.newInstance(data);
        queueDialog.setStyle(QueueDialogFragment.STYLE_NO_TITLE, 0);
        // Looking up the queue tag keeps a second queue dialog from being stacked on one that is
        // already attached.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null)
            getSupportFragmentManager().beginTransaction().add(queueDialog, "queue").commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go:
                // Taps before the first successful fetch do nothing.
                if (!dataLoaded) {
                    return;
                }
                startCountdown();
                // Removing the listener and disabling the button keeps a repeated tap from
                // starting a second timer; both are restored when loadLotteryData next succeeds.
                mGo.setOnClickListener(null);
                mGo.setEnabled(false);
                break;
            default:
                // Any other id, such as the toolbar's navigation button, acts as back.
                onBackPressed();
        }
    }

    private void startCountdown() {
        // The timer runs for at most 7000 ms and ticks about every 100 ms, moving the highlight
        // one step per tick. Example with the prize at index 4: once under 3000 ms remain, the
        // highlight keeps cycling until it sits on 4, and the next tick finds it there and ends
        // the draw early. If it never matches, onFinish runs when the 7000 ms run out.
        spinTimer = new CountDownTimer(7000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!adapter.advanceHighlight(millisUntilFinished) && !isDestroyed() && !isFinishing()) {
                    // cancel stops further ticks and the timer's own finish call, so calling
                    // onFinish here ends the draw just once.
                    cancel();
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                if (!isDestroyed() && !isFinishing()) {
                    // Lights the prize item alone, which also covers a run that timed out before
                    // the highlight reached it.
                    adapter.refreshSelection();
                    // The dialog does not wait for the report; only a failure is shown, as a
                    // toast.
                    AppApi.reportLottery(new RequestCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onSuccess(int code, String msg, String json) {
                        }
                    });
                    // The dialog shows the prize at winPosition with lotteryInfo's dis text;
                    // clicking it reloads the lottery, which re-enables the start button.
                    WinDialogFragment winDialog =
                            WinDialogFragment.newInstance(lotteryInfo.getList().get(winPosition), lotteryInfo.getDis());
                    winDialog.setStyle(WinDialogFragment.STYLE_NO_TITLE, 0);
                    winDialog.setListener(new WinDialogFragment.OnWinDialogClickListener() {
                        @Override
                        public void onDialogClick() {
                            if (!isDestroyed()) {
                                loadLotteryData();
                            }
                        }
                    });
                    if (!winDialog.isAdded())
                        getSupportFragmentManager().beginTransaction().add(winDialog, "win").commitAllowingStateLoss();
                }
            }
        }.start();
    }

    private void resetState() {
    }

    @Override
    protected void onDestroy() {
        // A spin still running stops with the screen.
        if (spinTimer != null) {
            spinTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Draws each item's icon over a background frame chosen by the item's selected flag; the draw
     * works by moving that flag between items.
     */
    class WinGridAdapter extends BaseAdapter {
        /**
         * -1 means no item is lit; the first advance lights item 0.
         */
        private int highlightIndex = -1;
        /**
         * Index of the prize, set by setItems and used both to stop the highlight and by
         * refreshSelection.
         */
        private int selectedIndex;
        private List<LotteryInfo.DataBean> items = new ArrayList<>();


        public WinGridAdapter() {
        }

        // Returns false once less than 3 seconds remain and the highlight has reached the winning item.
        public boolean advanceHighlight(long millisUntilFinished) {
            if (millisUntilFinished < 3000 && highlightIndex == selectedIndex) {
                return false;
            }
            // The cycle covers indexes 0 to 8: after 8 the index drops to -1, so that tick lights
            // nothing and the next lights item 0 again. The loop clears every other item's flag,
            // so at most one item is lit.
            if (highlightIndex == 8) {
                highlightIndex = -1;
            } else {
                highlightIndex++;
            }
            for (int i = 0; i < items.size(); i++) {
                if (i == highlightIndex) {
                    items.get(i).setSelected(1);
                } else {
                    items.get(i).setSelected(0);
                }
            }
            notifyDataSetChanged();
            return true;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the list and the prize index; the highlight position is left as it was.
         */
        public void setItems(List<LotteryInfo.DataBean> items, int select) {
            this.items.clear();
            notifyDataSetChanged();
            this.items.addAll(items);
            this.selectedIndex = select;
            notifyDataSetChanged();
        }

        /**
         * Sets the flag on the prize item alone, undoing whatever the highlight last lit.
         */
        public void refreshSelection() {
            for (int i = 0; i < items.size(); i++) {
                if (i == selectedIndex) {
                    items.get(i).setSelected(1);
                } else {
                    items.get(i).setSelected(0);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated only when the grid has no view to recycle.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_win, parent, false);
                Logger.error(TAG,"convertView null");
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon_win);
            // The icon is loaded on every call, so a recycled convertView shows its new item's image.
            Glide.with(getApplicationContext()).load(items.get(position).getImage()).into(icon);
            ImageView iconBg = (ImageView) convertView.findViewById(R.id.icon_bg);

            // The flag set by advanceHighlight or refreshSelection decides which background frame
            // the cell shows.
            if (items.get(position).getSelected() == 1) {
                iconBg.setBackgroundResource(R.mipmap.win_item_bg_select);
            } else {
                iconBg.setBackgroundResource(R.mipmap.win_item_bg);
            }
            return convertView;
        }
    }

}
