/*
 * Shows a countdown dialog for a queued game and either cancels the queue or sends the user into
 * the room. newInstance stores a QueueOkInfo in the arguments, onViewCreated reads it to set the
 * countdown, and the end of the countdown dismisses the dialog. Cancel tells the server and the
 * host QueueCallback. Play fetches room data, plus contest data when the contest id is not "0". It
 * asks the host whether that room is already open and otherwise starts PlayActivity or
 * MatchPlayActivity from the application context. setCallback must be called before a click for
 * the host to take part.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.activity.contest.MatchPlayActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.CountDownView;

/**
 * Every path out of the dialog ends in dismissAllowingStateLoss, so closing never throws after the
 * host's state is saved.
 */
public class QueueDialogFragment extends DialogFragment implements View.OnClickListener, CountDownView.CountDownListener {

    @Bind(R.id.count_down)
    CountDownView mCountDownView;
    @Bind(R.id.cancel)
    Button mCancel;
    @Bind(R.id.to_play)
    Button mToPlayGame;

    /**
     * May be null, since setCallback is optional; each use checks it first.
     */
    private QueueCallback callback;
    private final static String TAG = "QueueDialogFragment";

    /**
     * Implemented by the host. getCurrentRoomId is compared with the queued room id to decide
     * whether the user is already in that room.
     */
    public interface QueueCallback {
        void onCancel();
        int getCurrentRoomId();
        void onLeaveCurrent();
        void onAlreadyJoined();
    }

    /**
     * The name the play screens implement; it is the QueueCallback itself.
     */
    public interface QueueDialogListener extends QueueCallback {
    }
    /**
     * Read from the arguments in onViewCreated. The button listeners are set only after its null
     * check, so onClick never sees it null.
     */
    private QueueOkInfo queueInfo;

    /**
     * The dialog is made non-cancelable, so back and outside touches do nothing. The only ways out
     * are the two buttons and the end of the countdown.
     */
    public static QueueDialogFragment newInstance(QueueOkInfo queueOkInfo) {
        Bundle args = new Bundle();
        args.putParcelable("QueueOkInfo", queueOkInfo);
        QueueDialogFragment fragment = new QueueDialogFragment();
        fragment.setCancelable(false);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_queue, container);
        ButterKnife.bind(this, view);
        // The window background is cleared so that only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queueInfo = getArguments().getParcelable("QueueOkInfo");
        if (queueInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The countdown length comes straight from the queue data's waitUser value.
        mCountDownView.setCountdownTime(queueInfo.getData().getWaitUser());
        mCountDownView.setCountDownListener(this);
        mCancel.setOnClickListener(this);
        mToPlayGame.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // startCountDown is called on every resume; a countdown still running goes on.
        mCountDownView.startCountDown();
    }

    @Override
    public void onCountDownFinished() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The server reply is ignored. The host is told and the dialog closes right away,
                // whatever cancelGame returns.
                AppApi.cancelGame(queueInfo.getData().getRoomId(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String extra) {}

                    @Override
                    public void onFailure(int code, String message) {}
                });
                if (callback != null) {
                    callback.onCancel();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.to_play:
                // A contest id of "0" marks an ordinary room. For example, "12" goes to
                // enterContestMatch and "0" goes to enterRoom.
                if(!queueInfo.getData().getContestId().equals("0"))
                    enterContestMatch(queueInfo.getData().getContestId(),queueInfo.getData().getRoomId());
                else enterRoom(queueInfo.getData().getRoomId());
                // Dismissed at once. The entry requests that follow use AppContext and the
                // callback rather than this fragment's views, so they complete after the dialog is
                // gone.
                dismissAllowingStateLoss();
                break;
        }
    }

    public void setCallback(QueueCallback callback) {
        this.callback = callback;
    }

    /**
     * Chains two requests, room info and then contest info, and starts the activity only when both
     * succeed. The host check applies only when the callback is a MatchPlayActivity. For example,
     * a current room of 57 and a roomId of "57" call onAlreadyJoined and start nothing, while "58"
     * calls onLeaveCurrent and then starts a new MatchPlayActivity.
     */
    private void enterContestMatch(final String contestId,final String roomId){
        AppApi.fetchContestRoomInfo(contestId, roomId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String extra) {
                // An empty room payload is only logged; the user sees no message.
                if(!TextUtils.isEmpty(extra)){
                    final RoomInfo info = new Gson().fromJson(extra, RoomInfo.class);
                    AppApi.fetchContestInfo(contestId, new ResponseCallback() {
                        @Override
                        public void onSuccess(int code, String message, String extra) {
                            MatchesData.ContestListBean contestListBean=new Gson().fromJson(extra,MatchesData.ContestListBean.class);
                            if(callback != null && callback instanceof MatchPlayActivity){
                                if(callback.getCurrentRoomId()==Integer.valueOf(roomId)){
                                    callback.onAlreadyJoined();
                                    return;
                                }
                                else {
                                    callback.onLeaveCurrent();
                                }
                            }
                            Intent intent=new Intent(AppContext.getInstance(),MatchPlayActivity.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle=new Bundle();
                            bundle.putInt("match_from",MatchPlayActivity.FROM_QUEUE_RESUME);
                            bundle.putParcelable("match_room_info",info);
                            bundle.putParcelable("room_match_info",contestListBean);
                            intent.putExtras(bundle);
                            AppContext.getInstance().startActivity(intent);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // The toast tells a missing network apart from other failures; both
                            // cases are also logged.
                            if(!NetworkUtil.isNetworkAvailable()){
                                Toast.makeText(AppContext.getInstance(),R.string.network_exception,Toast.LENGTH_SHORT).show();
                            }else
                                Toast.makeText(AppContext.getInstance(),"获取数据失败,请稍后再试",Toast.LENGTH_SHORT).show();
                            Logger.info("ToysAdapter",code+":"+message);
                        }
                    });
                }
                else
                    Logger.info("ToysAdapter","get Room info error");
            }

            @Override
            public void onFailure(int code, String message) {
                if(!NetworkUtil.isNetworkAvailable()){
                    Toast.makeText(AppContext.getInstance(),R.string.network_exception,Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(AppContext.getInstance(),"获取数据失败,请稍后再试",Toast.LENGTH_SHORT).show();
                Logger.info("ToysAdapter",code+":"+message);
            }
        });
    }

    /**
     * Same pattern as enterContestMatch but with a single room request. It checks against a
     * PlayActivity host and opens PlayActivity marked FROM_SUBSCRIBE.
     */
    private void enterRoom(final String roomId){
        AppApi.fetchRoomInfo(roomId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String extra) {
                Logger.info(TAG,extra);
                if(!TextUtils.isEmpty(extra)){
                    final RoomInfo info = new Gson().fromJson(extra, RoomInfo.class);
                    if(callback != null && callback instanceof PlayActivity){
                        if(callback.getCurrentRoomId()==Integer.valueOf(roomId)){
                            callback.onAlreadyJoined();
                            return;
                        }
                        else {
                            callback.onLeaveCurrent();
                        }
                    }
                    Intent intent=new Intent(AppContext.getInstance(),PlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle=new Bundle();
                    bundle.putInt("from",PlayActivity.FROM_SUBSCRIBE);
                    bundle.putParcelable("room_info",info);
                    intent.putExtras(bundle);
                    AppContext.getInstance().startActivity(intent);
                }
                else
                    Logger.info(TAG,"get Room info error");
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed room request is only logged, with no toast.
                Logger.info(TAG,code+":"+message);
            }
        });
    }
}
