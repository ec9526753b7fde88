/*
 * Shows a prize dialog closed from its button. newInstance stores a LotteryInfo item and a text.
 * onViewCreated shows the item's image, or a built-in background when there is no item, with that
 * text as the title. The button dismisses the dialog and then tells the OnWinDialogClickListener.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.LotteryInfo;

public class WinDialogFragment extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.win_bg)
    ImageView mWinIcon;

    @Bind(R.id.title)
    TextView tvTitle;

    @Bind(R.id.win_btn)
    TextView mBtn;

    private String winInfo;

    private OnWinDialogClickListener listener;

    /**
     * The keys "item_info" and "winInfo" are read back in onViewCreated; data may be null, which
     * selects the fallback image.
     */
    public static WinDialogFragment newInstance(LotteryInfo.DataBean data, String winInfo) {
        Bundle b = new Bundle();
        b.putParcelable("item_info", data);
        b.putString("winInfo", winInfo);
        WinDialogFragment fragment = new WinDialogFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_win, container);
        ButterKnife.bind(this, view);
        // Not cancelable, so the back press does not close it; from the UI, the button is the way
        // out and the path that calls the listener.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    public void setListener(OnWinDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LotteryInfo.DataBean data = getArguments().getParcelable("item_info");
        winInfo = getArguments().getString("winInfo");
        // The title shows winInfo in both branches; only the image source differs.
        if (data != null) {
            Glide.with(getActivity()).load(data.getImage()).into(mWinIcon);
            tvTitle.setText(winInfo);
        } else {
            mWinIcon.setImageResource(R.mipmap.win_info_bg);
            tvTitle.setText(winInfo);
        }
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.win_btn:
                // Dismissed before the callback, so the listener runs while the dialog is already
                // closing.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onDialogClick();
                }
                break;
        }
    }

    public interface OnWinDialogClickListener {
        void onDialogClick();
    }
}
