/*
 * Shows the catch history of one room. newInstance stores the room id, and onViewCreated builds
 * the list and requests the history through AppApi. The success callback parses the JSON response
 * with Gson and gives its grab list to the adapter. Like the images page, it calls a
 * LoadMoreListener when the user drags down while the list rests at its top. A touch listener sets
 * isPullingDown, and a scroll listener checks it when scrolling goes idle. Both callbacks stop
 * early when the activity is gone.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.base.BaseFragment;
import com.pridatra.catchtoy.callback.LoadMoreListener;
import com.pridatra.catchtoy.callback.RequestCallback;
import com.pridatra.catchtoy.bean.RoomCatchHistoryBean;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.widget.WinnerRecordAdapter;

public class ToyAdditionalWinnerRecordFragment extends BaseFragment {
    private static final String ARG_ROOM_ID = "room_id";

    /**
     * Created before the request starts, so onSuccess can hand records straight to it.
     */
    private WinnerRecordAdapter adapter;

    @Bind(R.id.record_recycler_view)
    RecyclerView mRecordRecyclerView;

    /**
     * Screen y of the latest ACTION_DOWN and ACTION_UP, kept between gestures until overwritten.
     */
    private float touchDownY, touchUpY;

    // true when the last touch gesture moved the finger downwards
    private boolean isPullingDown;

    private LinearLayoutManager layoutManager;

    private static final String TAG = "ToyAdditionalWinnerRecordFragment";

    private LoadMoreListener listener;

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }


    public ToyAdditionalWinnerRecordFragment() {
    }


    public static ToyAdditionalWinnerRecordFragment newInstance(String roomId) {
        ToyAdditionalWinnerRecordFragment fragment = new ToyAdditionalWinnerRecordFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_additional_info_winner_record, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        String roomId = getArguments().getString(ARG_ROOM_ID);
        adapter = new WinnerRecordAdapter((BaseActivity) getActivity());
        layoutManager = new LinearLayoutManager(getContext());
        mRecordRecyclerView.setLayoutManager(layoutManager);
        mRecordRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // loadMore fires only when the last drag went downwards and scrolling has gone
                // idle. The first fully visible item must also be 0, or -1 when none is fully
                // visible, and the list must be unable to scroll further up, so it sits at its
                // top.
                int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (isPullingDown && firstCompletelyVisiblePosition <= 0 && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !recyclerView.canScrollVertically(-1)) {
                    if (listener != null) {
                        listener.loadMore();
                    }
                }
            }
        });
        mRecordRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpY = motionEvent.getY();
                        break;
                    default:
                        break;
                }
                // E.g. down at y=400 and up at y=250 gives -150, so an upward drag clears the
                // flag.
                isPullingDown = touchUpY - touchDownY > 0;
                // false lets the RecyclerView keep handling the touch itself.
                return false;
            }
        });
        // The adapter is attached before the request, so results land in a list that is already on
        // screen.
        mRecordRecyclerView.setAdapter(adapter);
        // The response arrives through callbacks after this method returns, so each one first
        // checks that the activity still exists.
        AppApi.fetchRoomCatchHistory(roomId, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String res) {
                FragmentActivity activity = getActivity();
                // No update once the activity is gone, destroyed or finishing.
                if (activity == null || activity.isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                // res is the response body as JSON; only its grab list is passed to the adapter.
                RoomCatchHistoryBean historyBean = new Gson().fromJson(res, RoomCatchHistoryBean.class);
                adapter.addRecords(historyBean.getGrabList());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                FragmentActivity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                // The error text is shown through the application context rather than the activity
                // itself.
                Toast.makeText(getActivity().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
