/*
 * Runs one contest room for a remotely controlled machine. It shows the room's live camera stream,
 * the contest entry and ticket state, the room's members and the queue, and it lets a ticket
 * holder queue, steer and grab. Room and contest data come from intent extras, or from preferences
 * on a restored start. Queue and rank data come from AppApi calls, and game events come through
 * the socket listener that is registered in onResume and removed in onPause. A queue call that
 * returns position 0 sends gameInit; the gameInitOK reply stores an OrderInfo in pendingInfo,
 * which every later control pack reads, and starts the countdown. Direction presses go through
 * controlHandler with a 350 ms throttle, goSent limits the grab to once per game, and win, lose or
 * error messages fetch the contest rank and return the screen to the waiting state.
 */
package com.pridatra.catchtoy.activity.contest;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.activity.RechargeActivity;
import com.pridatra.catchtoy.callback.MatchPlayCallback;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.CatchResult;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.bean.GameResponseInfo;
import com.pridatra.catchtoy.bean.HeadPack;
import com.pridatra.catchtoy.bean.OrderInfo;
import com.pridatra.catchtoy.bean.QueueInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomArrInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.bean.contest.RankData;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalImagesFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalWinnerRecordFragment;
import com.pridatra.catchtoy.fragment.contest.MatchCatchResultDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.UmengChannel;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.FragmentTabAdapter;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves four roles. It handles clicks on its own buttons, acts as MatchPlayCallback for the
 * detail pages through fullScrollUp, listens to the queue dialog through onCancel,
 * getCurrentRoomId, onAlreadyJoined and onLeaveCurrent, and receives socket messages through
 * onSocketMessage.
 */
public class MatchPlayActivity extends BaseActivity implements View.OnClickListener, MatchPlayCallback, QueueDialogFragment.QueueDialogListener, WSManager.WSListener {
    private static final String TAG = "MatchPlayActivity";

    /**
     * 摇臂控制
     * refers to {@link MatchPlayActivity#DIRECTION_LEFT}
     * {@link MatchPlayActivity#DIRECTION_RIGHT}
     * {@link MatchPlayActivity#DIRECTION_STOP}
     * {@link MatchPlayActivity#DIRECTION_UP}
     * {@link MatchPlayActivity#DIRECTION_DOWN}
     */
    private static final String DIRECTION_UP = "up";
    private static final String DIRECTION_DOWN = "down";
    private static final String DIRECTION_LEFT = "left";
    private static final String DIRECTION_RIGHT = "right";
    private static final String DIRECTION_STOP = "stop";

    /**
     * Camera positions as reported by each camera entry. controlHandler uses them to turn screen
     * arrows into machine directions, and the play listener uses them to choose an analytics
     * event.
     */
    private static final String LOCATION_FRONT = "front";
    private static final String LOCATION_TOP = "top";
    private static final String LOCATION_RIGHT = "right";

    /**
     * Values of the socket message "action" field that handleGameAction reacts to. Any other
     * action that reaches it only sets resultPending.
     */
    private static final String ACTION_GAME_INIT_OK = "gameInitOK";
    private static final String ACTION_GAME_INIT_ERROR = "gameInitError";
    private static final String ACTION_PRIZE_YES = "prizeYes";
    private static final String ACTION_PRIZE_NO = "prizeNo";
    private static final String ACTION_GAME_ERROR = "gameError";

    /**
     * Minimum gap between two accepted direction commands; isControlAllowed enforces it.
     */
    private static final int CONTROL_DELAY_MS = 350;

    private static final int DELAY_MS_SHORT = 500;

    /**
     * The room and contest keys name both the intent extras and the preference entries that
     * loadMatchInfo writes and later reads back.
     */
    public static final String EXTRA_MATCH_FROM = "match_from";
    public static final String EXTRA_MATCH_ROOM_INFO = "match_room_info";
    public static final String EXTRA_ROOM_MATCH_INFO = "room_match_info";
    /**
     * Values for EXTRA_MATCH_FROM. Only FROM_QUEUE_RESUME changes behaviour: onResume joins the
     * queue once and then sets matchFrom to FROM_LIST. FROM_MATCH_DETAIL and FROM_LIST have the
     * same value, 1.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_MATCH_DETAIL = 1;
    public static final int FROM_LIST = 1;
    public static final int FROM_QUEUE_RESUME = 2;

    private static final int INITIAL_STATE = 0;
    private static final int SOUND_MAX_INDEX = 9;
    /**
     * Key in soundIds for the grab sound. The other keys are plain numbers: 11 for a direction
     * press, 13 for a win and 14 for a loss.
     */
    private static final int SOUND_GO = 12;

    @Bind(R.id.back_button) ImageButton mBackButton;
    @Bind(R.id.tabs) TabLayout mTabs;
    @Bind(R.id.view_pager) ViewPager mAdditionalViewPager;
    @Bind(R.id.to_play) ImageView mPlayButton;
    @Bind(R.id.queue_info) TextView mQueueInfo;
    @Bind(R.id.waiting) RelativeLayout mWaiting;
    @Bind(R.id.scroll_view) NestedScrollView mScrollView;
    @Bind(R.id.playing) LinearLayout mPlaying;
    @Bind(R.id.go) ImageView mGoButton;
    @Bind(R.id.counter) TextView mPlayCounter;
    @Bind(R.id.additional_info) RelativeLayout mAdditionalInfo;
    @Bind(R.id.player_mask_layout) RelativeLayout mPlayerMaskLayout;
    @Bind(R.id.video_view) TXCloudVideoView mVideoView;
    @Bind(R.id.loading) RelativeLayout mLoading;
    @Bind(R.id.control_left) ImageView mLeftButton;
    @Bind(R.id.control_right) ImageView mRightButton;
    @Bind(R.id.control_up) ImageView mUpButton;
    @Bind(R.id.control_down) ImageView mDownButton;
    @Bind(R.id.change_cam) ImageView mChangeButton;
    @Bind(R.id.playing_content) TextView mPlayingContent;
    @Bind(R.id.playing_member) ImageView mPlayingMemberIcon;
    @Bind(R.id.playing_member_nick_name) TextView mPlayingMemberNickName;
    @Bind(R.id.playing_member_layout) RelativeLayout mPlayingLayout;
    @Bind(R.id.player) RelativeLayout mPlayerViewContainer;
    @Bind(R.id.money_info) RelativeLayout mMoneyInfoLayout;
    @Bind(R.id.price) TextView mPrice;
    @Bind(R.id.balance) TextView mBalance;
    @Bind(R.id.to_charge) ImageView mToCharge;
    @Bind(R.id.member_count) TextView mMemberCount;
    @Bind(R.id.room_member_1) ImageView mMember1;
    @Bind(R.id.room_member_2) ImageView mMember2;
    @Bind(R.id.room_member_3) ImageView mMember3;

