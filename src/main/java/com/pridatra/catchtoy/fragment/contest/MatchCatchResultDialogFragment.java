/*
 * Shows a contest round's outcome: newInstance packs a RankData and a result code into the
 * arguments, and onCreateView reads them back to set a win or lose title and one formatted line of
 * rank, time and catch counts. The only button dismisses the dialog. onCreateView reads the
 * arguments without checks, so it needs the ones newInstance sets.
 */
package com.pridatra.catchtoy.fragment.contest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.contest.RankData;

import java.util.Locale;

/**
 * Contest round result: win or lose, then the player's rank, total time and catches. Its one
 * button closes it.
 */
public class MatchCatchResultDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Only this exact value selects the win title; 0, 2 or any other code shows the lose title.
     */
    public static final int RESULT_WIN = 1;

    /**
     * result is 1 for a win, anything else for a loss or an error.
     */
    public static MatchCatchResultDialogFragment newInstance(RankData rank, int result) {
        Bundle b = new Bundle();
        // Stored in the arguments rather than in fields, so the values survive the fragment being
        // recreated.
        b.putParcelable("rank_data", rank);
        b.putInt("result", result);
        MatchCatchResultDialogFragment fragment = new MatchCatchResultDialogFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_match_catch_result, container);
        RankData rank = getArguments().getParcelable("rank_data");
        int result = getArguments().getInt("result");

        TextView title = (TextView) view.findViewById(R.id.match_result_title);
        title.setText(result == RESULT_WIN ? R.string.match_result_win : R.string.match_result_lose);

        // time_total is whole seconds, shown as minutes and seconds.
        int timeTotal = Integer.valueOf(rank.getTime_total());
        TextView info = (TextView) view.findViewById(R.id.match_result_info);
        // For a time_total of 125, the minutes are 125 / 60 = 2 and the seconds 125 % 60 = 5. The
        // format's placeholders take rank, minutes, seconds, prizes, games used and game count, in
        // that order.
        info.setText(String.format(Locale.getDefault(), getString(R.string.match_result_info),
                rank.getContest_rank(), timeTotal / 60, timeTotal % 60,
                rank.getPrize_yes(), rank.getGame_use(), rank.getGame_num()));

        Button ok = (Button) view.findViewById(R.id.match_result_ok);
        ok.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss lets the button close the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
