/*
 * Shows a two-column grid of toys of one type fetched from the server, with pull-to-refresh, an
 * empty view, a retry view on failure and a button that jumps back to the top. onCreateView
 * inflates and binds the layout once and reuses that root view on later calls; setupViews wires
 * the listeners and starts the first load. loadToys picks the refresh spinner or a waiting dialog
 * by page, and its callback replaces or extends the adapter's list and then restores any saved
 * scroll position. The position is saved when the fragment is hidden after a successful load, and
 * it is cleared by a pull refresh.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.widget.playershow.LoadDataScrollController;
import com.pridatra.catchtoy.widget.ToyAdapter;

import java.util.List;

public class HomeToysListFragment extends Fragment implements View.OnClickListener, LoadDataScrollController
        .OnLoadMoreListener {

    /**
     * Key under which newInstance stores the toy type and setupViews reads it back.
     */
    private static final String FRAGMENT_TYPE_KEY = "DOLL_FRAGEMENT_TYPE";

    /**
     * Is load data finished
     */
    private boolean dataLoaded;

    private View rootView;

    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.btn_scroll_top)
    ImageView mScrollTopBtn;

    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;

    private ToyAdapter toysAdapter;

    /**
     * When page is 1, loadToys clears the adapter before adding and uses the refresh spinner; any
     * other value shows the waiting dialog and appends instead.
     */
    private int page = 1;

    private GridLayoutManager layoutManager;

    /**
     * -1 in either field means nothing is saved; restoreScrollPosition acts only when both hold
     * real values.
     */
    private int savedScrollOffset = -1;
    private int savedScrollPosition = -1;

    private boolean needsRefresh;

    private LoadingDialogFragment waitingDialog;

    private LoadDataScrollController scrollController;

    /**
     * One past the index of the last fully visible item, recomputed on each scroll state change to
     * decide whether the top button shows.
     */
    private int lastVisiblePosition = 0;

    private int toyType;

    /**
     * The type goes into the arguments Bundle so setupViews can read it when the view is first
     * built.
     */
    public static HomeToysListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE_KEY, type);
        HomeToysListFragment fragment = new HomeToysListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds and sets up the views. Later calls reuse the same root
        // view, so the list, adapter and scroll state survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_toys_list, null);
            ButterKnife.bind(this, rootView);
            setupViews();
        } else {
            // A view can have only one parent, so the reused root is detached from its old
            // container before it is returned to be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing is saved before the first successful load, so an empty list never overwrites the
        // stored position.
        if (!dataLoaded) {
            return;
        }
        // 每次fragment切出界面可见性都会变化
        if (!isVisibleToUser || !isVisible()) {
            // The saved offset and position are applied by restoreScrollPosition after the next
            // successful load.
            saveScrollPosition();
        }
    }

    /**
     * getActivity returns null once the fragment is detached, so this can return null;
     * dismissWaitingDialog checks for that.
     */
    private BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    protected void setupViews() {
        // getArguments is null for a fragment not made through newInstance, and this call would
        // then throw.
        toyType = getArguments().getInt(FRAGMENT_TYPE_KEY);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mToysRecyclerView.setLayoutManager(layoutManager);
        toysAdapter = new ToyAdapter(this);
        mToysRecyclerView.setAdapter(toysAdapter);
        mNetworkException.setOnClickListener(this);

        // One controller receives both pull-to-refresh and scroll events, and it is given this
        // fragment as its load-more listener.
        scrollController = new LoadDataScrollController(this);
        mRefreshLayout.setOnRefreshListener(scrollController);
        mToysRecyclerView.addOnScrollListener(scrollController);
        mScrollTopBtn.setOnClickListener(this);
        mToysRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 20 toys and the last fully visible index at 9 the value is 10,
                // which is above 5 and below 19, so the button shows. At index 18 the value is 19,
                // so the button hides near the end. If no item is fully visible, the layout
                // manager returns -1 and the value becomes 0.
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                int itemCount = toysAdapter.getToys().size();
                if (lastVisiblePosition > 5 && lastVisiblePosition < itemCount - 1) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        // Passing true makes the first load show the refresh spinner.
        loadToys(true);
    }

    /**
     * mRefreshLayout is null until ButterKnife binds the view, so calls made before that do
     * nothing; this path loads without showing the spinner.
     */
    public void reload() {
        if (mRefreshLayout != null) {
            loadToys(false);
        }
    }

    public void loadToys(boolean triggerByUser) {
        if (page == 1) {
            if (triggerByUser) {
                mRefreshLayout.setRefreshing(true);
            }
        } else {
            showWaitingDialog();
        }

        AppApi.fetchToyListIndex(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String body) {
                // The dialog is dismissed first, so it closes whatever the parse or the view
                // updates below do.
                dismissWaitingDialog();
                Gson gson = new Gson();
                List<ToyInfo> list = gson.fromJson(body, new TypeToken<List<ToyInfo>>() {
                }.getType());
                mNetworkException.setVisibility(View.GONE);
                // Clearing the loading flag lets the scroll controller trigger again after this
                // response.
                scrollController.setLoading(false);
                mRefreshLayout.setRefreshing(false);
                if (page == 1) {
                    // Clearing on page 1 makes a refresh replace the list instead of appending to
                    // it.
                    toysAdapter.clearToys();
                }
                toysAdapter.addToys(list);
                if (toysAdapter.getItemCount() == 0) {
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                }
                // The restore runs after the items are in the adapter, since the saved position
                // must exist to scroll to it.
                restoreScrollPosition();
                // Setting the flag here is what lets setUserVisibleHint start saving the scroll
                // position.
                dataLoaded = true;
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the adapter keeps its current items, and the retry layout is shown
                // over them.
                dismissWaitingDialog();
                scrollController.setLoading(false);
                mRefreshLayout.setRefreshing(false);
                mNetworkException.setVisibility(View.VISIBLE);
            }
        }, toyType);
    }

    /**
     * Stores the top child's adapter position and its pixel top. For example, item 8 scrolled 40px
     * above the list edge stores 8 and -40, and the restore later calls
     * scrollToPositionWithOffset(8, -40).
     */
    public void saveScrollPosition() {
        if (layoutManager == null) {
            return;
        }
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            savedScrollOffset = topView.getTop();
            savedScrollPosition = layoutManager.getPosition(topView);
        }
    }

    private void restoreScrollPosition() {
        if (layoutManager == null) {
            return;
        }
        if (savedScrollOffset != -1 && savedScrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
        }
    }

    /**
     * A single dialog instance is created and reused; the isAdded check stops it from being added
     * twice, and commitAllowingStateLoss avoids an exception when state has already been saved.
     */
    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialogFragment();
            waitingDialog.setCancelable(false);
            waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }

        if (!waitingDialog.isAdded()) {
            getFragmentManager().beginTransaction()
                    .add(waitingDialog, "waiting")
                    .commitAllowingStateLoss();
        }
    }

    public void dismissWaitingDialog() {
        // The transaction is skipped when the host activity is gone, destroyed or finishing.
        if (getHostActivity() == null || getHostActivity().isDestroyed() || getHostActivity().isFinishing()) {
            return;
        }
        if (waitingDialog != null && waitingDialog.isAdded()) {
            getFragmentManager().beginTransaction()
                    .remove(waitingDialog)
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadToys(true);
                break;
            case R.id.btn_scroll_top:
                // The button hides at once; the scroll listener decides again on the next scroll
                // state change.
                mToysRecyclerView.scrollToPosition(0);
                mScrollTopBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the saved position means the refreshed list is not scrolled back to the old
        // place after it loads.
        savedScrollOffset = -1;
        savedScrollPosition = -1;
        page = 1;
        loadToys(true);
        needsRefresh = false;
        // This marks the controller busy until the response callback clears the flag.
        scrollController.setLoading(true);
    }

    /**
     * Empty, so reaching the end of the list loads nothing more.
     */
    @Override
    public void onLoadMore() {
    }
}