    /**
     * Holds the room, its machine cameras and its goods. resetRoomStat and userList messages
     * replace its room stat in place.
     */
    private RoomInfo roomInfo;
    private MatchesData.ContestListBean contest;
    /**
     * The camera currently on screen, always the entry at cameraIndex in roomInfo's camera list.
     * Its location decides how arrows map to machine directions.
     */
    private RoomInfo.MachineInfoBean.CameraBean camera;
    /**
     * Holds a QueueInfo while the user waits in line and an OrderInfo once gameInitOK arrives.
     * updateQueueButton branches on its type, and buildControlPack casts it to OrderInfo, so
     * control packs can only be built after gameInitOK.
     */
    private Object pendingInfo;
    private RoomInfo.RoomInfoBean.RoomStatBean roomStat;
    /**
     * Set on the player's first read/write failure and never cleared. A failing stream therefore
     * triggers at most one automatic camera switch during the activity's lifetime.
     */
    private boolean cameraSwitched;
    /**
     * True while a direction button is held. A queued press that reaches controlHandler after the
     * button was released is dropped.
     */
    private boolean controlActive = true;
    /**
     * Any game action message sets this flag. Once set, the delayed dismiss in
     * scheduleWaitingDismiss leaves the waiting dialog open. It is cleared when the user reaches
     * the front of the queue.
     */
    private boolean resultPending = false;
    private int cameraIndex = 0;
    private ScheduledExecutorService scheduler;
    private RoomArrInfo roomArrInfo = null;
    private LoadingDialogFragment waitingDialog;
    private SoundPool soundPool;
    /**
     * Time of the last direction command accepted by isControlAllowed. It starts at 0, so the
     * first command always passes.
     */
    private long lastControlTime;
    /**
     * Set once the grab has been sent for the current game, either by the go button or by the
     * countdown's end. It blocks further direction and grab commands until the position-0 branch
     * of joinQueue clears it.
     */
    private boolean goSent;
    private int matchFrom;
    /**
     * Non-null only while a countdown is running.
     */
    private CountDownTimer gameTimer;
    private MediaPlayer bgMusic = null;
    /**
     * Maps the fixed sound keys 11 to 14 to the ids that SoundPool.load returned, which playSound
     * needs.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();

    /**
     * Plays the current camera's stream. It is created in initPlayer, restarted on each camera
     * switch and stopped in onDestroy.
     */
    TXLivePlayer livePlayer;

    private ArrayList<String> additionalImageUrls;
    private FragmentTabAdapter pagerAdapter;
    private ToyAdditionalImagesFragment imagesFragment;
    private ToyAdditionalWinnerRecordFragment winnerRecordFragment;

