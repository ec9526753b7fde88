/*
 * Shows the outcome of one game: the arguments carry the result type and the room, onViewCreated
 * sets the title and hides buttons by type, and onClick closes the dialog and passes the tap on to
 * a ResultListener. The listener comes through a setter, not the arguments, so only this instance
 * holds it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RoomInfo;

/**
 * The result of one game over the goods poster. Type 1 is a win (play again or claim the prize),
 * type 2 a loss (play again or close), type 3 a machine error (close). Every button closes it.
 */
public class CatchResultDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Only win and loss have constants; any other type value, not just 3, takes the error branch.
     */
    private static final int TYPE_WIN = 1;
    private static final int TYPE_LOSE = 2;

    /**
     * A plain field not saved in the arguments: if the system re-creates the fragment it is null,
     * and taps then only close the dialog.
     */
    private ResultListener listener;

    public interface ResultListener {
        void onPlayAgain();

        void onClaimPrize();
    }

    /**
     * The room goes in as a Parcelable, so RoomInfo must implement Parcelable; the type value is
     * stored as given.
     */
    public static CatchResultDialogFragment newInstance(int type, RoomInfo roomInfo) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelable("room_info", roomInfo);
        CatchResultDialogFragment fragment = new CatchResultDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_catch_result, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = getArguments().getInt("type");
        RoomInfo roomInfo = getArguments().getParcelable("room_info");

        ImageView poster = (ImageView) view.findViewById(R.id.result_poster);
        TextView title = (TextView) view.findViewById(R.id.result_title);
        Button playAgain = (Button) view.findViewById(R.id.play_again);
        Button claimPrize = (Button) view.findViewById(R.id.claim_prize);
        Button close = (Button) view.findViewById(R.id.close);

        // The room passed to newInstance must carry goods info, since both are read here without a
        // check.
        Glide.with(this).load(roomInfo.getGoodsInfo().getPoster()).into(poster);
        // Example: type 2 shows the loss title with play-again and close; type 3 shows the error
        // title with close alone, since both other buttons are hidden.
        switch (type) {
            case TYPE_WIN:
                title.setText(R.string.catch_result_win);
                close.setVisibility(View.GONE);
                break;
            case TYPE_LOSE:
                title.setText(R.string.catch_result_lose);
                claimPrize.setVisibility(View.GONE);
                break;
            default:
                title.setText(R.string.catch_result_error);
                playAgain.setVisibility(View.GONE);
                claimPrize.setVisibility(View.GONE);
                break;
        }
        playAgain.setOnClickListener(this);
        claimPrize.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then tells the listener.
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        // Close has no case of its own and reaches default, so it only dismisses.
        switch (v.getId()) {
            case R.id.play_again:
                listener.onPlayAgain();
                break;
            case R.id.claim_prize:
                listener.onClaimPrize();
                break;
            default:
                break;
        }
    }
}
