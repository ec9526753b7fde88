/*
 * Shows a paged list of player shows with pull-to-refresh and scroll-to-load-more, plus a comment
 * bar for answering a show or one of its comments. initViews hands both refresh and scroll events
 * to one scroll controller, then asks for page 1. Each loadData call goes to AppApi and returns
 * through onDataLoaded or onLoadError, and both of these clear the loading state. The page and
 * hasMore fields are shared by these callbacks. onReplyClick sets the show id and reply-user id
 * that the send button later submits.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PandaSendPlayerShowActvitiy;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.base.BaseCachedFragment;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.widget.playershow.LoadDataScrollController;
import com.pridatra.catchtoy.widget.playershow.PlayerShowAdapter;

public class PlayerShowFragment extends BaseCachedFragment implements TextWatcher,View.OnClickListener,LoadDataScrollController.OnLoadMoreListener, PlayerShowAdapter.OnReplyClickListener {

    @Bind(R.id.rv_player_list)
    RecyclerView recyclePlayerView;

    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    //评论部分
    @Bind(R.id.rl_comment_layout)
    RelativeLayout commentLayout;

    @Bind(R.id.tv_player_show_btn)
    Button btnSendComment;
    @Bind(R.id.et_player_show_comment)
    EditText etSendComment;

    @Bind(R.id.btn_add_playershow)
    ImageView ivAdd;

    private LinearLayoutManager layoutManager;
    private LoadDataScrollController scrollController;
    //适配器
    private PlayerShowAdapter adapter;
    private LoadingDialogFragment loadingDialog;

    /**
     * Set by onReplyClick to the user being answered, or to an empty string when the comment
     * answers the show itself.
     */
    private String replyUserId;
    private String playerShowId;

    /**
     * Last page requested, where 1 means a refresh. onLoadMore raises it and onLoadError rolls it
     * back.
     */
    private int page = 1;
    /**
     * Recomputed in onDataLoaded from the server's page count. While false, onLoadMore only shows
     * a toast.
     */
    private boolean hasMore;//是否有更多

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_playershow;
    }

    @Override
    protected void initViews() {
        layoutManager = new LinearLayoutManager(activity);
        recyclePlayerView.setLayoutManager(layoutManager);

        // One controller receives both pull-to-refresh and scroll events and reports them through
        // this fragment's onRefresh and onLoadMore.
        scrollController = new LoadDataScrollController(this);
        mRefreshLayout.setOnRefreshListener(scrollController);
        recyclePlayerView.addOnScrollListener(scrollController);

        adapter = new PlayerShowAdapter(activity, this);
        recyclePlayerView.setAdapter(adapter);
         //首页请求数据
        loadData(page);

        recyclePlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏软键盘 并且 隐藏评论布局
                AppUtils.hideSoftInput(activity,v);
                commentLayout.setVisibility(View.GONE);
                // Returning false leaves the event to the RecyclerView, so the list still scrolls
                // while the keyboard and comment bar are dismissed.
                return false;
            }
        });

        ivAdd.setOnClickListener(this);
        //edittext
        btnSendComment.setOnClickListener(this);
        // Sending stays disabled until afterTextChanged sees at least one character.
        btnSendComment.setEnabled(false);
        etSendComment.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts raw characters; the text is trimmed only later, in onClick.
        if(s.length() > 0){
            btnSendComment.setEnabled(true);
            btnSendComment.setBackgroundResource(R.drawable.panda_playershow_list_comment_btn_select);
        } else {
            btnSendComment.setEnabled(false);
            btnSendComment.setBackgroundResource(R.drawable.panda_playershow_list_comment_btn_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ){
            case R.id.tv_player_show_btn://发送
                String content = etSendComment.getText().toString().trim();
                // playerShowId and replyUserId come from the last onReplyClick.
                sendComment(playerShowId,replyUserId,content);
                break;
            case R.id.btn_add_playershow:
                Intent intent = new Intent(activity, PandaSendPlayerShowActvitiy.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the list and restarts from page 1. hasMore is set false so that a load-more
        // before the first page returns does nothing but show the no-more toast.
        adapter.clear();
        page = 1;
        loadData(page);
        hasMore = false;
        scrollController.setLoading(true);
    }

    @Override
    public void onLoadMore() {
        // Only when the last response reported more pages. For example, page 2 of 3 moves on to
        // page 3.
        if (hasMore) {
            page++;
            loadData(page);
            scrollController.setLoading(true);
        } else {
            showToastRes(R.string.no_more);
        }
    }

    /**
     * Left empty; the first request is made in initViews.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 回复点击事件
     * @param v
     * @param entity 普通点击的item
     * @param itemPos
     * @param reply 点击的回复内容
     */
    @Override
    public void onReplyClick(final View v, PlayerShowEntity entity, final int itemPos, PlayerShowCommitEntity reply) {
        // Remembers which show the next sent comment belongs to.
        playerShowId = entity.getId();
        commentLayout.setVisibility(View.VISIBLE);
        //软键盘弹出
        AppUtils.showSoftInput(activity);
        //edittext获取焦点
        etSendComment.requestFocus();
        //点击item空 还是 具体评论
        if (reply == null) {
            // An empty reply id and hint mean the comment goes to the show itself.
            replyUserId = "";
            etSendComment.setHint("");
        } else {
            replyUserId = reply.getUser_id();
            //hint    回复
            etSendComment.setHint(String.format(getResources().getString(R.string.comment_playershow_reply), reply.getNickname()));
        }
        //滚动到指定位置
        commentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 200 ms delay lets the just-shown comment bar be laid out before its screen
                // position is read.
                int[] itemLocation = new int[2];
                v.getLocationOnScreen(itemLocation);

                // Example: item at y=1200, bar at y=900, and 30dp is 60 px at density 2. The list
                // scrolls 1200 - 900 + 60 = 360 px, so the item's top ends 60 px above the bar.
                int[] commentLocation = new int[2];
                commentLayout.getLocationOnScreen(commentLocation);

                //滚动到评论对应的高度(加30dp防止软键盘遮挡）
                recyclePlayerView.smoothScrollBy(0, itemLocation[1] - commentLocation[1] + AppUtils.dpToPxApp(30f));
            }
        },200L);
    }

    //显示加载框
    public void showLoading(){
        // Created once and reused, and it cannot be dismissed by tapping outside it.
        if (loadingDialog == null) {
            //加载框初始化
            loadingDialog = new LoadingDialogFragment();
            //设置点击周围不消失
            loadingDialog.setCancelable(false);
            //无标题
            loadingDialog.setStyle(LoadingDialogFragment.STYLE_NO_TITLE, 0);
        }
        //添加加载框
        if (!loadingDialog.isAdded()) {
            // The isAdded guard keeps the same dialog from being added twice.
            // commitAllowingStateLoss lets the transaction run even after the fragment's state is
            // saved.
            getChildFragmentManager().beginTransaction().add(loadingDialog, "waiting")
                    .commitAllowingStateLoss();
        }
    }

    public void hideLoading(){
        // Skips removal once the hosting activity is gone.
        if (!isActivityAlive()) {
            return;
        }
        //去除加载框
        if (loadingDialog != null && loadingDialog.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(loadingDialog)
                    .commitAllowingStateLoss();
        }
    }

    /***
     * 获取列表item数据
     * @param page 页码，1 为刷新
     */
    public void loadData(int page) {
        // Page 1 shows the pull-to-refresh spinner and later pages show the loading dialog. Both
        // are cleared in the callbacks.
        if (page == 1) {
            //刷新列表
            mRefreshLayout.setRefreshing(true);
        } else {
            //加载view
            showLoading();
        }
        //请求列表数据
        AppApi.fetchAllPlayerShows(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String resultData) {
                // Responses that arrive after the activity or view is gone are dropped, since the
                // bound views may no longer exist.
                if (!isActivityAlive() || isViewDestroyed()) {
                    return;
                }
                //取消加载框
                hideLoading();
                //用bean类描述resultData
                PlayerShowListEntity response = new Gson().fromJson(resultData, PlayerShowListEntity.class);
                // 填充数据 回调
                onDataLoaded(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isActivityAlive() || isViewDestroyed()) {
                    return;
                }
                //取消加载框
                hideLoading();
                onLoadError(msg);
            }
        }, page);
    }

    /**
     * Appends rather than replaces, because onRefresh clears the adapter beforehand. The page
     * compared below is the field, not loadData's parameter.
     */
    public void onDataLoaded(PlayerShowListEntity datas) {
//        解除上拉箭头
        scrollController.setLoading(false);

        mRefreshLayout.setRefreshing(false);
        // 设置数据
        adapter.addItems(datas.getShowList());

        //判断是否有更多
        if (adapter.getItemCount() != 0) {
            // Example: field page 2 with pageCount 3 sets hasMore true, and page 3 of 3 sets it
            // false. With an empty adapter, hasMore keeps its previous value.
            if (page < datas.getPages().getPageCount()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
    }

    /**
     * Example: if page 3 fails, page drops to 2 and the next onLoadMore asks for 3 again. Page 1
     * is never lowered.
     */
    public void onLoadError(String msg) {
        // A failed later page is asked for again on the next scroll.
        if (page > 1) page--;
        scrollController.setLoading(false);
        mRefreshLayout.setRefreshing(false);
        showToastText(msg);
    }

    /**
     * 提交评论数据
     * @param playershow_id
     * @param replyUserId
     * @param content
     */
    public void sendComment(String playershow_id, String replyUserId, String content) {
        AppApi.commentPlayerShow(playershow_id, replyUserId,
                content, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String resultData) {
                        // Skips the UI reset if the activity is gone.
                        if (!isActivityAlive()) {
                            return;
                        }
                        onCommentSent();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        onCommentError(msg);
                    }
                });
    }

    public void onCommentSent() {
        showToastRes(R.string.title_player_show_comment_suc);
        AppUtils.hideSoftInput(activity, recyclePlayerView);
        // Clearing the text runs afterTextChanged, which disables the send button again.
        etSendComment.setText("");
        commentLayout.setVisibility(View.GONE);
    }

    public void onCommentError(String msg) {
        showToastText(msg);
    }

    /**
     * Only afterTextChanged is used from TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