    private View.OnTouchListener controlTouchListener;
    /**
     * Handles each queued direction press on the handler's looper; msg.what carries the pressed
     * button's view id. A press is dropped if the button has already been released, if the grab
     * was already sent, or if the last accepted command was under 350 ms ago. In the first two
     * cases any repeat scheduler is also shut down. An accepted press plays the control sound and
     * sends a gameControl pack over the socket.
     */
    private Handler controlHandler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            if (controlActive) {
                int command = msg.what;
                if (goSent) {
                    if (scheduler != null) {
                        scheduler.shutdownNow();
                        scheduler = null;
                    }
                    Logger.debug(TAG, "Ignored");
                    return true;
                }
                if (isControlAllowed()) {
                    playSound(soundIds.get(11));
                    switch (command) {
                        case R.id.control_down:
                            // For top and front cameras each arrow is sent as shown. For the
                            // right-side camera every arrow maps to a different machine direction:
                            // down sends right, up sends left, left sends down and right sends up.
                            // A location other than these three sends nothing.
                            switch (camera.getLocation()) {
                                case LOCATION_TOP:
                                case LOCATION_FRONT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_DOWN)));
                                    Logger.info(TAG, DIRECTION_DOWN);
                                    break;
                                case LOCATION_RIGHT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_RIGHT)));
                                    Logger.info(TAG, DIRECTION_RIGHT);
                                    break;
                            }
                            break;
                        case R.id.control_up:
                            switch (camera.getLocation()) {
                                case LOCATION_TOP:
                                case LOCATION_FRONT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_UP)));
                                    Logger.info(TAG, DIRECTION_UP);
                                    break;
                                case LOCATION_RIGHT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_LEFT)));
                                    break;
                            }
                            break;
                        case R.id.control_left:
                            switch (camera.getLocation()) {
                                case LOCATION_TOP:
                                case LOCATION_FRONT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_LEFT)));
                                    Logger.info(TAG, DIRECTION_LEFT);
                                    break;
                                case LOCATION_RIGHT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_DOWN)));
                                    Logger.info(TAG, DIRECTION_DOWN);
                                    break;
                            }
                            break;
                        case R.id.control_right:
                            switch (camera.getLocation()) {
                                case LOCATION_TOP:
                                case LOCATION_FRONT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_RIGHT)));
                                    Logger.info(TAG, DIRECTION_RIGHT);
                                    break;
                                case LOCATION_RIGHT:
                                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_UP)));
                                    Logger.info(TAG, DIRECTION_UP);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    Logger.debug(TAG, "ControlDelay ignored!!!!!!");
                }
            } else {
                if (scheduler != null) {
                    scheduler.shutdownNow();
                    scheduler = null;
                }
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. Views must be bound before loadMatchInfo fills them,
        // loadMatchInfo must set contest before setupControls calls hasTicket, and roomInfo must
        // exist before refreshQueueState reads its room stat.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ButterKnife.bind(this);
        loadMatchInfo(savedInstanceState);
        setupControls();
        playBgMusic();
        initSoundPool();
        refreshQueueState();
    }

    /**
     * Registers this activity for socket messages, then announces the user to the room with an
     * appClientRoom pack. Its room code is "room:" followed by the room id, so id 42 gives
     * "room:42". It runs on every resume, and onPause removes the callback, so messages are
     * handled only while the screen is in front.
     */
    private void joinRoom() {
        WSManager.getInstance().addCallback(this);
        WsPack pack = new WsPack();
        pack.setAction("appClientRoom");
        pack.setFrom("androidClient");
        pack.setTo("appServer");
        pack.setSendAt(System.currentTimeMillis());
        pack.setSignType("md5");
        pack.setSign("");
        WsPack.DataBean data = new WsPack.DataBean();
        data.setUserId(UserManager.getInstance().getUser().id);
        data.setAvatar(UserManager.getInstance().getUser().avatar);
        data.setRoomCode("room:" + roomInfo.getRoomInfo().getId());
        data.setNickname(UserManager.getInstance().getUser().nickname);
        pack.setData(data);
        pack.setCode(0);
        pack.setInfo("");
        WSManager.getInstance().send(new Gson().toJson(pack));
    }

    /**
     * Called from onCreate and from onResume. An existing player is released first so only one track
     * runs. Any failure, including MediaPlayer.create returning null, is only logged and the
     * screen carries on without music. With music off it returns before touching an existing
     * player.
     */
    private void playBgMusic() {
        try {
            if (!AppPreferences.getInstance().isGameMusicOn()) {
                return;
            }
            if (bgMusic != null) {
                bgMusic.release();
                bgMusic = null;
            }
            // Picks one of the three tracks at random on each call and loops it at half volume.
            // handleGameAction lowers it to 0.3 during a game.
            int[] bgs = new int[]{R.raw.bg, R.raw.bg1, R.raw.bg2};
            bgMusic = MediaPlayer.create(getApplicationContext(), bgs[new Random().nextInt(bgs.length)]);
            bgMusic.setLooping(true);
            bgMusic.setVolume(0.5f, 0.5f);
            bgMusic.start();
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Builds a ten-stream SoundPool, using the music stream on API 21 and later and the system
     * stream before that, and loads the four effects under keys 11 to 14. SoundPool.load works
     * asynchronously, so a sound played before loading finishes may not be heard. A failure is
     * only logged.
     */
    private void initSoundPool() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(10);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            soundIds.put(11, soundPool.load(this, R.raw.control, 1));
            soundIds.put(SOUND_GO, soundPool.load(this, R.raw.go, 1));
            soundIds.put(13, soundPool.load(this, R.raw.win, 1));
            soundIds.put(14, soundPool.load(this, R.raw.lose, 1));
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * A fresh start reads matchFrom, room and contest from the intent. A restored start reads room
     * and contest back from preferences instead, and matchFrom keeps its default of 0. After that
     * the method plays the first camera, sizes the player and the detail pages from the screen
     * metrics, fills in the contest text and fetches the room's users.
     */
    private void loadMatchInfo(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            matchFrom = extras.getInt(EXTRA_MATCH_FROM);
            roomInfo = extras.getParcelable(EXTRA_MATCH_ROOM_INFO);
            contest = extras.getParcelable(EXTRA_ROOM_MATCH_INFO);
            // These JSON copies let a restored instance rebuild the room and contest without the
            // intent, because the restore branch reads them from here.
            AppPreferences.getInstance().putString(EXTRA_MATCH_ROOM_INFO, roomInfo.toJson());
            AppPreferences.getInstance().putString(EXTRA_ROOM_MATCH_INFO, contest.toJson());

        } else {
            roomInfo = new Gson().fromJson(AppPreferences.getInstance().getString(EXTRA_MATCH_ROOM_INFO), RoomInfo.class);
            contest = MatchesData.ContestListBean.fromJsonString(AppPreferences.getInstance().getString(EXTRA_ROOM_MATCH_INFO));

        }

        Logger.debug(TAG, "Match info------->" + contest.toJson());
        // cameraIndex is 0 at this point, so the first camera in the list plays first. An empty
        // camera list makes this get throw IndexOutOfBoundsException.
        camera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        initPlayer(dm);
        initAdditionalInfo(dm);

        // A user ticket id of "0" shows the ticket fee and the not-registered text. Any other value
        // shows registered.
        if (contest.getUserTicket().getId().equals("0")) {
            mPrice.setText(contest.getName() + "\n门票:" + contest.getTicket_fee() + "元(未报名)");
        } else {
            mPrice.setText(contest.getName() + "\n状态:已报名");
        }
        mBalance.setText("游戏次数:" + contest.getGame_num() + "\n单次限时:" + contest.getGame_time() + "秒");
        loadRoomUsers();
        Glide.with(this).load(roomInfo.getGoodsInfo().getPoster());
    }

    /**
     * Fetches the in-use player, member count and member list once, and the result fills
     * roomArrInfo. userList socket messages are applied only after roomArrInfo is set, and a
     * failed fetch leaves it null.
     */
    private void loadRoomUsers() {
        AppApi.fetchRoomArrInfo(roomInfo.getRoomInfo().getId(), new ResponseCallback() {
            @Override public void onSuccess(int code, String message, String data) {
                roomArrInfo = new Gson().fromJson(data, RoomArrInfo.class);
                refreshRoomUsers();
            }

            @Override public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * The guard skips responses that arrive after the screen has closed or before any data exists.
     * A non-zero in-use user id shows that player's avatar and name. All three member slots are
     * hidden first and then filled in list order, so a list of 1 shows only the first slot and a
     * list of 5 shows the first three.
     */
    private void refreshRoomUsers() {

        if (isDestroyed() || roomArrInfo == null || isFinishing()) {
            return;
        }
        if (roomArrInfo.getInuseUser().getId() != 0) {
            mPlayingLayout.setVisibility(View.VISIBLE);
            AppUtils.loadImage(this, roomArrInfo.getInuseUser().getAvatar(), mPlayingMemberIcon);
            mPlayingMemberNickName.setText(roomArrInfo.getInuseUser().getNickname());
        } else {
            mPlayingLayout.setVisibility(View.GONE);
        }
        // The member count is passed to the format string as text.
        mMemberCount.setText(String.format(Locale.getDefault(), getString(R.string.room_member_count), String.valueOf(roomArrInfo.getUserCount())));
        mMember1.setVisibility(View.GONE);
        mMember2.setVisibility(View.GONE);
        mMember3.setVisibility(View.GONE);
        for (int i = 0; i < roomArrInfo.getUserList().size(); i++) {
            switch (i) {
                case 0:
                    mMember1.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(this, roomArrInfo.getUserList().get(i).getAvatar(), mMember1);
                    break;
                case 1:
                    mMember2.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(this, roomArrInfo.getUserList().get(i).getAvatar(), mMember2);
                    break;
                case 2:
                    mMember3.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(this, roomArrInfo.getUserList().get(i).getAvatar(), mMember3);
                    break;
                default:

                    break;
            }
        }
    }

    private void initPlayer(DisplayMetrics dm) {
        ViewGroup.LayoutParams layoutParams = mPlayerViewContainer.getLayoutParams();
        // Sizes the player box from the screen width in a 9:12 ratio, minus 17 dp. The division is
        // integer, so a 1080 px width gives 1080 / 9 * 12 = 1440 px minus 17 dp, and 1085 px gives
        // the same 1440 because 1085 / 9 truncates to 120.
        layoutParams.height = dm.widthPixels / 9 * 12 - AppUtils.dpToPx(getApplicationContext(), 17f);
        mPlayerViewContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerMaskLayout.getLayoutParams();
        // The mask laid over the player takes the screen height minus 203.5555 dp.
        params.height = dm.heightPixels - AppUtils.dpToPx(getApplicationContext(), 203.5555f);
        mPlayerMaskLayout.setLayoutParams(params);

        // The player renders into mVideoView, and its cache time adapts between 0 and 2 seconds.
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(mVideoView);
        TXLivePlayConfig playConfig = new TXLivePlayConfig();

        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(0f);
        playConfig.setMaxAutoAdjustCacheTime(2f);

        // 连接失败时的重试次数
        playConfig.setConnectRetryCount(1);

        livePlayer.setConfig(playConfig);

        livePlayer.enableHardwareDecode(true);
        if (Logger.isDebugEnabled()) {
            TXLiveBase.setConsoleEnabled(true);
            TXLiveBase.setLogLevel(TXLiveConstants.LOG_LEVEL_VERBOSE);
        }
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // Play-begin hides the loading cover and records which camera location is being watched. A
        // read/write failure switches to the next camera, but only the first time it happens. The
        // loading event shows the cover again, and any other event writes the player's message
        // into mPlayingContent.
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override public void onPlayEvent(int event, Bundle bundle) {
                switch (event) {
                    case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                        mLoading.setVisibility(View.GONE);
                        if (camera.getLocation().equals(LOCATION_FRONT)) {
                            UmengChannel.onEvent(getApplicationContext(), "FRONT_CAMERA");
                        }
                        if (camera.getLocation().equals(LOCATION_TOP)) {
                            UmengChannel.onEvent(getApplicationContext(), "TOP_CAMERA");
                        }
                        if (camera.getLocation().equals(LOCATION_RIGHT)) {
                            UmengChannel.onEvent(getApplicationContext(), "RIGHT_CAMERA");
                        }
                        break;
                    case TXLiveConstants.PLAY_WARNING_READ_WRITE_FAIL:
                        Logger.debug(TAG, "PLAY_WARNING_READ_WRITE_FAIL");
                        if (!cameraSwitched) {
                            cameraSwitched = true;
                            Logger.debug(TAG, "Change camera!");
                            switchCamera();
                        }
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                        mLoading.setVisibility(View.VISIBLE);
                        mPlayingContent.setText(R.string.loading_more);
                        break;
                    default:
                        mPlayingContent.setText(bundle.getString(TXLiveConstants.EVT_MSG));
                        break;
                }
                Logger.debug(TAG, event + "------>" + bundle.getString(TXLiveConstants.EVT_MSG));
            }

            @Override public void onNetStatus(Bundle status) {

            }
        });
        // URLs that start with "rtmp" play as PLAY_TYPE_LIVE_RTMP, and everything else as
        // PLAY_TYPE_LIVE_FLV. switchCamera applies the same rule.
        if (camera.getLive().startsWith("rtmp")) {
            livePlayer.startPlay(camera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else {
            livePlayer.startPlay(camera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        }
        // Brings the money info above the player, so the contest text stays visible until a game
        // starts.
        mMoneyInfoLayout.bringToFront();
        mMoneyInfoLayout.setVisibility(View.VISIBLE);
    }

    private void initAdditionalInfo(DisplayMetrics dm) {
        ViewGroup.LayoutParams layoutParams = mAdditionalInfo.getLayoutParams();
        // The detail area takes the screen height minus 80.2222 dp.
        layoutParams.height = dm.heightPixels - AppUtils.dpToPx(getApplicationContext(), 80.2222f);
        mAdditionalInfo.setLayoutParams(layoutParams);
        setupAdditionalPages();
    }

    /**
     * The listener consumes every touch, so the scroll view cannot be moved during a game.
     * unlockScrollTouch removes it once the game ends.
     */
    private void lockScrollTouch() {
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void unlockScrollTouch() {
        mScrollView.setOnTouchListener(null);
    }

    private void setupAdditionalPages() {
        // A limit of 2 keeps both tab pages alive when the user switches between them. The image
        // URLs are copied into a new list before the images page gets them, and both pages get
        // this activity as their listener.
        mAdditionalViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        additionalImageUrls = new ArrayList<>();
        additionalImageUrls.addAll(roomInfo.getGoodsInfo().getImages());
        imagesFragment = ToyAdditionalImagesFragment.newInstance(additionalImageUrls);
        imagesFragment.setListener(this);
        winnerRecordFragment = ToyAdditionalWinnerRecordFragment.newInstance(roomInfo.getRoomInfo().getId());
        winnerRecordFragment.setListener(this);
        pagerAdapter.addFragment(imagesFragment, getResources().getString(R.string.tab_toy_detail_title));

        pagerAdapter.addFragment(winnerRecordFragment, getResources().getString(R.string.tab_winner_record_title));

        mAdditionalViewPager.setAdapter(pagerAdapter);
        mTabs.setupWithViewPager(mAdditionalViewPager);
    }

    private void setupControls() {
        mBackButton.setOnClickListener(this);
        // Without a ticket the play button shows the not-checked-in image and gets no click
        // listener. refreshQueueState also returns before touching the button, so a user without a
        // ticket cannot queue.
        if (hasTicket()) {
            mPlayButton.setOnClickListener(this);
        } else {
            mPlayButton.setImageResource(R.mipmap.btn_un_checked_in);
        }
        // A press on go sends the grab at most once per game. goSent is set after the send, and
        // stopping the countdown keeps its end from sending a second grab. Returning true consumes
        // the touch, so down and up only swap the pressed and normal images.
        mGoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_pressed));
                        if (!goSent) {
                            cancelRepeatTask();
                            playSound(soundIds.get(SOUND_GO));

                            // The control value is whatever AppPreferences.getGrabControl() returns.
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(AppPreferences.getInstance().getGrabControl())));
                            stopGameCountdown();
                            goSent = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_normal));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // One listener serves all four arrows, told apart by view id. On press the message is
        // queued before controlActive is set to true. This works because the handler reads the
        // flag only later, when the looper processes the message. On release controlActive is
        // cleared and a stop is sent, unless the grab was already sent.
        controlTouchListener = new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (v.getId()) {
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_pressed));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_pressed));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_pressed));
                                break;
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_pressed));
                                break;
                            default:
                                break;
                        }
                        cancelRepeatTask();
                        postControlMessage(v.getId());
                        controlActive = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        switch (v.getId()) {
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_normal));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_normal));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_normal));
                                break;
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_normal));
                                break;
                            default:
                                break;
                        }
                        controlActive = false;
                        cancelRepeatTask();
                        // Stop is also skipped when the last socket message text contains "stop"
                        // anywhere.
                        if (!goSent && !WSManager.lastMessage.contains("stop")) {
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_STOP)));
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        mUpButton.setOnTouchListener(controlTouchListener);
        mDownButton.setOnTouchListener(controlTouchListener);
        mLeftButton.setOnTouchListener(controlTouchListener);
        mRightButton.setOnTouchListener(controlTouchListener);

        mChangeButton.bringToFront();
        mChangeButton.setOnClickListener(this);
        mToCharge.setVisibility(View.GONE);
    }

    /**
     * Accepts a command only when at least 350 ms have passed since the last accepted one, and
     * only an accepted command moves that mark. If a command was accepted at t=1000, one at 1200
     * is refused (200 < 350), and one at 1400 is accepted and becomes the new mark.
     */
    private boolean isControlAllowed() {
        if (System.currentTimeMillis() - lastControlTime < CONTROL_DELAY_MS) {
            return false;
        } else {
            lastControlTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Message.obtain takes a message from the shared pool and the id travels in what. Sending only
     * queues the message, so controlHandler runs after the current touch event returns.
     */
    private void postControlMessage(int id) {
        Message msg = Message.obtain();
        msg.what = id;
        controlHandler.sendMessage(msg);
    }

    /**
     * Shuts down any running repeat scheduler and forgets it. With no scheduler running it does
     * nothing.
     */
    private void cancelRepeatTask() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Shows the waiting panel exactly when the playing panel is hidden. Without a ticket the
     * button stays as setupControls left it. An empty queue with a status other than 1 offers
     * play; otherwise the subscribe image and the queue length appear. A positive own position
     * overrides both: a queue length of 3 with own position 2 shows the unsubscribe image and
     * position 2.
     */
    private void refreshQueueState() {
        if (mPlaying.getVisibility() == View.VISIBLE) {
            mWaiting.setVisibility(View.GONE);
        } else {
            mWaiting.setVisibility(View.VISIBLE);
        }
        if (hasTicket() == false) {
            return;
        }
        // Status 1 with an empty queue still goes to the subscribe branch and shows a queue length
        // of 0.
        if (roomInfo.getRoomInfo().getRoomStat().getQueuingNumber() == 0 && roomInfo.getRoomInfo().getRoomStat().getStatus() != 1) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
            mQueueInfo.setVisibility(View.GONE);
            mPlayButton.setOnClickListener(this);
        } else {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.current_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getQueuingNumber())));
            mQueueInfo.setVisibility(View.VISIBLE);
        }
        if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() > 0) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.my_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex())));
            mQueueInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.to_play:
                // An own position of -1 means not queued, which is what resetRoomStat sets, so the
                // press joins the queue. Any other value, including 0, cancels.
                if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() == -1) {
                    joinQueue();
                } else {
                    cancelQueue();
                }
                break;
            case R.id.change_cam:
                switchCamera();
                break;
            case R.id.to_charge:
                Intent intent = new Intent(AppContext.getInstance(), RechargeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", 3);
                AppContext.getInstance().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Steps to the next camera and wraps at the end, so three cameras go 0, 1, 2, 0. It uses the
     * same RTMP-or-FLV rule as the first play, and the loading cover stays up until play-begin.
     */
    private void switchCamera() {
        cameraIndex++;
        if (cameraIndex == roomInfo.getMachineInfo().getCamera().size()) {
            cameraIndex = 0;
        }
        camera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);
        Logger.info(TAG, "Current camera:" + camera.getLocation() + "--->" + camera.getLive());
        if (camera.getLive().startsWith("rtmp")) {
            livePlayer.startPlay(camera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else {
            livePlayer.startPlay(camera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        }
        mLoading.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "Camera changed!");
    }

    /**
     * On success the returned room stat is used only as a guard: a null result or a closed screen
     * means nothing happens. Otherwise the queue state is reset to not queued, and the play
     * button's click goes back to onClick, replacing the cancel-only listener that
     * updateQueueButton may have set. On failure the server message is shown.
     */
    private void cancelQueue() {
        AppApi.cancelGame(roomInfo.getRoomInfo().getId(), new ResponseCallback() {
            @Override public void onSuccess(int code, String message, String data) {
                roomStat = new Gson().fromJson(data, RoomInfo.RoomInfoBean.RoomStatBean.class);
                if (MatchPlayActivity.this == null || MatchPlayActivity.this.isDestroyed() || MatchPlayActivity.this.isFinishing()) {
                    return;
                }
                if (roomStat == null) {
                    return;
                }
                resetRoomStat();
                mPlayButton.setOnClickListener(MatchPlayActivity.this);
                Logger.info(TAG, "取消预约成功");
            }

            @Override public void onFailure(int code, String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * If the user's coin total is below the goods price, the recharge screen opens with the
     * new-task flag, which it needs because it starts from the application context. Otherwise a
     * waiting dialog the user cannot cancel is added and the queue join is requested.
     * commitAllowingStateLoss lets the add go through even after state has been saved.
     */
    private void joinQueue() {

        int userCoin = Integer.valueOf(UserManager.getInstance().getUser().total_coin);
        int roomGoodsPrice = Integer.valueOf(roomInfo.getGoodsInfo().getCoin());

        if (userCoin < roomGoodsPrice) {
            Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.need_charge, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AppContext.getInstance(), RechargeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", 3);
            AppContext.getInstance().startActivity(intent);

        } else {
            waitingDialog = new LoadingDialogFragment();
            waitingDialog.setCancelable(false);
            waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            if (!waitingDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(waitingDialog, "waiting").commitAllowingStateLoss();
            }
            AppApi.joinGameQueue(roomInfo.getRoomInfo().getId(), new ResponseCallback() {

                @Override public void onSuccess(int code, String message, String data) {

                    QueueInfo info = new Gson().fromJson(data, QueueInfo.class);

                    // Position 0 means it is this user's turn. gameInit is sent, goSent and
                    // resultPending are cleared for the new game, and the dialog closes after 3
                    // seconds unless a game message arrives first. Any other position stores the
                    // QueueInfo, so updateQueueButton shows the cancel state and the position.
                    if (info.getMyQueuingIndex() == 0) {
                        WSManager.getInstance().send(new Gson().toJson(buildHeadPack()));
                        updateQueueButton();
                        goSent = false;
                        resultPending = false;
                        scheduleWaitingDismiss();
                    } else {
                        pendingInfo = info;
                        dismissWaitingDialog();
                        mQueueInfo.setText(String.format(Locale.getDefault(), getString(R.string.my_queue_info), String.valueOf(info.getMyQueuingIndex())));
                        updateQueueButton();
                    }
                }

                @Override public void onFailure(int code, String message) {

                    dismissWaitingDialog();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Closes the waiting dialog 3000 ms later. It is posted on a view, so it runs on the main
     * thread. The dialog stays open if a game message has set resultPending in the meantime.
     */
    private void scheduleWaitingDismiss() {
        mAdditionalInfo.postDelayed(new Runnable() {
            @Override public void run() {
                if (resultPending || MatchPlayActivity.this == null || MatchPlayActivity.this.isDestroyed() || MatchPlayActivity.this.isFinishing()) {
                    return;
                }
                dismissWaitingDialog();
            }
        }, 3 * 1000);
    }

    /**
     * With a QueueInfo the button becomes a cancel-only button and the position is shown. With an
     * OrderInfo it shows the play image and hides the queue text. With null or any other value
     * nothing changes.
     */
    private void updateQueueButton() {
        if (pendingInfo instanceof QueueInfo) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    cancelQueue();
                }
            });
            mQueueInfo.setText(String.format(Locale.getDefault(), getString(R.string.my_queue_info), String.valueOf(((QueueInfo) pendingInfo).getMyQueuingIndex())));
            mQueueInfo.setVisibility(View.VISIBLE);
        } else if (pendingInfo instanceof OrderInfo) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
            mQueueInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the dialog only while it is added, so repeat calls do nothing. State loss is allowed
     * so the removal still works after onSaveInstanceState.
     */
    private void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(waitingDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Counts down game_end seconds; 30 gives 30000 ms. It ticks every 100 ms so the whole-second
     * display changes promptly, and 29950 ms left shows 29. When time runs out the grab is sent
     * automatically, unless the user already pressed go.
     */
    private void startGameCountdown() {
        mPlayCounter.setVisibility(View.VISIBLE);
        gameTimer = new CountDownTimer((Integer.valueOf(roomInfo.getGameInfo().getGame_end())) * 1000, 100) {
            @Override public void onTick(long millisUntilFinished) {
                mPlayCounter.setText(String.format(Locale.getDefault(), getString(R.string.counter), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override public void onFinish() {
                cancelRepeatTask();
                if (!goSent) {
                    playSound(soundIds.get(SOUND_GO));
                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(AppPreferences.getInstance().getGrabControl())));
                    goSent = true;
                    stopGameCountdown();
                }
            }
        };
        gameTimer.start();
    }

    /**
     * Hides the counter and cancels the timer. After the first call the timer is null, so later
     * calls only hide the counter.
     */
    private void stopGameCountdown() {
        mPlayCounter.setVisibility(View.GONE);
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // A FROM_QUEUE_RESUME start joins the queue on the first resume only; matchFrom is then
        // changed so later resumes skip it. Each resume also restarts the music with a newly
        // picked track.
        joinRoom();
        if (matchFrom == FROM_QUEUE_RESUME) {
            joinQueue();
            matchFrom = FROM_LIST;
        }
        playBgMusic();
        soundPool.autoResume();
    }

    /**
     * Removing the socket callback first keeps game messages from reaching a paused screen. Sounds
     * and music are paused here, not released.
     */
    @Override protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        soundPool.autoPause();
        if (bgMusic != null && bgMusic.isPlaying()) {
            bgMusic.pause();
        }
        super.onPause();
    }

    /**
     * Stops the stream and releases the player view, the sound pool and the music before the base
     * class tears down.
     */
    @Override protected void onDestroy() {
        livePlayer.stopPlay(true);
        mVideoView.onDestroy();
        soundPool.release();
        if (bgMusic != null) {
            bgMusic.stop();
            bgMusic.release();
        }
        super.onDestroy();
    }

    /**
     * MatchPlayCallback entry point that scrolls the page back to the top, where the player is.
     */
    @Override public void fullScrollUp() {
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Type 0 carries JSON text whose action field chooses the handler. Type -1 reports a socket
     * error and is only logged, and any other type is ignored.
     */
    @Override public void onSocketMessage(int messageType, String message) {
        Logger.debug(TAG, "type:" + messageType + "data:" + message);
        switch (messageType) {
            case 0:
                JsonElement e = new JsonParser().parse(message);
                JsonObject obj = e.getAsJsonObject();
                String action = obj.get("action").getAsString();
                switch (action) {
                    // A userList update is applied only when it names the same room as
                    // roomArrInfo. It replaces the room stat and redraws the queue and the
                    // members.
                    case "userList":
                        try {
                            JSONObject msg = new JSONObject(message);
                            String data = msg.optString("data");
                            RoomArrInfo received = new Gson().fromJson(data, RoomArrInfo.class);
                            // Handling stops here for a message without a room id, for data that
                            // parses to null, or for any message that arrives before the first
                            // fetch has set roomArrInfo. JSON errors are only logged.
                            if (received == null || TextUtils.isEmpty(received.getRoomId()) || roomArrInfo == null) {
                                return;
                            }
                            if (received.getRoomId().equals(roomArrInfo.getRoomId())) {
                                roomArrInfo = received;
                                roomInfo.getRoomInfo().setRoomStat(roomArrInfo.getRoomStat());
                                refreshQueueState();
                                refreshRoomUsers();

                            }
                        } catch (JSONException e1) {
                            Logger.debug(TAG, e1.getMessage());
                        }
                        break;
                    // userWait shows the queue dialog, which is added only if none is already
                    // showing, and resets the local queue state to not queued.
                    case "userWait":

                        QueueOkInfo queueOkInfo = new Gson().fromJson(message, QueueOkInfo.class);

                        showQueueDialog(queueOkInfo);

                        resetRoomStat();

                        break;
                    default:
                        handleGameAction(message);
                        break;
                }
                break;
            case -1:
                Logger.info(TAG, "WebSocket exception");
                break;
            default:
                break;
        }
    }

    /**
     * Every action that reaches this method sets resultPending first, including unknown ones,
     * which keeps the delayed dismiss from closing the waiting dialog. A known action is handled
     * only when its room id and user id match this room and the signed-in user. Messages for any
     * other room or user are logged and ignored.
     */
    private void handleGameAction(String message) {
        resultPending = true;
        String type = new JsonParser().parse(message).getAsJsonObject().get("action").getAsString();

        switch (type) {
            case ACTION_GAME_INIT_OK:
                GameResponseInfo okInfo = new Gson().fromJson(message, GameResponseInfo.class);
                // At game start the music drops to 0.3 volume and the OrderInfo, with its device
                // code and token, is kept for control packs. The playing panel replaces the money
                // info, and the page is scrolled up and locked. The user's own avatar and name
                // show as the current player, the queue state resets and the countdown starts.
                if (okInfo.getData().getRoomId().equals(roomInfo.getRoomInfo().getId()) && okInfo.getData().getUserId().equals(UserManager.getInstance().getUser().id)) {
                    if (bgMusic != null) {
                        bgMusic.setVolume(0.3f, 0.3f);
                    }
                    Logger.debug(TAG, "GAME_INIT_OK");
                    pendingInfo = new Gson().fromJson(message, OrderInfo.class);
                    mMoneyInfoLayout.setVisibility(View.GONE);
                    mPlayingLayout.setVisibility(View.VISIBLE);
                    dismissWaitingDialog();
                    mPlayerMaskLayout.setFocusable(true);
                    mPlayerMaskLayout.setFocusableInTouchMode(true);
                    mPlayerMaskLayout.requestFocus();
                    mScrollView.fullScroll(View.FOCUS_UP);
                    lockScrollTouch();
                    Glide.with(getApplicationContext()).load(UserManager.getInstance().getUser().avatar).into(mPlayingMemberIcon);
                    mPlayingMemberNickName.setText(UserManager.getInstance().getUser().nickname);
                    mPlaying.setVisibility(View.VISIBLE);

                    resetRoomStat();
                    startGameCountdown();

                } else {
                    Logger.debug(TAG, "GAME_INIT_OK---->不是当前房间,不处理!");
                }
                break;
            case ACTION_GAME_INIT_ERROR:
                GameResponseInfo errorInfo = new Gson().fromJson(message, GameResponseInfo.class);
                // On an init error the waiting dialog is dismissed and a fixed message is shown.
                if (errorInfo.getData().getRoomId().equals(roomInfo.getRoomInfo().getId()) && errorInfo.getData().getUserId().equals(UserManager.getInstance().getUser().id)) {
                    Logger.debug(TAG, "GAME_INIT_ERROR");
                    dismissWaitingDialog();
                    String info = new JsonParser().parse(message).getAsJsonObject().get("info").getAsString();
                    Toast.makeText(getApplicationContext(), "连接错误,请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Logger.debug(TAG, "GAME_INIT_ERROR---->不是当前房间,不处理!");
                }
                break;
            case ACTION_PRIZE_YES:
                CatchResult catchOk = new Gson().fromJson(message, CatchResult.class);
                // A win plays the win sound and shows the result dialog as a win. Loss and error
                // both show it with 0, but only a loss plays a sound. All three restore the music
                // volume to 0.5.
                if (catchOk.getData().getRoomId().equals(roomInfo.getRoomInfo().getId()) && catchOk.getData().getUserId().equals(UserManager.getInstance().getUser().id)) {
                    playSound(soundIds.get(13));
                    Logger.debug(TAG, "GAME_WIN");

                    showResultDialog(MatchCatchResultDialogFragment.RESULT_WIN);
                    if (bgMusic != null) {
                        bgMusic.setVolume(0.5f, 0.5f);
                    }
                } else {
                    Logger.debug(TAG, "GAME_WIN---->不是当前房间,不处理!");
                }
                break;
            case ACTION_PRIZE_NO:
                CatchResult catchLose = new Gson().fromJson(message, CatchResult.class);
                if (catchLose.getData().getRoomId().equals(roomInfo.getRoomInfo().getId()) && catchLose.getData().getUserId().equals(UserManager.getInstance().getUser().id)) {
                    playSound(soundIds.get(14));
                    Logger.debug(TAG, "GAME_LOSE");
                    showResultDialog(0);
                    if (bgMusic != null) {
                        bgMusic.setVolume(0.5f, 0.5f);
                    }
                } else {
                    Logger.debug(TAG, "GAME_LOSE---->不是当前房间,不处理!");
                }
                break;
            case ACTION_GAME_ERROR:
                CatchResult errorResult = new Gson().fromJson(message, CatchResult.class);
                if (errorResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId()) && errorResult.getData().getUserId().equals(UserManager.getInstance().getUser().id)) {
                    Logger.debug(TAG, "GAME_ERROR");
                    showResultDialog(0);
                    if (bgMusic != null) {
                        bgMusic.setVolume(0.5f, 0.5f);
                    }
                } else {
                    Logger.debug(TAG, "GAME_ERROR---->不是当前房间,不处理!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the queue state right away, and the rank request then resets the screen whether it
     * succeeds or fails. On success the rank and catch counts replace the contest text, and the
     * result dialog is added unless the screen has closed.
     */
    private void showResultDialog(final int result) {
        resetRoomStat();

        AppApi.fetchMyContestRank(contest.getId(), new ResponseCallback() {
            @Override public void onSuccess(int code, String message, String data) {
                resetAfterGame();

                Logger.debug(TAG, data);

                RankData info = new Gson().fromJson(data, RankData.class);
                // Splits total seconds into two-digit minutes and seconds, so 125 becomes 02 and
                // 05.
                int time_total = Integer.valueOf(info.getTime_total());
                int minute_total = time_total / 60;
                int sec_total = time_total % 60;
                String rankText = "当前名次:" + "第" + info.getContest_rank() + "名" + "\n" + "总用时:" + String.format("%02d", minute_total) + "分" + String.format("%02d", sec_total) + "秒";
                String coinText = "抓中:" + info.getPrize_yes() + "次" + "\n" + "已使用:" + info.getGame_use() + "/" + info.getGame_num() + "次";
                mPrice.setText(rankText);
                mBalance.setText(coinText);
                MatchCatchResultDialogFragment fragment = MatchCatchResultDialogFragment.newInstance(info, result);
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                if (!MatchPlayActivity.this.isDestroyed() && !fragment.isAdded() && !MatchPlayActivity.this.isFinishing()) {
                    getSupportFragmentManager().beginTransaction().add(fragment, "rankDialog").commitAllowingStateLoss();
                }
            }

            @Override public void onFailure(int code, String message) {
                resetAfterGame();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * mPlaying is hidden before refreshQueueState runs, so that call brings the waiting panel
     * back. Scrolling is unlocked, and the countdown is stopped in case the game ended before time
     * ran out.
     */
    private void resetAfterGame() {
        mPlaying.setVisibility(View.GONE);
        mMoneyInfoLayout.bringToFront();
        mMoneyInfoLayout.setVisibility(View.VISIBLE);
        unlockScrollTouch();
        refreshQueueState();
        mPlayingLayout.setVisibility(View.GONE);
        stopGameCountdown();
    }

    /**
     * Plays nothing when sound effects are turned off in preferences. Otherwise it plays the sound
     * once at half volume, priority 1 and normal rate.
     */
    private void playSound(final int soundId) {
        if (!AppPreferences.getInstance().isGameEffectOn()) {
            return;
        }
        soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f);
    }

    /**
     * The "queue" tag check keeps a second userWait from stacking another dialog on top.
     */
    private void showQueueDialog(QueueOkInfo info) {
        QueueDialogFragment queueDialogFragment = QueueDialogFragment.newInstance(info);
        queueDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        queueDialogFragment.setCallback(this);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queueDialogFragment, "queue").commitAllowingStateLoss();
        }
    }

    /**
     * pendingInfo must hold the OrderInfo from gameInitOK; its room id, device code and token
     * address the command, and any other type fails the cast. The direction string is sent as the
     * control value, or the grab value from preferences when go is sent.
     */
    private ControlPack buildControlPack(String direction) {
        OrderInfo info = (OrderInfo) pendingInfo;
        ControlPack controls = new ControlPack();
        controls.setAction("gameControl");
        controls.setFrom("androidClient");
        controls.setTo("appServer");
        controls.setSendAt(System.currentTimeMillis());
        controls.setSignType("md5");
        controls.setSign("");
        ControlPack.DataBean data = new ControlPack.DataBean();
        data.setUserId(UserManager.getInstance().getUser().id);
        data.setRoomId(info.getData().getRoomId());
        data.setDeviceCode(info.getData().getDeviceCode());
        data.setToken(info.getData().getToken());
        data.setControl(direction);
        controls.setData(data);
        controls.setCode(0);
        controls.setInfo("");
        return controls;
    }

    /**
     * Builds the gameInit pack for this user and room. joinQueue sends it when the queue call
     * returns position 0.
     */
    private HeadPack buildHeadPack() {
        HeadPack head = new HeadPack();
        head.setAction("gameInit");
        head.setFrom("androidClient");
        head.setTo("appServer");
        head.setSendAt(System.currentTimeMillis());
        head.setSignType("md5");
        head.setSign("");
        HeadPack.DataBean data = new HeadPack.DataBean();
        data.setUserId(UserManager.getInstance().getUser().id);
        data.setRoomId(roomInfo.getRoomInfo().getId());
        head.setData(data);
        head.setCode(0);
        head.setInfo("");
        return head;
    }

    /**
     * Status 0, position -1 and queue length 0 together mean not queued and free.
     * refreshQueueState then offers play, and onClick will join the queue.
     */
    private void resetRoomStat() {
        RoomInfo.RoomInfoBean.RoomStatBean bean = new RoomInfo.RoomInfoBean.RoomStatBean();
        bean.setStatus(0);
        bean.setMyQueuingIndex(-1);
        bean.setQueuingNumber(0);
        roomInfo.getRoomInfo().setRoomStat(bean);
        refreshQueueState();
    }

    /**
     * Cancelling the dialog resets the local queue state to not queued.
     */
    @Override public void onCancel() {
        resetRoomStat();
    }

    /**
     * Returns the room's string id parsed to an int.
     */
    @Override public int getCurrentRoomId() {
        return Integer.valueOf(roomInfo.getRoomInfo().getId());
    }

    /**
     * Rejoins through joinQueue, which includes the coin check.
     */
    @Override public void onAlreadyJoined() {
        joinQueue();
    }

    /**
     * Closes this screen.
     */
    @Override public void onLeaveCurrent() {
        finish();
    }

    /**
     * Only the exact string "0" counts as having no ticket; every other id counts as a ticket.
     */
    private boolean hasTicket() {
        return !contest.getUserTicket().getId().equals("0");
    }


}
