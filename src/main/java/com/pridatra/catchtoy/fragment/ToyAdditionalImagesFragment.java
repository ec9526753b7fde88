/*
 * Lists a toy's extra images in a vertical RecyclerView. It calls a LoadMoreListener when the user
 * drags down while the list already rests at its top. A touch listener records where each gesture
 * starts and ends and sets isPullingDown. A scroll listener checks that flag together with the
 * list position when scrolling stops. newInstance carries the image strings in the arguments.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.base.BaseFragment;
import com.pridatra.catchtoy.callback.LoadMoreListener;
import com.pridatra.catchtoy.widget.ImageAdapter;

import java.util.ArrayList;

public class ToyAdditionalImagesFragment extends BaseFragment {

    private static final String ARG_IMAGES = "images";

    @Bind(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Screen y of the latest ACTION_DOWN and ACTION_UP on the list; each value is kept until the
     * next event of the same kind overwrites it.
     */
    private float touchDownY, touchUpY;

    // true when the last touch gesture moved the finger downwards
    private boolean isPullingDown;

    private LoadMoreListener listener;

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public ToyAdditionalImagesFragment() {

    }

    /**
     * The image list travels in the arguments under ARG_IMAGES; the Bundle is sized for that
     * single entry.
     */
    public static ToyAdditionalImagesFragment newInstance(ArrayList<String> images) {
        ToyAdditionalImagesFragment fragment = new ToyAdditionalImagesFragment();
        Bundle args = new Bundle(1);
        args.putStringArrayList(ARG_IMAGES, images);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_additional_info_images, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ArrayList<String> images = getArguments().getStringArrayList(ARG_IMAGES);
        layoutManager = new LinearLayoutManager(getContext());
        mImageRecyclerView.setLayoutManager(layoutManager);
        mImageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Together with the checks below it, the listener fires only when scrolling
                // settles at the top: position 0 or -1, idle state, and no further upward scroll.
                int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (isPullingDown && firstCompletelyVisiblePosition <= 0 && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !recyclerView.canScrollVertically(-1)) {
                    if (listener != null) {
                        listener.loadMore();
                    }
                }
            }
        });
        mImageRecyclerView.setOnTouchListener(new View.OnTouchListener() {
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
                // Recomputed on every touch event from the latest down and up values. E.g. down at
                // y=300 and up at y=500 gives 200 > 0, a downward drag, because screen y grows
                // downwards.
                isPullingDown = touchUpY - touchDownY > 0;
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // as usual.
                return false;
            }
        });
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mImageRecyclerView.setAdapter(new ImageAdapter((BaseActivity) getActivity(), images));
    }
}
