/*
 * Shows a titled list of choices and returns one of them. newInstance stores the title and a
 * SelectInfo list in the arguments. onViewCreated reads them back, fills a SelectAdapter and, on a
 * tap, passes that item's getRealinfo string to the OnSelectListener before closing. The dialog
 * sits on a transparent window and can be cancelled.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.SelectInfo;
import com.pridatra.catchtoy.widget.CategorySelectListener;
import com.pridatra.catchtoy.widget.SelectAdapter;
import com.pridatra.catchtoy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SelectDialogFragment extends DialogFragment {

    @Bind(R.id.dialog_select_title)
    TextView tvTitle;

    @Bind(R.id.dialog_select_rv)
    RecyclerView mRecycleview;

    private String title;

    private List<SelectInfo> selectList;

    private SelectAdapter adapter;

    private WrapContentLinearLayoutManager layoutManager;

    private OnSelectListener listener;

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The arguments are stored under "title" and "list", the keys onViewCreated reads; the list
     * must be an ArrayList to go into a Bundle.
     */
    public static SelectDialogFragment newInstance(String title, ArrayList<SelectInfo> list) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putParcelableArrayList("list", list);
        SelectDialogFragment fragment = new SelectDialogFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_county, container);
        ButterKnife.bind(this, view);
        setCancelable(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        title = getArguments().getString("title");
        selectList = getArguments().getParcelableArrayList("list");
        tvTitle.setText(title);
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecycleview.setLayoutManager(layoutManager);
        adapter = new SelectAdapter(getActivity());
        mRecycleview.setAdapter(adapter);
        adapter.addItems(selectList);
        // The adapter reports a position, which indexes selectList. That is the same list handed
        // to addItems, so the returned string belongs to the tapped row.
        adapter.setListener(new CategorySelectListener() {
            @Override
            public void onSelect(int position) {
                if (listener != null) {
                    listener.onSelect(selectList.get(position).getRealinfo());
                }
                // Dismisses on every tap, whether or not a listener is set;
                // dismissAllowingStateLoss does not throw if the activity state is already saved.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Receives the chosen item's getRealinfo value rather than the SelectInfo itself.
     */
    public interface OnSelectListener {
        void onSelect(String text);
    }
}
