/*
 * Presents a bottom-anchored dialog listing player posts for one goods id, loaded page by page.
 * newInstance stores the id and the dialog style; onViewCreated calls initViews, which sets up the
 * list, attaches LoadDataScrollController as a scroll listener and requests page 1. Results go
 * through showPlayers, which appends items and sets hasMore from the server's page count, while
 * failures go through onLoadFailed. onLoadMore, called by the scroll controller, requests the next
 * page only while hasMore is true. The page field and the controller's loading flag are the state
 * these calls share.
 */
package com.pridatra.catchtoy.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.widget.playershow.LoadDataScrollController;
import com.pridatra.catchtoy.widget.playershow.PlayerShowAdapter;

public class PlayerShowDialogFragment extends DialogFragment implements View.OnClickListener,
        LoadDataScrollController.OnLoadMoreListener, PlayerShowAdapter.OnItemActionListener {

    @Bind(R.id.dialog_close)
    ImageView ivClose;

    @Bind(R.id.rv_player_list)
    RecyclerView recyclePlayerView;
    private LinearLayoutManager layoutManager;
    private PlayerShowAdapter adapter;
    private LoadDataScrollController scrollController;
    /**
     * Holds the last page requested; onLoadMore moves it forward and onLoadFailed moves it back.
     */
    private int page = 1;// 默认显示第一页的数据
    /**
     * Starts false, so scrolling before the first successful load shows the no-more toast instead
     * of sending a request.
     */
    private boolean hasMore;
    private String goodsId;

    public static PlayerShowDialogFragment newInstance(String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        PlayerShowDialogFragment fragment = new PlayerShowDialogFragment();
        // The style has to be set before the dialog is created, which is why it is applied here
        // rather than in onCreateView.
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogStyle);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_playershow, container);
        ButterKnife.bind(this, contentView);
        setCancelable(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明窗口背景
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            // The window spans the full screen width and two thirds of its height; for example, a
            // 1920 px tall screen gives 1280 px, with integer division rounding down.
            dialog.getWindow().setLayout(width, height * 2 / 3);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void initViews() {
        goodsId = getArguments().getString("goodsId");
        ivClose.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclePlayerView.setLayoutManager(layoutManager);
        scrollController = new LoadDataScrollController(this);
        recyclePlayerView.addOnScrollListener(scrollController);
        adapter = new PlayerShowAdapter(getActivity(), this);
        recyclePlayerView.setAdapter(adapter);
        loadPage(page);
    }

    public void loadPage(int page) {
        AppApi.fetchPlayerShowList(new ResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
                // onLoadFailed does its own checks on the activity before changing any state.
                PlayerShowDialogFragment.this.onLoadFailed(message);
            }


            @Override
            public void onSuccess(int code, String message, String responseBody) {
                // The body is parsed into a single PlayerShowListEntity holding both the posts and
                // the paging info.
                PlayerShowListEntity showLists = new Gson().fromJson(responseBody, PlayerShowListEntity.class);
                PlayerShowDialogFragment.this.showPlayers(showLists);

            }
        }, page, goodsId);
    }


    public void showPlayers(PlayerShowListEntity showLists) {
        // Clearing the loading flag lets the scroll controller ask for another page.
        scrollController.setLoading(false);
        adapter.addItems(showLists.getShowList());
        // hasMore is recomputed only when the adapter holds items. At page 2 with a page count of
        // 3, 2 < 3 sets it true; at page 3 it becomes false.
        if (adapter.getItemCount() != 0) {
            if (page < showLists.getPages().getPageCount()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onLoadFailed(String message) {
        // A detached fragment or a dying activity gets neither a toast nor a page rollback;
        // isDestroyed needs API 17, as the TargetApi marks.
        if (getActivity() == null) return;
        if (getActivity().isDestroyed()) return;
        if (getActivity().isFinishing()) return;
        // A failed later page is asked for again on the next scroll.
        if (page > 1) page--;
        scrollController.setLoading(false);
        showToast(message);
    }


    protected void showToast(String str) {
        // Null and empty messages show nothing.
        if (str == null || TextUtils.isEmpty(str)) return;
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_close) {
            // dismissAllowingStateLoss lets the close button work even after the state has been
            // saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onLoadMore() {
        if(hasMore){
            // The page is advanced before the request; onLoadFailed moves it back. The loading
            // flag stays set until showPlayers or onLoadFailed clears it.
            page++;
            loadPage(page);
            scrollController.setLoading(true);
        }else{
            // Once the last page is reached, every further scroll-triggered call only shows the
            // no_more toast.
            showToast(getResources().getString(R.string.no_more));
        }

    }

    @Override
    public void onItemClick(View view, PlayerShowEntity showEntity, int position, PlayerShowCommitEntity reply) {

    }

    @Override
    public void onRefresh() {

    }
}
