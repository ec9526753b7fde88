/*
 * Drives the contest detail list: position 0 is a header built from one contest bean, and each
 * later position p shows items[p - 1] as a check-in row or a prize-ranking row, the kind chosen by
 * the contest status. Binding the header switches on the status string to pick visible sections,
 * and some statuses start a CountDownTimer whose finish swaps sections and wires buttons. One
 * timer is kept in a shared field and is cancelled by each new countdown bind, setContest and
 * cancelCountDown. The payment buttons call requestPayment, which requests a ticket and, for
 * WeChat, passes the result to the WeChat API.
 */
package com.pridatra.catchtoy.widget.contest;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.contest.MatchRoomsActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.WeChatPayInfo;
import com.pridatra.catchtoy.bean.contest.MatchDetailCheckInData;
import com.pridatra.catchtoy.bean.contest.MatchDetailRankData;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.helper.WxApiHelper;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Items are stored as T, but onBindViewHolder casts them to MatchDetailCheckInData.TicketListBean
 * when the status gives check-in rows and to MatchDetailRankData.RankListBean otherwise, so
 * callers must append the type matching the current status or the cast throws ClassCastException.
 */
public class MatchDetailAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MatchDetailAdapter";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHECK_IN_USER = 1;
    private static final int TYPE_PRIZE_USER = 2;
    private static final String STATUS_CODE_0 = "0";
    private static final String STATUS_CODE_2 = "2";
    private static final String STATUS_CANCELED = "5";
    private static final String STATUS_FINISHED_6 = "6";
    private static final String STATUS_PREHEAT = "7";
    /**
     * Holds only the list rows; the header is not in it, so adapter position p shows items.get(p -
     * 1).
     */
    private List<T> items = new ArrayList<>();
    private BaseActivity context;
    private MatchesData.ContestListBean contest;
    /**
     * At most one header countdown runs at a time; it is cancelled before a replacement starts,
     * and setContest and cancelCountDown clear it, so an old timer cannot keep writing into a
     * recycled header.
     */
    private CountDownTimer countDownTimer;


    public MatchDetailAdapter(BaseActivity context, MatchesData.ContestListBean contest) {
        this.context = context;
        this.contest = contest;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than header or check-in falls through to the prize layout.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_match_detail, parent, false));
        } else if (viewType == TYPE_CHECK_IN_USER) {
            viewHolder = new CheckInUserItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_match_detail_check_in_user, parent, false));
        } else{
            viewHolder = new PrizeUserItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_match_detail_prize_user, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.error(TAG, "onBindViewHolder--->" + position);
        // Strings come from the application's resources, not from the activity passed in.
        Resources res = AppContext.getInstance().getResources();

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.name.setText(contest.getName());

            // Contest times are seconds, so they are multiplied by 1000 for Date; for example
            // "1500000000" becomes 1,500,000,000,000 ms, and a non-numeric string makes
            // Long.valueOf throw NumberFormatException. The schedule reads start date, two spaces,
            // start time, a dash, then end time, each in the resource formats.
            SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.match_item_date_format2));
            Date date = new Date(Long.valueOf(contest.getGame_start_at()) * 1000);
            String schedule = sdf.format(date) + "  ";
            sdf = new SimpleDateFormat(res.getString(R.string.match_item_time_format));
            date = new Date(Long.valueOf(contest.getGame_start_at()) * 1000);
            schedule += sdf.format(date) + "-";

            sdf = new SimpleDateFormat(res.getString(R.string.match_item_time_format));
            date = new Date(Long.valueOf(contest.getGame_end_at()) * 1000);
            schedule += sdf.format(date);
            // The format resource gets five arguments in this order: schedule, ticket fee,
            // game_num, game_time and taken over maximum tickets, e.g. "12/50".
            headerViewHolder.baseInfo.setText(String.format(Locale.getDefault(), res.getString(R.string.match_base_info_format),
                    schedule, contest.getTicket_fee(), contest.getGame_num(), contest.getGame_time(),
                    contest.getTicketCount() + "/" + contest.getTicket_max()));
            // Five bonus tiers, first to fifth, one per line.
            headerViewHolder.prizeInfo.setText(contest.getRankBonus().getFirst() + "\n" + contest.getRankBonus().getSecond()
                    + "\n" + contest.getRankBonus().getThree() + "\n" + contest.getRankBonus().getFour() +
                    "\n" + contest.getRankBonus().getFive());
            headerViewHolder.rules.setText(contest.getHint());


            // Holders are recycled, so every status section is hidden first and each case below
            // shows only its own; a status no case matches leaves them all hidden.
            headerViewHolder.prizeUserListHeader.setVisibility(View.GONE);
            headerViewHolder.checkInListHeader.setVisibility(View.GONE);

            headerViewHolder.checkInLayout.setVisibility(View.GONE);
            headerViewHolder.endAndCancelLayout.setVisibility(View.GONE);
            headerViewHolder.prepareLayout.setVisibility(View.GONE);//未开始
            headerViewHolder.playingLayout.setVisibility(View.GONE);//游戏中
            headerViewHolder.checkedLayout.setVisibility(View.GONE);

            // Status is compared as a string; some cases use the named constants and others the
            // literals "8", "9", "10" and "4". A null status would throw NullPointerException in
            // the switch.
            switch (contest.getStatus()) {
                case STATUS_PREHEAT:
                    //未开赛,显示倒计时
                    headerViewHolder.checkInListHeader.setVisibility(View.VISIBLE);
                    headerViewHolder.prepareLayout.setVisibility(View.VISIBLE);
                    // Counts down to ticket_start_at, not to the game start: with ticket_start_at
                    // 90 seconds ahead, millisLeft is about 90,000.
                    long millisLeft = Long.valueOf(contest.getTicket_start_at()) * 1000 - System.currentTimeMillis();
                    // Cancelling first stops a timer from an earlier bind, possibly on another
                    // holder, from writing into the views.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (millisLeft > 0) {
                        Logger.error(TAG, "CountDown-->" + millisLeft);
                        countDownTimer = new CountDownTimer(millisLeft, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Splits the remaining ms into h:m:s. For 3,723,000 ms: hour = 1,
                                // minute = 123,000 / 60 / 1000 = 2, seconds = 3,000 / 1000 = 3,
                                // shown as 01:02:03. Hours are not wrapped at 24, so 90,000,000 ms
                                // shows 25.
                                int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                                int minute = (int) (millisUntilFinished % (1000 * 60 * 60) / 60 / 1000);
                                int seconds = (int) ((millisUntilFinished % (1000 * 60)) / 1000);
                                headerViewHolder.timeCountDownTv.setText("报名即将开始\n" + String.format("%02d", hour) + ":"
                                        + String.format("%02d", minute) + ":" + String.format("%02d", seconds));

                            }

                            @Override
                            public void onFinish() {
                                // The payment buttons get their listeners only when the countdown
                                // finishes. If no time was left, this never runs and the
                                // check-in layout stays hidden.
                                headerViewHolder.prepareLayout.setVisibility(View.GONE);
                                headerViewHolder.checkInLayout.setVisibility(View.VISIBLE);
                                // One listener serves both buttons; requestPayment tells them
                                // apart by the clicked view's id.
                                View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestPayment(v, headerViewHolder);
                                    }
                                };
                                headerViewHolder.wechatPay.setOnClickListener(listener);
                                headerViewHolder.alipay.setOnClickListener(listener);
                            }
                        }.start();
                    } else {
                        // With no time left no timer is made, so only the zeros text is set.
                        headerViewHolder.timeCountDownTv.setText("00:00:00");
                    }
                    break;
                case "8":
                    //报名中
                    headerViewHolder.checkInListHeader.setVisibility(View.VISIBLE);
                    // A user ticket status of "0" is treated as not yet checked in, which shows
                    // the payment buttons at once with no countdown.
                    if (contest.getUserTicket().getStatus().equals("0")) {
                        //还没有报名
                        headerViewHolder.checkInLayout.setVisibility(View.VISIBLE);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPayment(v, headerViewHolder);
                            }
                        };
                        headerViewHolder.wechatPay.setOnClickListener(listener);
                        headerViewHolder.alipay.setOnClickListener(listener);
                    } else {
                        //已经报名
                        headerViewHolder.checkedLayout.setVisibility(View.VISIBLE);
                        // millisLeft is the variable declared in the preheat case: all cases of a
                        // switch share one scope, so it must be assigned here before use. This one
                        // counts to game_start_at instead.
                        millisLeft = Long.valueOf(contest.getGame_start_at()) * 1000 - System.currentTimeMillis();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // When the game start has passed, no timer is made and checkedContent
                        // keeps its current text.
                        if (millisLeft > 0) {
                        Logger.error(TAG, "CountDown-->" + millisLeft);
                        countDownTimer = new CountDownTimer(millisLeft, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                                int minute = (int) (millisUntilFinished % (1000 * 60 * 60) / 60 / 1000);
                                int seconds = (int) ((millisUntilFinished % (1000 * 60)) / 1000);
                                headerViewHolder.checkedContent.setText("游戏即将开始\n" + String.format("%02d", hour) + ":"
                                        + String.format("%02d", minute) + ":" + String.format("%02d", seconds));

                            }

                            @Override
                            public void onFinish() {
                                // On finish the checked section gives way to the playing section.
                                headerViewHolder.checkedLayout.setVisibility(View.GONE);
                                headerViewHolder.playingLayout.setVisibility(View.VISIBLE);
                                // The ticket status is read again when the timer ends, from the
                                // contest bean in the field at that time.
                                if (contest.getUserTicket().getStatus().equals("0")) {
                                    //还没有报名
                                    headerViewHolder.playingContent.setText("观看比赛");
                                } else {
                                    //已经报名
                                    headerViewHolder.playingContent.setText("开始游戏");
                                }
                                // The listener reads the contest field when clicked, not when it
                                // was set, so it opens the rooms for whatever contest is then
                                // held.
                                headerViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMatchRooms(contest);
                                    }
                                });
                            }
                        }.start();
                        }
                    }
                    break;
                case "9":
                    //等待开赛,显示倒计时
                    headerViewHolder.checkInListHeader.setVisibility(View.VISIBLE);
                    headerViewHolder.prepareLayout.setVisibility(View.VISIBLE);
                    // Same countdown as the preheat case but to game_start_at, shown in the
                    // prepare section.
                    long countDown = Long.valueOf(contest.getGame_start_at()) * 1000 - System.currentTimeMillis();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (countDown > 0) {
                        Logger.error(TAG, "CountDown-->" + countDown);
                        countDownTimer = new CountDownTimer(countDown, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                                int minute = (int) (millisUntilFinished % (1000 * 60 * 60) / 60 / 1000);
                                int seconds = (int) ((millisUntilFinished % (1000 * 60)) / 1000);
                                headerViewHolder.timeCountDownTv.setText("游戏即将开始\n" + String.format("%02d", hour) + ":"
                                        + String.format("%02d", minute) + ":" + String.format("%02d", seconds));

                            }

                            @Override
                            public void onFinish() {
                                // Hides both the prepare and checked sections, so the switch to
                                // playing works whichever one was showing.
                                headerViewHolder.prepareLayout.setVisibility(View.GONE);
                                headerViewHolder.checkedLayout.setVisibility(View.GONE);
                                headerViewHolder.playingLayout.setVisibility(View.VISIBLE);
                                if (contest.getUserTicket().getStatus().equals("0")) {
                                    //还没有报名
                                    headerViewHolder.playingContent.setText("观看比赛");
                                } else {
                                    //已经报名
                                    headerViewHolder.playingContent.setText("开始游戏");
                                }
                                headerViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMatchRooms(contest);
                                    }
                                });
                            }
                        }.start();
                    } else {
                        headerViewHolder.timeCountDownTv.setText("00:00:00");
                    }
                    break;
                case "10":
                    //比赛中
                    headerViewHolder.playingLayout.setVisibility(View.VISIBLE);
                    headerViewHolder.prizeUserListHeader.setVisibility(View.VISIBLE);
                    // No timer here: the playing section and its button are shown straight away,
                    // labelled by the ticket status.
                    if (contest.getUserTicket().getStatus().equals("0")) {
                        //还没有报名
                        headerViewHolder.playingContent.setText("观看比赛");
                    } else {
                        //已经报名
                        headerViewHolder.playingContent.setText("开始游戏");
                    }
                    headerViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMatchRooms(contest);
                        }
                    });
                    break;
                // Statuses "4" and "6" share the finished display.
                case "4":
                case STATUS_FINISHED_6:
                    //已结束
                    headerViewHolder.endAndCancelLayout.setVisibility(View.VISIBLE);
                    headerViewHolder.prizeUserListHeader.setVisibility(View.VISIBLE);
                    headerViewHolder.endImage.setImageResource(R.mipmap.match_end);
                    headerViewHolder.endContent.setText("已结束");
                    break;
                // Canceled uses the same image as finished; only the text differs.
                case STATUS_CANCELED:
                    //已取消
                    headerViewHolder.endAndCancelLayout.setVisibility(View.VISIBLE);
                    headerViewHolder.prizeUserListHeader.setVisibility(View.VISIBLE);
                    headerViewHolder.endImage.setImageResource(R.mipmap.match_end);
                    headerViewHolder.endContent.setText("已取消");
                    break;
            }
        } else if (holder instanceof CheckInUserItemViewHolder) {
            // Minus one skips the header; the cast needs check-in beans in items.
            MatchDetailCheckInData.TicketListBean data = (MatchDetailCheckInData.TicketListBean) items.get(position - 1);
            CheckInUserItemViewHolder checkInUserItemViewHolder = (CheckInUserItemViewHolder) holder;
            SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.match_item_time_format));
            // created_at is in seconds like the contest times; only the time part is shown, in the
            // match_item_time_format resource.
            Date date = new Date(Long.valueOf(data.getCreated_at()) * 1000);
            String checkInTime = sdf.format(date);
            checkInUserItemViewHolder.checkInTime.setText(checkInTime);
            checkInUserItemViewHolder.nickName.setText(data.getNickname());
            // The number shown is the adapter position, so the first row reads 1.
            checkInUserItemViewHolder.rank.setText(String.valueOf(position));
            AppUtils.loadFragmentImageCenterCrop(context, data.getAvatar(), checkInUserItemViewHolder.userIcon);

        } else {
            // This cast needs rank beans in items for every status not routed to check-in rows.
            MatchDetailRankData.RankListBean data = (MatchDetailRankData.RankListBean) items.get(position - 1);
            PrizeUserItemViewHolder prizeUserItemViewHolder = (PrizeUserItemViewHolder) holder;
            prizeUserItemViewHolder.prize.setText(data.getGame_use());
            prizeUserItemViewHolder.nickName.setText(data.getNickname());
            // The avatar is loaded with Glide and cropped to a circle, whereas check-in rows go
            // through AppUtils.
            Glide.with(context).load(data.getAvatar()).
                    apply(RequestOptions.circleCropTransform()).
                    into(prizeUserItemViewHolder.userIcon);
            // Shows prize_yes over game_use, e.g. "3/10".
            prizeUserItemViewHolder.catchCount.setText(data.getPrize_yes() + "/" + data.getGame_use());
            prizeUserItemViewHolder.prize.setText(data.getRank_bonus());

            // time_total is split into minutes and seconds: 125 gives 02分05秒. Minutes are not
            // wrapped at 60, so 3,700 gives 61分40秒.
            int minute = Integer.valueOf(data.getTime_total()) / 60;
            int seconds = Integer.valueOf(data.getTime_total()) % 60;
            prizeUserItemViewHolder.usedTime.setText(String.format("%02d", minute) + "分" + String.format("%02d", seconds) + "秒");

            // Positions 1 to 3 get a rank image in place of the number; both views have their
            // visibility set in each branch because the holder may have shown the other form
            // before.
            if (position < 4) {
                prizeUserItemViewHolder.rankText.setVisibility(View.GONE);
                if (position == 1) {
                    prizeUserItemViewHolder.rankImage.setImageResource(R.mipmap.prize_first);
                }
                if (position == 2) {
                    prizeUserItemViewHolder.rankImage.setImageResource(R.mipmap.prize_second);
                }
                if (position == 3) {
                    prizeUserItemViewHolder.rankImage.setImageResource(R.mipmap.prize_third);
                }
                prizeUserItemViewHolder.rankImage.setVisibility(View.VISIBLE);
            } else {
                prizeUserItemViewHolder.rankImage.setVisibility(View.GONE);
                prizeUserItemViewHolder.rankText.setVisibility(View.VISIBLE);
                prizeUserItemViewHolder.rankText.setText(String.valueOf(position));
            }
        }
    }

    /**
     * Pay type codes sent to fetchContestTicket as the payment method.
     */
    private final static int TYPE_PAY_WECHAT = 2;
    private final static int TYPE_PAY_ALIPAY = 1;

    private void requestPayment(View v, HeaderViewHolder viewHolder) {
        // Only the alipay view selects Alipay; any other clicked view, here the WeChat button,
        // maps to WeChat.
        int payType = v.getId() == viewHolder.alipay.getId() ? TYPE_PAY_ALIPAY : TYPE_PAY_WECHAT;

        // The callback captures v, so its toasts use the clicked view's context.
        AppApi.fetchContestTicket(payType, contest.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String bizMsg, String data) {

                // Response data is read as WeChat prepay fields only when WeChat was chosen.
                if (payType != TYPE_PAY_ALIPAY) {

                    Gson gson = new Gson();
                    // Gson maps the JSON in data onto WeChatPayInfo; each PayReq field is then
                    // copied from it, with the timestamp turned into a string.
                    WeChatPayInfo weChatPayInfo = gson.fromJson(data, WeChatPayInfo.class);
                    PayReq request = new PayReq();
                    request.appId = weChatPayInfo.getAppid();
                    request.partnerId = weChatPayInfo.getPartnerid();
                    request.prepayId = weChatPayInfo.getPrepayid();
                    request.packageValue = weChatPayInfo.getPackageX();
                    request.nonceStr = weChatPayInfo.getNoncestr();
                    request.timeStamp = String.valueOf(weChatPayInfo.getTimestamp());
                    request.sign = weChatPayInfo.getSign();
                    // The request goes through the WeChat API object that WxApiHelper returns for
                    // the activity.
                    WxApiHelper.getWxApi(context).sendReq(request);
                }
            }

            @Override
            public void onFailure(int code, String bizMsg) {
                // With no network the generic network message is shown; otherwise the server's
                // bizMsg is.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Toast.makeText(v.getContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(v.getContext(), bizMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * Only position 0 is the header. Every other row's type depends on the contest status alone:
     * "7", "8", "9" and "5" give check-in rows, and any other status, e.g. "10", gives prize rows,
     * so all rows share one type at a time.
     */
    private int resolveViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            //报名相关状态及已取消显示报名用户列表，其余显示获奖用户列表
            if (contest.getStatus().equals(STATUS_PREHEAT) || contest.getStatus().equals("8") ||
            contest.getStatus().equals("9") || contest.getStatus().equals(STATUS_CANCELED)) {
                return TYPE_CHECK_IN_USER;
            } else {
                return TYPE_PRIZE_USER;
            }
        }
    }

    @Override
    public int getItemCount() {
        // At least 1 for the header; with 3 items the count is 4.
        return items != null ? 1 + items.size() : 1;
    }

    /**
     * The parameter shadows the field: start uses the field's size before adding, plus one for the
     * header, and the inserted count is the parameter's size. With 3 rows held and 2 appended,
     * rows land at positions 4 and 5. A null list makes addAll throw.
     */
    public void appendItems(List<T> items) {
        int start = this.items.size() + 1;
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * The header is rebound for the new contest, and the old timer is cancelled so it cannot
     * finish and rewire buttons for the previous contest.
     */
    public void setContest(MatchesData.ContestListBean contest) {
        this.contest = contest;
        notifyItemChanged(0);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * Stops the header's countdown; the screen calls it when it closes.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Replaces the list with a new empty one rather than clearing the old one, then redraws
     * everything, leaving only the header.
     */
    public void clearItems() {
        if (items != null) {
            items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK because it is not
     * an Activity. The contest goes along as a Parcelable under the key "match_machine_list_info".
     */
    private void openMatchRooms(MatchesData.ContestListBean match) {
        Intent intent = new Intent(AppContext.getInstance(), MatchRoomsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("match_machine_list_info", match);
        intent.putExtras(bundle);
        AppContext.getInstance().startActivity(intent);
    }

    /**
     * Header views are looked up once in the constructor; the fields are grouped by section, and
     * onBindViewHolder toggles those sections per status.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.match_name)
        TextView name;
        @Bind(R.id.prize_info)
        TextView prizeInfo;
        @Bind(R.id.base_info)
        TextView baseInfo;
        @Bind(R.id.rules)
        TextView rules;

        @Bind(R.id.check_in_user_list_header)
        RelativeLayout checkInListHeader;

        @Bind(R.id.check_in_layout)
        LinearLayout checkInLayout;
        @Bind(R.id.wechat_pay)
        ImageView wechatPay;
        @Bind(R.id.ali_pay)
        ImageView alipay;

        @Bind(R.id.checked_in_layout)
        RelativeLayout checkedLayout;
        @Bind(R.id.checked_content)
        TextView checkedContent;

        @Bind(R.id.end_and_cancel_layout)
        RelativeLayout endAndCancelLayout;
        @Bind(R.id.end_content)
        TextView endContent;
        @Bind(R.id.end_image)
        ImageView endImage;
        @Bind(R.id.prize_user_list_header)
        RelativeLayout prizeUserListHeader;

        @Bind(R.id.prepare_layout)
        RelativeLayout prepareLayout;
        @Bind(R.id.playing_layout)
        RelativeLayout playingLayout;
        @Bind(R.id.prepare_image)
        ImageView prepareImage;
        @Bind(R.id.time_count_down)
        TextView timeCountDownTv;
        /**
         * Bound to playing_image; this is the clickable view that opens the match rooms.
         */
        @Bind(R.id.playing_image)
        ImageView actionButton;
        @Bind(R.id.playing_content)
        TextView playingContent;

        public HeaderViewHolder(View view) {
            super(view);
            // Fills the @Bind fields from the view; every id must exist in item_match_detail.
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Row of the prize ranking; its fields are filled by the matching ViewBinder through
     * ButterKnife.bind.
     */
    static class PrizeUserItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rank_img)
        ImageView rankImage;
        @Bind(R.id.rank_text)
        TextView rankText;
        @Bind(R.id.head_img)
        ImageView userIcon;
        @Bind(R.id.nick_name)
        TextView nickName;
        @Bind(R.id.catch_count)
        TextView catchCount;
        @Bind(R.id.used_time)
        TextView usedTime;
        @Bind(R.id.prize)
        TextView prize;

        public PrizeUserItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Row of the check-in list; its fields are filled the same way by its own ViewBinder.
     */
    static class CheckInUserItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rank_text)
        TextView rank;
        @Bind(R.id.head_img)
        ImageView userIcon;
        @Bind(R.id.nick_name)
        TextView nickName;
        @Bind(R.id.check_in_time)
        TextView checkInTime;

        public CheckInUserItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
