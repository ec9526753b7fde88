/*
 * Lists contests as RecyclerView cards and opens a contest's detail screen when the user taps a
 * card. Rows come from appendMatches, which adds to the end, and clearMatches, which empties the
 * list. onBindViewHolder chooses the card's title, action label, background art, prize heading and
 * text colour from the contest's status code. It checks the current user's id against the contest
 * ticket's user id to see whether that user holds the ticket. It then fills the start date, start
 * time, fee and five rank bonuses from the contest's fields. Each row's position is stored as the
 * layout's tag so the click handler can look up the contest when it is tapped.
 */
package com.pridatra.catchtoy.widget.contest;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.contest.MatchDetailActivity;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = MatchesAdapter.class.getSimpleName();

    /**
     * Status codes as the strings that getStatus returns; 4 and 6 are both shown as finished, and
     * the other five codes each have their own look.
     */
    public static final String STATUS_FINISHED_4 = "4";
    public static final String STATUS_CANCELED = "5";
    public static final String STATUS_FINISHED_6 = "6";
    public static final String STATUS_PREHEAT = "7";
    public static final String STATUS_SIGNUP = "8";
    public static final String STATUS_WAIT_START = "9";
    public static final String STATUS_PLAYING = "10";

    /**
     * Backing list for the cards; the position tag set on each card indexes into it.
     */
    private List<MatchesData.ContestListBean> matches = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_match, parent, false);
        return new MatchItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Logs every bind at error level with the bound position.
        Logger.error(TAG, "onBindViewHolder--->" + position);
        Resources resources = AppContext.getInstance().getResources();
        final MatchesData.ContestListBean match = matches.get(position);
        MatchItemViewHolder matchItemViewHolder = (MatchItemViewHolder) holder;
        matchItemViewHolder.itemLayout.setTag(position);

        // These two texts are overwritten further down, once the start timestamp has been
        // formatted.
        matchItemViewHolder.startTime.setText("开始时间:20点30");
        matchItemViewHolder.startDateAndPrice.setText("2018/3/8  30元专场");

        String status = match.getStatus();
        // Switching on a String compares with equals; a null status throws NullPointerException
        // here.
        switch (status) {
            case STATUS_PREHEAT: // 预热中
                matchItemViewHolder.statusTitle.setText("预热中  ");
                // The sign-up count block is shown only in the preheat and sign-up states; the
                // other branches hide it again, which matters because holders are reused.
                matchItemViewHolder.checkInInfo.setVisibility(View.VISIBLE);
                // The label depends on whether the ticket belongs to the logged-in user, so there
                // must be a current user and a ticket at this point; a ticket holder sees the
                // signed-up label here.
                if(UserManager.getInstance().getCurrentUser().id.equals(match.getUserTicket().getUser_id())){
                    matchItemViewHolder.actionContent.setText("已报名");
                }else{
                    matchItemViewHolder.actionContent.setText("预热中");
                }
                matchItemViewHolder.itemLayout.setBackgroundResource(R.mipmap.match_bg_prepare);
                matchItemViewHolder.bgPart.setImageResource(R.mipmap.match_bg_part_prepare);
                // Shows tickets taken against the maximum, for example 12 of 50 as "12/50".
                matchItemViewHolder.countInfo.setText(match.getTicketCount() + "/" + match.getTicket_max() + "  ");
                matchItemViewHolder.prizeTitle.setText("实时奖金:  ");
                matchItemViewHolder.startDateAndPrice.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_prepare));
                matchItemViewHolder.startTime.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_prepare));
                break;
            case STATUS_SIGNUP: // 报名中
                matchItemViewHolder.statusTitle.setText("报名中  ");
                matchItemViewHolder.checkInInfo.setVisibility(View.VISIBLE);
                if(UserManager.getInstance().getCurrentUser().id.equals(match.getUserTicket().getUser_id())){
                    matchItemViewHolder.actionContent.setText("已报名");
                }else{
                    matchItemViewHolder.actionContent.setText("立即报名");
                }
                matchItemViewHolder.itemLayout.setBackgroundResource(R.mipmap.match_bg_prepare);
                matchItemViewHolder.bgPart.setImageResource(R.mipmap.match_bg_part_prepare);
                matchItemViewHolder.countInfo.setText(match.getTicketCount() + "/" + match.getTicket_max() + "  ");
                matchItemViewHolder.prizeTitle.setText("实时奖金:  ");
                matchItemViewHolder.startDateAndPrice.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_prepare));
                matchItemViewHolder.startTime.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_prepare));
                break;
            case STATUS_WAIT_START: // 待开始
                matchItemViewHolder.statusTitle.setText("待开始  ");
                matchItemViewHolder.checkInInfo.setVisibility(View.GONE);
                if(UserManager.getInstance().getCurrentUser().id.equals(match.getUserTicket().getUser_id())){
                    matchItemViewHolder.actionContent.setText("已报名");
                }else{
                    matchItemViewHolder.actionContent.setText("待开始");
                }
                matchItemViewHolder.itemLayout.setBackgroundResource(R.mipmap.match_bg_prepare);
                matchItemViewHolder.bgPart.setImageResource(R.mipmap.match_bg_part_prepare);
                matchItemViewHolder.prizeTitle.setText("实时奖金:  ");
                matchItemViewHolder.startDateAndPrice.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_prepare));
                matchItemViewHolder.startTime.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_prepare));
                break;
            case STATUS_PLAYING: // 游戏中
                matchItemViewHolder.statusTitle.setText("游戏中  ");
                matchItemViewHolder.checkInInfo.setVisibility(View.GONE);
                // While a contest is running, the ticket holder is offered to start playing and
                // everyone else to watch.
                if(UserManager.getInstance().getCurrentUser().id.equals(match.getUserTicket().getUser_id())){
                    matchItemViewHolder.actionContent.setText("开始游戏");
                }else{
                    matchItemViewHolder.actionContent.setText("观看比赛");
                }
                matchItemViewHolder.itemLayout.setBackgroundResource(R.mipmap.match_bg_playing);
                matchItemViewHolder.bgPart.setImageResource(R.mipmap.match_bg_part_playing);
                matchItemViewHolder.prizeTitle.setText("实时奖金:  ");
                matchItemViewHolder.startDateAndPrice.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_playing));
                matchItemViewHolder.startTime.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_playing));
                break;
            // Both finished codes share one branch, which offers the ranking list and labels the
            // prize as this session's instead of a live one.
            case STATUS_FINISHED_4: // 已结束
            case STATUS_FINISHED_6: // 已结束
                matchItemViewHolder.statusTitle.setText("已结束  ");
                matchItemViewHolder.checkInInfo.setVisibility(View.GONE);
                matchItemViewHolder.actionContent.setText("查看榜单");
                matchItemViewHolder.itemLayout.setBackgroundResource(R.mipmap.match_bg_end);
                matchItemViewHolder.bgPart.setImageResource(R.mipmap.match_bg_part_end);
                matchItemViewHolder.prizeTitle.setText("本场奖金:  ");
                matchItemViewHolder.startDateAndPrice.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_end));
                matchItemViewHolder.startTime.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_end));
                break;
            // A cancelled contest looks like a finished one, apart from its title.
            case STATUS_CANCELED: // 已取消
                matchItemViewHolder.statusTitle.setText("已取消  ");
                matchItemViewHolder.checkInInfo.setVisibility(View.GONE);
                matchItemViewHolder.actionContent.setText("查看榜单");
                matchItemViewHolder.itemLayout.setBackgroundResource(R.mipmap.match_bg_end);
                matchItemViewHolder.bgPart.setImageResource(R.mipmap.match_bg_part_end);
                matchItemViewHolder.prizeTitle.setText("本场奖金:  ");
                matchItemViewHolder.startDateAndPrice.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_end));
                matchItemViewHolder.startTime.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_match_status_end));
                break;
        }

        // Built on each bind from a resource pattern in the device's default locale, so the date
        // text follows the resource and the locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                resources.getString(R.string.match_item_date_format), Locale.getDefault());
        // The start time is a string of seconds since the epoch, multiplied by 1000 to get the
        // milliseconds Date needs; "1520512200" becomes 1520512200000. A non-numeric value throws
        // NumberFormatException.
        Date startDate = new Date(Long.valueOf(match.getGame_start_at()) * 1000L);
        // Joins the formatted date, two spaces, the ticket fee and the special-session suffix; a
        // fee of 30 yields the date followed by "30元专场".
        matchItemViewHolder.startDateAndPrice.setText(dateFormat.format(startDate) + "  "
                + match.getTicket_fee() + "元专场  ");

        final SimpleDateFormat timeFormat = new SimpleDateFormat(
                resources.getString(R.string.match_item_time_format), Locale.getDefault());
        // Reuses the same start instant as the date line, so both texts always show the same
        // moment.
        matchItemViewHolder.startTime.setText("开始时间:"+timeFormat.format(startDate) + "  ");


        // Fills the first to fifth prize fields from the contest's rank bonus, which must be
        // present.
        matchItemViewHolder.firstPrize.setText(match.getRankBonus().getFirst() + " ");
        matchItemViewHolder.secondPrize.setText(match.getRankBonus().getSecond() + " ");
        matchItemViewHolder.thirdPrize.setText(match.getRankBonus().getThree() + " ");
        matchItemViewHolder.fourthPrize.setText(match.getRankBonus().getFour() + " ");
        matchItemViewHolder.fifthPrize.setText(match.getRankBonus().getFive() + " ");
        // The handler reads the tag at tap time and looks the contest up in the current list, so
        // the row shows the contest at whatever position it was last bound to.
        matchItemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMatchDetail(matches.get((Integer) v.getTag()));
            }
        });


    }


    /**
     * Starts the detail screen from the application context, which needs FLAG_ACTIVITY_NEW_TASK,
     * and passes the contest under the key "match_info".
     */
    private void openMatchDetail(MatchesData.ContestListBean match) {
        Intent intent = new Intent(AppContext.getInstance(), MatchDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("match_info", match);
        intent.putExtras(bundle);
        AppContext.getInstance().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Returns the number of contests held, or 0 if there is no list.
        return matches == null ? 0 : matches.size();
    }

    /**
     * The parameter has the same name as the field, so this.matches is the adapter's list and the
     * bare name is the new batch; 8 existing contests plus 4 new ones insert positions 8 to 11.
     */
    public void appendMatches(List<MatchesData.ContestListBean> matches) {
        int positionStart = this.matches.size();
        this.matches.addAll(matches);
        notifyItemRangeInserted(positionStart, matches.size());
    }

    /**
     * Replaces the list with a new one instead of clearing it, then redraws every row.
     */
    public void clearMatches(){
        if (matches != null){
            matches = new ArrayList<MatchesData.ContestListBean>();
        }
        notifyDataSetChanged();
    }

    /**
     * ButterKnife fills each annotated field with the view that has the given id when the
     * constructor calls bind; the fields cannot be private for that to work.
     */
    static class MatchItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_layout)
        RelativeLayout itemLayout;
        @Bind(R.id.status_title)
        TextView statusTitle;
        @Bind(R.id.start_time)
        TextView startTime;
        @Bind(R.id.check_in_info)
        RelativeLayout checkInInfo;
        @Bind(R.id.count_info)
        TextView countInfo;
        @Bind(R.id.action_content)
        TextView actionContent;

        @Bind(R.id.match_bg_part)
        ImageView bgPart;

        @Bind(R.id.prize_title)
        TextView prizeTitle;

        @Bind(R.id.start_date_and_price)
        TextView startDateAndPrice;

        @Bind(R.id.first)
        TextView firstPrize;
        @Bind(R.id.second)
        TextView secondPrize;
        @Bind(R.id.third)
        TextView thirdPrize;
        @Bind(R.id.fourth)
        TextView fourthPrize;
        @Bind(R.id.fifth)
        TextView fifthPrize;

        public MatchItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
