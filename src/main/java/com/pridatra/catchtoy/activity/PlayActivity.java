/*
 * Runs a room screen that shows live machine video, queues the user and, once the server grants
 * the turn, sends steering and grab commands over the WebSocket. onCreate restores the RoomInfo,
 * starts the live player on the first camera and loads sounds; onResume joins the room socket and
 * may queue automatically according to fromType. onSocketMessage handles broadcasts, queue turns
 * and user lists and passes everything else to handleGameMessage, whose gameInitOK reply stores
 * the OrderInfo that control packs require. Joystick touches go through the Handler, the GO button
 * or countdown end sends the grab, and result replies restore the waiting layout.
 */
package com.pridatra.catchtoy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.MatchPlayCallback;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.CatchResult;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.bean.GameResponseInfo;
import com.pridatra.catchtoy.bean.HeadPack;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.OrderInfo;
import com.pridatra.catchtoy.bean.QueueInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomArrInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.CatchResultDialogFragment;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.fragment.PlayerShowDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalImagesFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalWinnerRecordFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.UmengChannel;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.ThemeUtils;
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
 * PlayActivity
 * 房间页：直播画面、排队与抓取控制
 */

public class PlayActivity extends BaseActivity implements View.OnClickListener, MatchPlayCallback, UserManager.UserListener, QueueDialogFragment.QueueDialogListener, WSManager.WSListener {

    /**
     * REQUEST_PLAY also acts as the "do nothing" value that onResume writes back into fromType
     * after an automatic queue action, so that later resumes don't repeat it.
     */
    public static final int REQUEST_PLAY = 1;
    /**
     * The FROM_* values are read from EXTRA_FROM in initData and decide what onResume does on
     * first resume: FROM_SUBSCRIBE and FROM_RETRY both join the queue, FROM_WAITING sends gameInit
     * directly.
     */
    public static final int FROM_SUBSCRIBE = 2;
    public static final int FROM_RETRY = 3;
    public static final int FROM_WAITING = 4;
    public static final String EXTRA_FROM = "from";
    /**
     * Besides naming the intent extra, this key is reused as the AppPreferences key under which
     * the room JSON is cached for restoring after recreation.
     */
    public static final String EXTRA_ROOM_INFO = "room_info";
    private static final String TAG = PlayActivity.class.getSimpleName();

    private static final int CLICK_INTERVAL_MS = 350;// 防抖的最小间隔时间
    /**
     * These strings are compared with CameraBean.getLocation(); a camera whose location matches
     * none of them still plays video, but the Handler sends no direction for it.
     */
    private static final String CAMERA_TOP = "top";
    private static final String CAMERA_FRONT = "front";
    private static final String CAMERA_RIGHT = "right";

    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 4;
    private static final int STATE_PLAYING = 5;

    //SOUND ID
    private static final int SOUND_CONTROL = 11;//控制提示音
    /**
     * These numbers are only keys into soundIds; the values stored under them are the ids
     * SoundPool.load returned, and those are what playSound receives.
     */
    private static final int SOUND_GO = 12;//GO！
    private static final int SOUND_WIN = 13;//WIN
    private static final int SOUND_LOSE = 14;//LOSE

    /**
     * Every field annotated with Bind is filled by ButterKnife.bind in onCreate, so none may be
     * touched before that call.
     */
    @Bind(R.id.view_pager)
    ViewPager mAdditionalViewPager;
    @Bind(R.id.back_button)
    ImageButton mBackButton;
    @Bind(R.id.control_left)
    ImageView mLeftButton;
    @Bind(R.id.control_right)
    ImageView mRightButton;
    @Bind(R.id.control_up)
    ImageView mUpButton;
    @Bind(R.id.control_down)
    ImageView mDownButton;
    @Bind(R.id.to_play)
    ImageView mPlayButton;
    @Bind(R.id.go)
    ImageView mGoButton;
    @Bind(R.id.to_charge)
    ImageView mToCharge;
    @Bind(R.id.tabs)
    TabLayout mTabs;
    @Bind(R.id.price)
    TextView mPrice;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.waiting)
    RelativeLayout mWaiting;
    @Bind(R.id.playing)
    LinearLayout mPlaying;
    @Bind(R.id.loading)
    RelativeLayout mLoading;
    @Bind(R.id.playing_member)
    ImageView mPlayingMemberIcon;
    @Bind(R.id.playing_member_nick_name)
    TextView mPlayingMemberNickName;
    @Bind(R.id.playing_member_layout)
    RelativeLayout mPlayingLayout;
    @Bind(R.id.counter)
    TextView mPlayCounter;
    @Bind(R.id.queue_info)
    TextView mQueueInfo;
    @Bind(R.id.preview_layout_bg)
    RelativeLayout mPreviewBg;
    @Bind(R.id.preview_layout)
    LinearLayout mPreviewLayout;
    @Bind(R.id.preview_tv)
    TextView mPreviewText;
    @Bind(R.id.scroll_view)
    NestedScrollView mScrollView;
    @Bind(R.id.additional_info)
    RelativeLayout mAdditionalInfo;
    /**
     * Render surface for the live player; onDestroy calls its onDestroy after the player stops.
     */
    @Bind(R.id.video_view)
    TXCloudVideoView mVideoView;
    @Bind(R.id.change_cam)
    ImageView mChangeButton;
    @Bind(R.id.player_mask_layout)
    RelativeLayout mPlayerMaskLayout;
    @Bind(R.id.player)
    RelativeLayout mPlayerViewContainer;
    @Bind(R.id.playing_content)
    TextView mPlayingContent;
    @Bind(R.id.money_info)
    RelativeLayout mMoneyInfoLayout;
    @Bind(R.id.freeplays_layout)
    RelativeLayout mFreePlaysLayout;
    @Bind(R.id.freeplays_number)
    TextView mFreePlaysNumber;
    @Bind(R.id.member_count)
    TextView mMemberCount;
    @Bind(R.id.room_goods)
    ImageView mGoodsImg;
    @Bind(R.id.room_member_1)
    ImageView mMember1;
    @Bind(R.id.room_member_2)
    ImageView mMember2;
    @Bind(R.id.room_member_3)
    ImageView mMember3;
    @Bind(R.id.video_layout)
    RelativeLayout mVideoLayout;
    @Bind(R.id.show_btn)
    ImageView mShowBtn;
    /**
     * The activity's root content frame, used only to host the two floating notification bars
     * added in initNotificationViews.
     */
    @Bind(android.R.id.content)
    FrameLayout mContent;
    /**
     * Created once in initPlayerView and reused when switching cameras, since switchCamera only
     * calls startPlay with a new URL on the same instance.
     */
    TXLivePlayer player;
    PlayerShowDialogFragment playerShowDialog;
    /**
     * Becomes true only when the player-show list has at least one entry; setShowBtnVisible
     * changes nothing while it is false.
     */
    boolean hasPlayerShow;
    private FragmentTabAdapter pagerAdapter;
    private ArrayList<String> imageUrls;
    private ToyAdditionalImagesFragment imagesFragment;
    private ToyAdditionalWinnerRecordFragment winnerFragment;
    /**
     * True from the moment the preview slides in until the 4-second delay after it finishes, and
     * again once hidePreview starts, which stops hidePreview from running twice.
     */
    private boolean previewAnimating;
    //是否已收到视频开始播放事件
    private boolean playStarted;
    //当前游戏状态：是否正在进行游戏
    private boolean gameRunning;
    //当前摇杆控制: true 处理控制消息  false 忽略控制消息
    private boolean controlActive = true;
    //当前摄像头切换: true跳过 false可切换
    private boolean cameraFixed;
    //控制touch事件
    private View.OnTouchListener controlTouchListener;
    /**
     * Comes from the intent on first creation or from AppPreferences after recreation; its room
     * status is later replaced by resetQueueStat and by socket userList messages.
     */
    private RoomInfo roomInfo;
    private int fromType;
    /**
     * Index into the machine's camera list; starts at 0 and wraps back to 0 in switchCamera.
     */
    private int cameraIndex = 0;
    /**
     * Decides how joystick buttons map to machine directions, because the right-side camera sees
     * the machine rotated.
     */
    private RoomInfo.MachineInfoBean.CameraBean currentCamera;
    /**
     * Holds a QueueInfo while the user waits in line and an OrderInfo after gameInitOK arrives.
     * buildControlPack casts it to OrderInfo, so directions and grabs can only be built after that
     * reply.
     */
    private Object currentOrder;
    /**
     * A fresh loading dialog is created each time the queue is joined; dismissWaitingDialog
     * removes whichever instance this currently holds.
     */
    private LoadingDialogFragment waitingDialog;
    private ScheduledExecutorService controlExecutor;
    /**
     * Set on the first read/write failure from the player; it is not reset anywhere in this class,
     * so an automatic camera switch happens at most once per activity.
     */
    private boolean cameraSwitchRequested;
    /**
     * Stays null until the REST user list arrives, and userList socket messages are ignored until
     * then because their room id is compared against this object.
     */
    private RoomArrInfo roomUsers = null;
    /**
     * Set true by any message reaching handleGameMessage; the 3-second queue timeout checks it to
     * decide whether the waiting dialog still needs closing.
     */
    private boolean gameInitialized = false;
    //BGM
    private MediaPlayer bgmPlayer = null;
    private SoundPool soundPool;
    /**
     * Maps the SOUND_* keys to SoundPool ids; filled in initSoundPool.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Non-null only while a game countdown runs; stopCountdown cancels and clears it.
     */
    private CountDownTimer countdownTimer;
    //click interval
    private long lastClickTime;
    // Notifications
    private LinearLayout leftNotification;
    /**
     * Both notification bars are inflated once in initNotificationViews and handed to
     * NotificationHelper on every broadcast message.
     */
    private LinearLayout rightNotification;
    /**
     * Replaced by each win, loss or error result; the win dialog's listener reads this field to
     * remove the dialog it belongs to.
     */
    private CatchResultDialogFragment resultDialog;
    /**
     * Written only by cancelSubscribe's reply, where its null check decides whether to reset the
     * local queue state.
     */
    private RoomInfo.RoomInfoBean.RoomStatBean roomStat;
    /**
     * Values of the "action" field that handleGameMessage matches; any other action passing
     * through it only sets gameInitialized.
     */
    private static final String ACTION_GAME_INIT_OK = "gameInitOK";
    private static final String ACTION_GAME_INIT_ERROR = "gameInitError";
    private static final String ACTION_PRIZE_YES = "prizeYes";
    private static final String ACTION_PRIZE_NO = "prizeNo";
    private static final String ACTION_GAME_ERROR = "gameError";
    /**
     * Control values put into gameControl packs; DIRECTION_STOP is also searched for in
     * WSManager.lastMessage before a stop is sent.
     */
    private static final String DIRECTION_UP = "up";
    private static final String DIRECTION_DOWN = "down";
    private static final String DIRECTION_RIGHT = "right";
    private static final String DIRECTION_LEFT = "left";
    private static final String DIRECTION_STOP = "stop";
    /**
     * Created during construction without an explicit looper, so messages are handled on the
     * thread that built the activity. Each message's what is the id of the joystick view that was
     * pressed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The joystick was released after this message was queued, so the press is dropped
            // instead of sending a late direction.
            if (!controlActive) {
                if (controlExecutor != null) {
                    controlExecutor.shutdownNow();
                    controlExecutor = null;
                }
                return true;
            }
            // The view id selects the direction below; ids other than the four joystick buttons
            // fall through the switch and send nothing.
            int viewId = msg.what;
            String direction;

            //正在游戏不响应控制杆
            if (gameRunning) {
                // Shuts down any control executor during a grab so no repeated control runs while
                // the claw is moving.
                if (controlExecutor != null) {
                    controlExecutor.shutdownNow();
                    controlExecutor = null;
                }
                Logger.error(TAG, "Ignored");
                return true;
            }

            // Presses closer together than CLICK_INTERVAL_MS are dropped here, after the state
            // checks, so a dropped press does not play the control sound.
            if (!checkClickInterval()) {
                Logger.error(TAG, "ControlDelay ignored!!!!!!");
                return true;
            }

            // The sound plays before the camera check, so a press under an unmatched camera
            // location still makes a sound even though nothing is sent.
            playSound(soundIds.get(SOUND_CONTROL));//播放摇杆提示音

            // Under top or front cameras each button sends its own direction; under the right
            // camera the view is turned, so up sends left, down sends right, left sends down and
            // right sends up.
            switch (viewId) {
                case R.id.control_up:

                    switch (currentCamera.getLocation()) {
                        case CAMERA_TOP:
                        case CAMERA_FRONT:
                            //UP
                            //调用下发控制指令的方法
                            direction = DIRECTION_UP;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            Logger.info(TAG, "up");
                            break;
                        // Right-camera case of the up button: the on-screen up direction
                        // corresponds to the machine's left.
                        case CAMERA_RIGHT:
                            //LEFT
                            //调用下发控制指令的方法
                            direction = DIRECTION_LEFT;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            break;
                    }

                    break;

                case R.id.control_down:
                    switch (currentCamera.getLocation()) {
                        case CAMERA_TOP:
                        case CAMERA_FRONT:

                            //DOWN
                            //调用下发控制指令的方法
                            direction = DIRECTION_DOWN;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            Logger.info(TAG, "down");
                            break;
                        // Right-camera case of the down button: the on-screen down direction
                        // corresponds to the machine's right.
                        case CAMERA_RIGHT:
                            //RIGHT
                            //调用下发控制指令的方法
                            direction = DIRECTION_RIGHT;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            Logger.info(TAG, "right");
                            break;
                    }

                    break;

                case R.id.control_left:
                    switch (currentCamera.getLocation()) {
                        case CAMERA_TOP:
                        case CAMERA_FRONT:
                            //LEFT
                            //调用下发控制指令的方法
                            direction = DIRECTION_LEFT;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            Logger.info(TAG, "left");
                            break;
                        case CAMERA_RIGHT:
                            //右视图点击向左时传向下方向
                            direction = DIRECTION_DOWN;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            Logger.info(TAG, "down");
                            break;
                    }

                    break;

                case R.id.control_right:
                    switch (currentCamera.getLocation()) {
                        case CAMERA_TOP:
                        case CAMERA_FRONT:
                            //RIGHT
                            //调用下发控制指令的方法
                            direction = DIRECTION_RIGHT;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            Logger.info(TAG, "right");
                            break;
                        case CAMERA_RIGHT:
                            //右视图点击向右时传向上方向
                            direction = DIRECTION_UP;

                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(direction)));
                            Logger.info(TAG, "up");
                            break;
                    }

                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Must follow setContentView, because binding looks up views in the layout just set, and
        // must precede every init call below, since they all use bound fields.
        ButterKnife.bind(this);

        //设置背景颜色
        initBackgroundColors();
        //初始化数据
        initData(savedInstanceState);
        //绑定响应事件
        bindClickListeners();

        //播放BGM
        playBgm();
        //初始化声音
        initSoundPool();

        //控制按钮
        refreshQueueState();

        //起始动画
        showPreview();
    }

    /**
     * Paints the waiting, video, info and playing panels with the current theme color so they
     * match before any content loads.
     */
    private void initBackgroundColors() {
        mWaiting.setBackgroundColor(ThemeUtils.getThemeColor());
        mVideoLayout.setBackgroundColor(ThemeUtils.getThemeColor());
        mAdditionalInfo.setBackgroundColor(ThemeUtils.getThemeColor());
        mPlaying.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    /**
     * 根据id加入不同的房间
     */

    private void joinRoom() {
        // The listener is registered before the join pack is sent so the reply and later room
        // messages reach onSocketMessage; onPause removes it again.
        WSManager.getInstance().addCallback(this);

        WsPack pack = new WsPack();

        pack.setAction("appClientRoom");
        pack.setFrom("androidClient");
        pack.setTo("appServer");
        pack.setSendAt(System.currentTimeMillis());
        pack.setSignType("md5");
        pack.setSign("");

        WsPack.DataBean data = new WsPack.DataBean();
        data.setUserId(UserManager.getInstance().getUserInfo().id);
        data.setAvatar(UserManager.getInstance().getUserInfo().avatar);
        // The room code is the room id prefixed with "room:", for example id 12 becomes room:12.
        data.setRoomCode("room:" + roomInfo.getRoomInfo().getId());
        data.setNickname(UserManager.getInstance().getUserInfo().nickname);

        pack.setData(data);
        pack.setCode(0);
        pack.setInfo("");

        WSManager.getInstance().send(new Gson().toJson(pack));
    }

    //播放BGM
    private void playBgm() {
        try {
            //未开启游戏音乐时不播放
            if (!AppPreferences.getInstance().isGameMusicOn()) {
                return;
            }

            // Releasing the old player first keeps repeated calls from leaving several tracks
            // playing at once.
            if (bgmPlayer != null) {
                bgmPlayer.reset();
                bgmPlayer.release();
                bgmPlayer = null;
            }

            //随机播放一首BGM
            int[] tracks = new int[]{R.raw.bg,R.raw.bg1,R.raw.bg2};
            // nextInt(tracks.length) returns 0, 1 or 2, so each of the three tracks has the same
            // chance.
            bgmPlayer = MediaPlayer.create(this.getApplicationContext(), tracks[new Random().nextInt(tracks.length)]);
            bgmPlayer.setLooping(true);
            // 0.5 is the normal level; gameInitOK lowers it to 0.3 during a game and each result
            // raises it back to 0.5.
            bgmPlayer.setVolume(0.5f, 0.5f);
            bgmPlayer.start();

        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    //初始化SoundPool
    private void initSoundPool() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                SoundPool.Builder builder = new SoundPool.Builder();
                // 传入音频的数量
                builder.setMaxStreams(10);
                // AudioAttributes是一个封装音频各种属性的方法
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                // 设置音频流的合适属性
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                // 第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音的品质
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }

            // 采用load的方法载入音频文件
            soundIds.put(SOUND_CONTROL, soundPool.load(this, R.raw.control, 1));
            // SoundPool.load returns an id immediately while decoding continues in the background,
            // so a sound played before its load completes may stay silent.
            soundIds.put(SOUND_GO, soundPool.load(this, R.raw.go, 1));
            soundIds.put(SOUND_WIN, soundPool.load(this, R.raw.win, 1));
            soundIds.put(SOUND_LOSE, soundPool.load(this, R.raw.lose, 1));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }


    /**
     * 初始化界面
     */
    private void initData(Bundle savedInstanceState) {
        // On first creation the room comes from the intent; after recreation the intent path is
        // skipped and the cached JSON in AppPreferences is parsed instead.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            fromType = extras.getInt(EXTRA_FROM);
            roomInfo = extras.getParcelable(EXTRA_ROOM_INFO);
            // Caching the room as JSON here is what makes the else branch below work when the
            // activity is recreated.
            AppPreferences.getInstance().putString(EXTRA_ROOM_INFO, roomInfo.toJson());
        } else {
            roomInfo = new Gson().fromJson(AppPreferences.getInstance().getString(EXTRA_ROOM_INFO), RoomInfo.class);
        }

        // Uses index 0, so the first camera in the machine's list is always the one shown first.
        currentCamera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);

        // Switching starts enabled; the loop and size check below can only turn it off.
        cameraFixed = false;
        mChangeButton.setVisibility(View.VISIBLE);


        // A top camera with an empty live URL disables switching, so the user stays on whichever
        // camera is current.
        for (RoomInfo.MachineInfoBean.CameraBean camera : roomInfo.getMachineInfo().getCamera()) {
            if (camera.getLocation().equals(CAMERA_TOP)) {
                if (TextUtils.isEmpty(camera.getLive())) {
                    mChangeButton.setVisibility(View.GONE);
                    cameraFixed = true;
                }
            }
        }

        //仅有一个摄像头
        if (roomInfo.getMachineInfo().getCamera().size() == 1) {
            //隐藏切换按钮
            mChangeButton.setVisibility(View.GONE);
            cameraFixed = true;
        }

        // The real display size drives the player, mask and info panel heights computed next.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        initPlayerView(outMetrics);
        initAdditionalInfo(outMetrics);

        // The coin price and the user's balance are both converted to text before filling the
        // format strings.
        mPrice.setText(String.format(getString(R.string.detail_price), String.valueOf(roomInfo.getGoodsInfo().getCoin())));
        mBalance.setText(String.format(getString(R.string.detail_balance), String.valueOf(UserManager.getInstance().getUserInfo().total_coin)));

        //加载房间用户状态
        loadRoomUsers();

        //加载玩家秀状态
        loadPlayerShowState();

        // Loads the goods poster into Glide's cache ahead of time so it shows quickly when needed
        // later.
        Glide.with(this).load(roomInfo.getGoodsInfo().getPoster()).preload();

        initNotificationViews();
    }

    /**
     * Inflates the two notification bars without a parent, then adds them to the root content
     * frame with wrap-content size, a 105dp top margin and left or right gravity respectively.
     */
    private void initNotificationViews() {
        leftNotification = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_left_in_app, null);
        rightNotification = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_right_in_app, null);

        FrameLayout.LayoutParams leftParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams rightParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        //为弹幕设置边距
        leftParam.setMargins(0, AppUtils.dpToPx(getApplicationContext(), 105), 0, 0);
        rightParam.setMargins(0, AppUtils.dpToPx(getApplicationContext(), 105), 0, 0);
        leftParam.gravity = Gravity.LEFT;
        rightParam.gravity = Gravity.RIGHT;

        mContent.addView(leftNotification, leftParam);
        mContent.addView(rightNotification, rightParam);
    }

    //房间在线用户列表
    private void loadRoomUsers() {
        // Fetches the room's users once over REST; failures are ignored, leaving roomUsers null
        // and the member row unchanged.
        AppApi.fetchRoomArrInfo(roomInfo.getRoomInfo().getId(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                // The reply may arrive after the user has left the screen, so it is dropped rather
                // than touching views of a finishing activity.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // Storing this object also enables userList socket updates, which are only applied
                // when their room id equals this one's.
                roomUsers = new Gson().fromJson(body, RoomArrInfo.class);
                updateRoomUsers();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    //是否有玩家秀
    private void loadPlayerShowState() {
        // Asks for the goods' player-show list, passing 1 and the goods id; the button becomes
        // visible only when at least one entry exists, and failures leave it hidden.
        AppApi.fetchPlayerShowList(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                PlayerShowListEntity playerShowListEntity = new Gson().fromJson(body, PlayerShowListEntity.class);
                if (playerShowListEntity.getShowList().size() > 0) {
                    hasPlayerShow = true;
                    mShowBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, 1, roomInfo.getGoodsInfo().getId());
    }

    //有玩家秀时切换玩家秀按钮的显示
    private void setShowBtnVisible(boolean show) {
        // Does nothing when the goods has no player shows, so hiding during a game and showing
        // after a result only matter once the list was found non-empty.
        if (hasPlayerShow) {
            if (show) {
                mShowBtn.setVisibility(View.VISIBLE);
            } else {
                mShowBtn.setVisibility(View.GONE);
            }
        }
    }

    //更新房间在线用户列表
    private void updateRoomUsers() {
        // Safe to call before the REST list arrives: with roomUsers still null it returns without
        // touching views.
        if (isDestroyed() || roomUsers == null || isFinishing()) {
            return;
        }

        // A playing-user id of 0 means the machine is free, so the "now playing" row is hidden.
        if (roomUsers.getInuseUser().getId() != 0) {
            mPlayingLayout.setVisibility(View.VISIBLE);
            AppUtils.loadActivityImage(this, roomUsers.getInuseUser().getAvatar(), mPlayingMemberIcon);
            mPlayingMemberNickName.setText(roomUsers.getInuseUser().getNickname());
        } else {
            mPlayingLayout.setVisibility(View.GONE);
        }

        mMemberCount.setText(String.format(Locale.getDefault(), getString(R.string.room_member_count), String.valueOf(roomUsers.getUserCount())));

        // All three slots are hidden first so a shrinking list clears stale avatars; for a
        // two-user list, slots 1 and 2 show and slot 3 stays hidden, and users past the third are
        // not shown.
        mMember1.setVisibility(View.GONE);
        mMember2.setVisibility(View.GONE);
        mMember3.setVisibility(View.GONE);
        for (int i = 0; i < roomUsers.getUserList().size(); i++) {
            switch (i) {
                case 0:
                    mMember1.setVisibility(View.VISIBLE);
                    AppUtils.loadActivityImage(this, roomUsers.getUserList().get(i).getAvatar(), mMember1);

                    break;
                case 1:
                    AppUtils.loadActivityImage(this, roomUsers.getUserList().get(i).getAvatar(), mMember2);
                    mMember2.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    mMember3.setVisibility(View.VISIBLE);
                    AppUtils.loadActivityImage(this, roomUsers.getUserList().get(i).getAvatar(), mMember3);

                    break;
            }
        }
    }

    //初始化直播间
    private void initPlayerView(DisplayMetrics outMetrics) {
        //调整播放器高度
        ViewGroup.LayoutParams layoutParams = mPlayerViewContainer.getLayoutParams();
        // Integer division runs first: a 1080-pixel-wide screen gives 1080 / 9 = 120, times 12 =
        // 1440 pixels, minus 17dp converted to pixels.
        layoutParams.height = outMetrics.widthPixels / 9 * 12 - AppUtils.dpToPx(getApplicationContext(), 17);
        mPlayerViewContainer.setLayoutParams(layoutParams);

        //调整mask高度
        RelativeLayout.LayoutParams maskLayoutParams = (RelativeLayout.LayoutParams) mPlayerMaskLayout.getLayoutParams();
        // The mask fills the screen height minus 203.5555dp, and may be clamped to the player
        // height below.
        maskLayoutParams.height = outMetrics.heightPixels - AppUtils.dpToPx(getApplicationContext(), 203.5555f);

        //对齐播放器顶部
        if (layoutParams.height < maskLayoutParams.height) {
            //将播放状态区高度增加相应高度
            ViewGroup.LayoutParams playingLayoutParams = mPlaying.getLayoutParams();
            // When the player is shorter than the mask, the playing panel grows by the difference;
            // for a 1400-pixel player and 1500-pixel mask it grows by 100.
            playingLayoutParams.height = playingLayoutParams.height + maskLayoutParams.height - layoutParams.height;
            mPlaying.setLayoutParams(playingLayoutParams);

            //居中显示Playing内容
            int height = maskLayoutParams.height - layoutParams.height;
            // Half the extra height is added as top padding and half as bottom padding, so in the
            // 100-pixel example both grow by 50 and the content stays centred.
            int paddingTop = height / 2;
            mPlaying.setPadding(mPlaying.getPaddingLeft(),
                    mPlaying.getPaddingTop() + paddingTop,
                    mPlaying.getPaddingRight(),
                    mPlaying.getPaddingBottom() + paddingTop);

            // The mask is then shrunk to exactly the player height so both share the same top and
            // bottom edge.
            maskLayoutParams.height = layoutParams.height;
        }

        mPlayerMaskLayout.setLayoutParams(maskLayoutParams);

        //创建player对象
        player = new TXLivePlayer(this);
        //关联player对象与界面view
        player.setPlayerView(mVideoView);

        // The cache time adjusts automatically between 0 and 2 seconds, and a broken connection is
        // retried once before the player reports failure.
        TXLivePlayConfig playConfig = new TXLivePlayConfig();

        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(0f);
        playConfig.setMaxAutoAdjustCacheTime(2f);
        playConfig.setConnectRetryCount(1);
        player.setConfig(playConfig);

        player.enableHardwareDecode(true);

        // Verbose player logging is switched on only when the app's own debug logging is enabled.
        if (Logger.isDebugEnabled()) {
            TXLiveBase.setConsoleEnabled(true);
            TXLiveBase.setLogLevel(TXLiveConstants.LOG_LEVEL_VERBOSE);
        }

        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);

        // Play events drive the loading spinner, hide the preview once video starts and trigger
        // the automatic camera switch on a read/write failure.
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                // Besides the three handled events, every other event only resets the status text
                // to the loading message.
                switch (event) {
                    //视频播放开始
                    case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                        //标记视频已开始播放
                        playStarted = true;
                        //隐藏预览
                        hidePreview();
                        //隐藏loading动画
                        mLoading.setVisibility(View.GONE);

                        // One analytics event is recorded per start of playback, named after the
                        // camera location that began playing.
                        if (currentCamera.getLocation().equals(CAMERA_FRONT)) {
                            UmengChannel.recordEvent(getApplicationContext(), "FRONT_CAMERA");
                        }

                        if (currentCamera.getLocation().equals(CAMERA_TOP)) {
                            UmengChannel.recordEvent(getApplicationContext(), "TOP_CAMERA");
                        }

                        if (currentCamera.getLocation().equals(CAMERA_RIGHT)) {
                            UmengChannel.recordEvent(getApplicationContext(), "RIGHT_CAMERA");
                        }

                        break;

                    // Shows the spinner while the stream buffers; it stays until the next
                    // PLAY_EVT_PLAY_BEGIN.
                    case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                        mLoading.setVisibility(View.VISIBLE);
                        mPlayingContent.setText(R.string.loading_more);
                        break;

                    // The first read/write failure switches to the next camera; later ones only
                    // log, because cameraSwitchRequested stays true.
                    case TXLiveConstants.PLAY_WARNING_READ_WRITE_FAIL:
                        Logger.error(TAG, "PLAY_WARNING_READ_WRITE_FAIL");
                        if (!cameraSwitchRequested) {
                            //切换摄像头
                            cameraSwitchRequested = true;
                            Logger.error(TAG, "Change camera!");
                            switchCamera();
                        }
                        break;

                    default:
                        mPlayingContent.setText(R.string.loading_more);
                        break;
                }

                // Every event, handled or not, is logged with its message from the bundle, so the
                // bundle must not be null.
                Logger.error(TAG, event + "------>" + bundle.getString(TXLiveConstants.EVT_MSG));
            }
            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });


        // URLs starting with "rtmp" are played as RTMP live streams, anything else as FLV live
        // streams; switchCamera uses the same rule.
        if (currentCamera.getLive().startsWith("rtmp")) {
            player.startPlay(currentCamera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else {
            player.startPlay(currentCamera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        }

        // Brought in front of the player view so the price and balance panel is not covered by the
        // video.
        mMoneyInfoLayout.bringToFront();
        mMoneyInfoLayout.setVisibility(View.VISIBLE);
    }

    //初始化直播间下部分
    private void initAdditionalInfo(DisplayMetrics outMetrics) {
        // The info panel takes the screen height minus 80.2222dp, so it fills the space below the
        // top bar when scrolled up.
        ViewGroup.LayoutParams layoutParams = mAdditionalInfo.getLayoutParams();
        layoutParams.height = outMetrics.heightPixels - AppUtils.dpToPx(getApplicationContext(), 80.2222f);
        mAdditionalInfo.setLayoutParams(layoutParams);

        //初始化ViewPager
        initViewPager();
    }

    //禁止滚动详情页
    private void disableScrollTouch() {
        // A listener that returns true consumes every touch, so the scroll view cannot be dragged
        // while a game runs; enableScrollTouch removes it.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    //恢复滚动详情页
    private void enableScrollTouch() {
        mScrollView.setOnTouchListener(null);
    }

    private void initViewPager() {
        // A limit of 2 keeps both tab pages alive while the other is visible, so switching tabs
        // does not rebuild the fragments.
        mAdditionalViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        imageUrls = new ArrayList<>();
        // The goods images are copied into a new list before being handed to the images fragment.
        imageUrls.addAll(roomInfo.getGoodsInfo().getImages());

        imagesFragment = ToyAdditionalImagesFragment.newInstance(imageUrls);
        imagesFragment.setListener(this);

        winnerFragment = ToyAdditionalWinnerRecordFragment.newInstance(roomInfo.getRoomInfo().getId());
        winnerFragment.setListener(this);

        // The order of addFragment calls sets the tab order: goods details first, winner records
        // second.
        pagerAdapter.addFragment(imagesFragment, getResources().getString(R.string.tab_toy_detail_title));
        pagerAdapter.addFragment(winnerFragment, getResources().getString(R.string.tab_winner_record_title));
        mAdditionalViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, using the titles given to
        // addFragment.
        mTabs.setupWithViewPager(mAdditionalViewPager);

        mAdditionalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //绑定事件
    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        // Back, play, camera, charge and show buttons go to onClick; GO and the four joystick
        // images get touch listeners because they react to press and release separately.
        mBackButton.setOnClickListener(this);

        mPlayButton.setOnClickListener(this);

        //夹取指令
        mGoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press sends anything; releasing just restores the normal image.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_pressed));

                        //游戏不在进行时才发射指令
                        if (!gameRunning) {
                            // Clears any running control executor so no direction races the grab
                            // command.
                            cancelControlTimer();
                            playSound(soundIds.get(SOUND_GO));//播放GO!提示音
                            // The grab pack's control value is the one read from
                            // AppPreferences, not one of the DIRECTION_* strings.
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(AppPreferences.getInstance().getGrabControl())));
                            // Stopping the countdown here means its onFinish cannot send a second
                            // grab.
                            stopCountdown();

                            // From here the joystick Handler ignores presses and the GO button
                            // sends nothing until gameRunning is set false again when a new game
                            // is initialised.
                            gameRunning = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_normal));

                        break;
                }
                // Returning true claims the whole gesture, so the image swap on release is
                // delivered to this listener.
                return true;
            }
        });

        //摇杆touch
        controlTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // One listener serves all four joystick buttons, telling them apart by view id for
                // both the pressed image and the direction.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (v.getId()) {
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_pressed));
                                break;
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_pressed));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_pressed));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_pressed));
                                break;
                        }

                        //停止定时线程
                        cancelControlTimer();

                        //激活摇杆,立即触发相应touch方法
                        sendHandlerMessage(v.getId());

                        // sendHandlerMessage only queues the message, so this flag is already true
                        // when the Handler reads it, even though it is set after the call.
                        controlActive = true;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        switch (v.getId()) {
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_normal));
                                break;
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_normal));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_normal));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_normal));
                                break;
                        }

                        // Clearing the flag makes the Handler drop any press still queued, so a
                        // quick tap cannot send its direction after release.
                        controlActive = false;

                        //停止摇杆定时访问线程
                        cancelControlTimer();

                        // STOP is sent only outside a grab and only when the text in
                        // WSManager.lastMessage does not already contain "stop", which avoids
                        // repeating it.
                        if (!gameRunning && !WSManager.lastMessage.contains(DIRECTION_STOP)) {
                            //抬起时发送一次STOP
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(DIRECTION_STOP)));
                        }

                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        //绑定摇杆事件
        mUpButton.setOnTouchListener(controlTouchListener);
        mDownButton.setOnTouchListener(controlTouchListener);
        mLeftButton.setOnTouchListener(controlTouchListener);
        mRightButton.setOnTouchListener(controlTouchListener);

        //摄像头切换保持层级在最顶
        mChangeButton.bringToFront();
        // Pressing camera change goes through onClick to switchCamera, which returns immediately
        // when switching is disabled.
        mChangeButton.setOnClickListener(this);
        // Registers for user info changes so the balance and free plays refresh; onDestroy removes
        // the listener.
        UserManager.getInstance().addListener(this);

        mToCharge.setOnClickListener(this);

        mShowBtn.setOnClickListener(this);
    }

    //控制指令防抖
    private boolean checkClickInterval() {
        // With presses at 1000 ms and 1200 ms the second is refused, 200 being under 350, and
        // lastClickTime stays 1000; a press at 1400 ms is accepted and becomes the new reference.
        if ((System.currentTimeMillis() - lastClickTime) < CLICK_INTERVAL_MS) {
            return false;
        }

        lastClickTime = System.currentTimeMillis();
        return true;
    }

    //发送控制消息
    private void sendHandlerMessage(int resourceId) {
        // Message.obtain reuses a pooled Message; what carries the view id the Handler switches
        // on.
        Message msg = Message.obtain();
        msg.what = resourceId;
        handler.sendMessage(msg);
    }

    //停止定时访问线程
    private void cancelControlTimer() {
        // Safe to call repeatedly: after the first shutdown the field is null and later calls do
        // nothing.
        if (controlExecutor != null) {
            controlExecutor.shutdownNow();
            controlExecutor = null;
        }
    }

    //刷新排队状态(排队人数/我的排队号/可订阅/免费抓取剩余数)
    private void refreshQueueState() {
        // The waiting panel shows exactly when the playing panel is not visible, so result
        // handlers must hide mPlaying before calling this.
        if (mPlaying.getVisibility() == View.VISIBLE) {
            mWaiting.setVisibility(View.GONE);
        } else {
            mWaiting.setVisibility(View.VISIBLE);
        }

        //有人排队或机器占用时显示排队人数
        if (roomInfo.getRoomInfo().getRoomStat().getQueuingNumber() != 0 || roomInfo.getRoomInfo().getRoomStat().getStatus() == 1) {
            // A non-empty queue or a machine with status 1 shows the subscribe image and the queue
            // length; otherwise the play image shows and the queue text is hidden.
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.current_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getQueuingNumber())));
            mQueueInfo.setVisibility(View.VISIBLE);
        } else {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
            mQueueInfo.setVisibility(View.GONE);
            // Restores this activity as the click handler, replacing the anonymous cancel listener
            // that updateQueueButton may have installed.
            mPlayButton.setOnClickListener(this);
        }

        //已订阅
        if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() > 0) {
            // A queue position above 0 means the user is already waiting, which overrides the
            // image and text chosen above with the unsubscribe button and that position.
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.my_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex())));
            mQueueInfo.setVisibility(View.VISIBLE);
        }

        //免费抓取
        refreshFreePlays();
    }

    //免费抓取次数
    private void refreshFreePlays() {
        // With free plays left the counter shows their number, but the layout stays hidden while a
        // game is on screen.
        if (UserManager.getInstance().getUserInfo().free_grab > 0) {
            mFreePlaysLayout.setVisibility(View.VISIBLE);

            mFreePlaysNumber.setText(UserManager.getInstance().getUserInfo().free_grab + "");

            if (mPlaying.getVisibility() == View.VISIBLE) {
                mFreePlaysLayout.setVisibility(View.GONE);
            } else {
                mFreePlaysLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mFreePlaysLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the buttons bound to this activity; unlisted ids do nothing.
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.change_cam:

                switchCamera();
                break;

            case R.id.show_btn:
                showPlayerShowDialog();
                break;

            case R.id.to_play:
                // A queue index of -1, which resetQueueStat writes, means not queued, so the press
                // joins; any other value cancels.
                if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() == -1) {
                    subscribeQueue();
                } else {
                    cancelSubscribe();
                }
                break;

            case R.id.to_charge:
                //充值
                WebActivity.start(this, 2, getResources().getString(R.string.recharge_title), UserManager.getInstance().getRechargeUrl());
                // Opens the recharge page in WebActivity with the URL UserManager provides.
                break;
            default:
                break;
        }
    }

    private void showPlayerShowDialog() {
        // Created once and reused; it is only added again when not already attached, so repeated
        // taps show at most one dialog.
        if (playerShowDialog == null) {
            playerShowDialog = PlayerShowDialogFragment.newInstance(roomInfo.getGoodsInfo().getId());
        }

        if (!playerShowDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(playerShowDialog, "show").commitAllowingStateLoss();
        }
    }

    //切换摄像头
    private void switchCamera() {
        //固定摄像头时直接返回
        if (cameraFixed) {
            // Keeps the top-only or single-camera setup on its current stream, including the
            // automatic switch from a read failure.
            return;
        }

        // The index wraps at the list size: with three cameras it goes 0, 1, 2, then back to 0.
        cameraIndex++;

        if (cameraIndex == roomInfo.getMachineInfo().getCamera().size()) {
            cameraIndex = 0;
        }

        currentCamera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);
        Logger.info(TAG, "Current camera:" + currentCamera.getLocation() + "--->" + currentCamera.getLive());

        if (currentCamera.getLive().startsWith("rtmp")) {
            player.startPlay(currentCamera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else {
            player.startPlay(currentCamera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        }

        // The spinner stays until the new stream reports PLAY_EVT_PLAY_BEGIN.
        mLoading.setVisibility(View.VISIBLE);

        Logger.error(TAG, "Camera changed!");
    }

    //取消预约
    private void cancelSubscribe() {
        // Asks the server to leave the queue; on success the local room status is reset and the
        // play button handler restored, on failure the server message is shown in a toast.
        AppApi.cancelGame(roomInfo.getRoomInfo().getId(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                // The reply body is parsed before the lifecycle check, and an empty or unparseable
                // body yielding null skips the reset.
                roomStat = new Gson().fromJson(body, RoomInfo.RoomInfoBean.RoomStatBean.class);

                if (isDestroyed() || isFinishing() || roomStat == null) {
                    return;
                }

                // resetQueueStat writes index -1, so the next play press joins the queue instead
                // of cancelling.
                resetQueueStat();
                mPlayButton.setOnClickListener(PlayActivity.this);

                Logger.info(TAG, "取消预约成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                //取消预约失败
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //订阅
    private void subscribeQueue() {
        //余额小于单次抓取价格且免费抓取次数为0无法订阅
        if ((Integer.valueOf(UserManager.getInstance().getUserInfo().total_coin) < (Integer.valueOf(roomInfo.getGoodsInfo().getCoin())))
                && UserManager.getInstance().getUserInfo().free_grab <= 0) {
            // Joining is refused only when the coins are below the price and no free plays remain:
            // 15 coins, price 20 and no free play opens recharge, while one free play lets the
            // join proceed.
            Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.need_charge, Toast.LENGTH_SHORT).show();
            WebActivity.start(PlayActivity.this, 2, getResources().getString(R.string.recharge_title), UserManager.getInstance().getRechargeUrl());
        } else {
            // The waiting dialog cannot be cancelled by the user; it is removed by
            // dismissWaitingDialog after the reply, an init reply or the 3-second timeout.
            waitingDialog = new LoadingDialogFragment();
            waitingDialog.setCancelable(false);
            waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

            if (!waitingDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(waitingDialog, "waiting").commitAllowingStateLoss();
            }
            // Joins the queue; a reply index of 0 means the user is at the head and can start at
            // once, any other index is a place in line.
            AppApi.joinGameQueue(roomInfo.getRoomInfo().getId(), new ResponseCallback() {
                @Override
                public void onSuccess(int code, String msg, String body) {
                    QueueInfo queueInfo = new Gson().fromJson(body, QueueInfo.class);
                    //位于队首时直接初始化游戏
                    if (queueInfo.getMyQueuingIndex() == 0) {

                        // At the head the gameInit pack is sent straight away and the game flags
                        // are cleared so GO works again; the dialog remains until a game message
                        // or the timeout.
                        WSManager.getInstance().send(new Gson().toJson(buildInitPack()));
                        updateQueueButton();
                        gameRunning = false;
                        gameInitialized = false;

                        // If no game message arrives within 3 seconds the waiting dialog is
                        // closed, but the queue state is left as it is.
                        scheduleQueueTimeout();

                    } else {
                        //非队首记录排队信息
                        currentOrder = queueInfo;

                        //获取队列后隐藏Waiting提示
                        dismissWaitingDialog();

                        //刷新排队按钮状态
                        mQueueInfo.setText(String.format(Locale.getDefault(), getString(R.string.my_queue_info), String.valueOf(queueInfo.getMyQueuingIndex())));
                        updateQueueButton();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    //关闭Waiting弹框
                    dismissWaitingDialog();
                    // On failure the dialog is closed and the server message is shown; no queue
                    // state changes.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //3秒内未收到游戏消息则关闭等待框
    private void scheduleQueueTimeout() {
        // Posting through a view runs the check on the main thread after 3000 ms; the check is
        // skipped when a game message came first or the screen is closing.
        mAdditionalInfo.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameInitialized) {
                    return;
                }

                if (isDestroyed() || isFinishing()) {
                    return;
                }

                dismissWaitingDialog();
            }
        }, 3000);
    }

    //刷新预约按钮状态
    private void updateQueueButton() {

        // The button follows the type of currentOrder: a QueueInfo gives the unsubscribe image and
        // position, an OrderInfo the play image with no queue text, and anything else changes
        // nothing.
        if (currentOrder instanceof QueueInfo) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
            // This anonymous listener stays until refreshQueueState or cancelSubscribe puts this
            // activity back as the click handler.
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cancelSubscribe();
                }
            });
            mQueueInfo.setText(String.format(Locale.getDefault(), getString(R.string.my_queue_info), String.valueOf(((QueueInfo) currentOrder).getMyQueuingIndex())));
            mQueueInfo.setVisibility(View.VISIBLE);
        } else if (currentOrder instanceof OrderInfo) {
            // After gameInitOK the order is an OrderInfo, so the queue position is no longer
            // shown.
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
            mQueueInfo.setVisibility(View.GONE);
        }
    }

    //关闭等待弹框
    private void dismissWaitingDialog() {
        // Only removes a dialog that is attached, so it is harmless when no dialog was ever shown
        // or it was already removed.
        if (waitingDialog != null && waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(waitingDialog).commitAllowingStateLoss();
        }
    }

    //倒计时
    private void startCountdown() {
        // Counts down the game time and grabs automatically when it ends without a grab.
        mPlayCounter.setVisibility(View.VISIBLE);
        // game_end is a number of seconds held as text: "30" gives 30000 ms, ticking every 100 ms
        // so the whole-second display changes without visible delay.
        countdownTimer = new CountDownTimer(Integer.valueOf(roomInfo.getGameInfo().getGame_end()) * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29950 ms shows as 29 and the final second
                // displays as 0.
                mPlayCounter.setText(String.format(Locale.getDefault(), getString(R.string.counter), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {

                // When time runs out any control executor is stopped before deciding whether a
                // grab is still needed.
                cancelControlTimer();

                // The grab is sent only if the user has not pressed GO, so one game produces at
                // most one grab from this path and the button together.
                if (!gameRunning) {
                    //播放GO!提示音
                    playSound(soundIds.get(SOUND_GO));

                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(AppPreferences.getInstance().getGrabControl())));

                    gameRunning = true;
                    stopCountdown();
                }
            }
        };

        countdownTimer.start();
    }

    //停止倒计时
    private void stopCountdown() {
        // Hides the counter and cancels the timer; safe when no timer exists, as after GO or a
        // result has already stopped it.
        mPlayCounter.setVisibility(View.GONE);

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing the user info triggers onUserInfoChanged, updating the balance and free plays
        // after returning, for example from the recharge page.
        UserManager.getInstance().refreshUserInfo();

        //连接房间
        joinRoom();

        //自动进入排队
        switch (fromType) {
            // The automatic action runs once: fromType is changed to REQUEST_PLAY afterwards so
            // later resumes only rejoin the room.
            case PlayActivity.FROM_SUBSCRIBE:
                //订阅
                subscribeQueue();

                //刷新
                fromType = PlayActivity.REQUEST_PLAY;
                break;

            case PlayActivity.FROM_RETRY:
                //重试
                subscribeQueue();

                //刷新
                fromType = PlayActivity.REQUEST_PLAY;
                break;

            // Entering from a waiting state skips the REST queue request and sends gameInit
            // directly.
            case PlayActivity.FROM_WAITING:
                //进房等待
                enterQueueFromLaunch();

                fromType = PlayActivity.REQUEST_PLAY;
                break;
            default:
                break;
        }

        //恢复BGM
        playBgm();

        // Resumes effect streams paused in onPause.
        soundPool.autoResume();
    }

    /**
     * 进房后以队首身份直接初始化游戏
     */
    private void enterQueueFromLaunch() {
        //初始化
        waitingDialog = new LoadingDialogFragment();
        // The same sequence as the head-of-queue branch in subscribeQueue: show the
        // non-cancellable dialog, send gameInit, refresh the button, clear the game flags and
        // start the 3-second timeout.
        waitingDialog.setCancelable(false);
        //设置显示与主题
        waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        if (!waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(waitingDialog, "waiting").commitAllowingStateLoss();
        }

        //发送游戏初始化指令
        WSManager.getInstance().send(new Gson().toJson(buildInitPack()));
        updateQueueButton();
        gameRunning = false;
        gameInitialized = false;

        scheduleQueueTimeout();
    }

    @Override
    protected void onPause() {
        // Stops socket messages from reaching this screen while paused; onResume registers it
        // again through joinRoom.
        WSManager.getInstance().removeCallback(this);
        soundPool.autoPause();

        // Music is only paused here; onResume's playBgm replaces the player with a new random
        // track rather than resuming this one.
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            bgmPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the user listener first stops balance updates from touching views during
        // teardown.
        UserManager.getInstance().removeListener(this);

        player.stopPlay(true); // true代表清除最后一帧画面
        // Releases the video view's resources after the player has stopped drawing into it.
        mVideoView.onDestroy();
        // A game countdown still running stops with the room.
        stopCountdown();
        // After release the pool cannot play, so no effect may be triggered once destruction
        // begins.
        soundPool.release();
        if (bgmPlayer != null) {
            bgmPlayer.stop();
            bgmPlayer.release();
        }

        super.onDestroy();
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A null user info means the user is no longer available, so the screen closes instead of
        // showing stale data.
        if (userInfo == null) {
            finish();
            return;
        }

        // Updates the balance from the new user info, then re-evaluates free plays, which stay
        // hidden while a game is on screen.
        mBalance.setText(String.format(getString(R.string.detail_balance), userInfo.total_coin));
        //显示金币情况
        refreshFreePlays();
    }

    @Override
    public void fullScrollUp() {
        // Making the scroll view focusable and giving it focus before fullScroll lets the scroll
        // to the top take effect.
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.requestFocus();
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void onSocketMessage(int type, String data) {
        // Every incoming message is logged with its type before dispatch.
        Logger.error(TAG, "type:" + type + "data:" + data);

        switch (type) {
            case WSManager.CODE_SUCCESS:
                //返回正确结果
                String action = new JsonParser().parse(data).getAsJsonObject().get("action").getAsString();
                // Room-level actions are handled here; any other action is treated as a game
                // message.
                switch (action) {
                    case "broadcast":
                        // Broadcast messages become a floating notification in one of the two bars
                        // added to the root frame.
                        NotificationHelper.getInstance(PlayActivity.this).showMessageBar(PlayActivity.this, new Gson().fromJson(data, NotificationData.class), leftNotification, rightNotification);
                        break;

                    case "userWait":
                        // The server offers the user their turn in a dialog, and the local queue
                        // status is cleared because the user is no longer waiting in line.
                        showQueueDialog(new Gson().fromJson(data, QueueOkInfo.class));
                        resetQueueStat();
                        break;

                    case "userList":
                        try {
                            // The user list is nested in the message's "data" field; a JSON error
                            // there is only logged.
                            String arrInfo = new JSONObject(data).optString("data");
                            RoomArrInfo arrInfoNew = new Gson().fromJson(arrInfo, RoomArrInfo.class);
                            // Updates apply only after the REST list has loaded and only for the
                            // same room id, so messages for other rooms are ignored.
                            if (arrInfoNew != null && !TextUtils.isEmpty(arrInfoNew.getRoomId()) && roomUsers != null) {
                                if (arrInfoNew.getRoomId().equals(roomUsers.getRoomId())) {
                                    roomUsers = arrInfoNew;
                                    // The room status carried by the user list replaces the local
                                    // one, so queue length and machine status refresh along with
                                    // the member row.
                                    roomInfo.getRoomInfo().setRoomStat(roomUsers.getRoomStat());
                                    refreshQueueState();
                                    updateRoomUsers();
                                }
                            }
                        } catch (JSONException e) {
                            Logger.error(TAG, e.getMessage());
                        }
                        break;

                    // Actions not listed above are passed on as game messages, including ones
                    // handleGameMessage does not recognise.
                    default:

                        //处理游戏中状态
                        handleGameMessage(data);
                        break;
                }

                break;

            // Socket errors are only logged; no state changes.
            case WSManager.CODE_FAILURE:
                //出错返回
                Logger.info(TAG, "WebSocket exception");
                break;

            default:
                break;
        }
    }

    /**
     * Handle Grab status
     */
    private void handleGameMessage(String data) {
        // Set before any filtering, so a game message for another user or room also stops the
        // 3-second timeout from closing the waiting dialog.
        gameInitialized = true;

        //获得返回数据的action值
        String action = new JsonParser().parse(data).getAsJsonObject().get("action").getAsString();

        //根据不同的值
        switch (action) {
            //游戏初始化完成, 点击GO!可夹取
            case ACTION_GAME_INIT_OK:
                GameResponseInfo initOkInfo = new Gson().fromJson(data, GameResponseInfo.class);
                // Each game reply is acted on only when both its room id and user id match this
                // room and the current user; all others return after logging.
                if (!(initOkInfo.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())) ||
                        !(initOkInfo.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id))) {
                    Logger.error(TAG, "GAME_INIT_OK---->不是当前房间,不处理!");
                 return;
                }

                //降低BGM音量
                if (bgmPlayer != null) {
                    // Music drops to 0.3 while a game runs; every result case raises it back to
                    // 0.5.
                    bgmPlayer.setVolume(0.3f, 0.3f);
                }

                Logger.error(TAG, "GAME_INIT_OK");
                //刷新用户信息
                UserManager.getInstance().refreshUserInfo();

                // Storing the OrderInfo is what lets buildControlPack read the room, device code
                // and token for every direction and grab.
                currentOrder = new Gson().fromJson(data, OrderInfo.class);

                // Switches from the waiting layout to the playing layout: price and free plays
                // hidden, the current user's name and avatar shown.
                mMoneyInfoLayout.setVisibility(View.GONE);

                mFreePlaysLayout.setVisibility(View.GONE);
                mPlayingLayout.setVisibility(View.VISIBLE);

                //关闭Waiting弹框
                dismissWaitingDialog();

                // Focus moves to the player mask, then the page scrolls to the top and is locked
                // so the controls stay in view.
                mPlayerMaskLayout.setFocusable(true);
                mPlayerMaskLayout.setFocusableInTouchMode(true);
                mPlayerMaskLayout.requestFocus();

                scrollToTop();
                disableScrollTouch();

                AppUtils.loadActivityImage(PlayActivity.this, UserManager.getInstance().getUserInfo().avatar, mPlayingMemberIcon);

                mPlayingMemberNickName.setText(UserManager.getInstance().getUserInfo().nickname);

                mPlaying.setVisibility(View.VISIBLE);

                //清除排队状态
                resetQueueStat();

                //开始倒计时
                startCountdown();

                // The player-show button is hidden during the game and shown again by each result
                // or init error.
                setShowBtnVisible(false);

                break;

            //游戏初始化失败（终端通信失败）
            case ACTION_GAME_INIT_ERROR:

                // Init failure closes the waiting dialog and shows a connection toast; queue state
                // and layout are left unchanged.
                GameResponseInfo initFailInfo = new Gson().fromJson(data, GameResponseInfo.class);
                if (!(initFailInfo.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())) ||
                        !(initFailInfo.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id))) {
                    Logger.error(TAG, "GAME_INIT_ERROR---->不是当前房间,不处理!");
                    return;
                }



                Logger.error(TAG, "GAME_INIT_ERROR");
                dismissWaitingDialog();

                String failReason = new JsonParser().parse(data).getAsJsonObject().get("info").getAsString();

                Toast.makeText(getApplicationContext(), R.string.connect_fail_tip, Toast.LENGTH_SHORT).show();

                setShowBtnVisible(true);

                break;

            //游戏胜利
            case ACTION_PRIZE_YES:
                // A win plays the win sound, restores the waiting layout and shows the result
                // dialog with claim and play-again actions.
                final CatchResult yesResult = new Gson().fromJson(data, CatchResult.class);
                if (!(yesResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())) ||
                        !(yesResult.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id))) {
                    Logger.error(TAG, "GAME_WIN---->不是当前房间,不处理!");
                    return;
                }

                //播放WIN!提示音
                playSound(soundIds.get(SOUND_WIN));

                Logger.error(TAG, "GAME_WIN");
                // mPlaying is hidden before refreshQueueState runs, so that method shows the
                // waiting panel again.
                mPlaying.setVisibility(View.GONE);

                mMoneyInfoLayout.bringToFront();
                mMoneyInfoLayout.setVisibility(View.VISIBLE);

                mFreePlaysLayout.setVisibility(View.VISIBLE);

                // Unlocks the scroll view that was locked when the game started.
                enableScrollTouch();
                refreshQueueState();

                mPlayingLayout.setVisibility(View.GONE);

                // The dialog type passed here is 1 for a win, 2 for a loss and 3 for an error. The
                // field is replaced by each result.
                resultDialog = CatchResultDialogFragment.newInstance(1, roomInfo);
                resultDialog.setStyle(CatchResultDialogFragment.STYLE_NO_TITLE, 0);
                // Play again removes the dialog and joins the queue; claim opens WinActivity and
                // stores the prize token.
                resultDialog.setResultListener(new CatchResultDialogFragment.ResultListener() {
                    @Override
                    public void onPlayAgain() {
                        if (resultDialog.isAdded()) {
                            getSupportFragmentManager().beginTransaction().remove(resultDialog).commitAllowingStateLoss();
                        }

                        //再来一次 - 订阅
                        subscribeQueue();
                    }

                    @Override
                    public void onClaimPrize() {
                        openWinActivity();

                        //保存本次夹中的token
                        AppPreferences.getInstance().setLastSuccessGameToken(yesResult.getData().getToken());
                    }
                });

                // The dialog is added only while the activity exists and only when not already
                // attached, committing even if state was saved.
                if (!isDestroyed() && !resultDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(resultDialog, "result").commitAllowingStateLoss();
                }

                //停止倒计时
                stopCountdown();

                // Restores the normal music volume lowered at gameInitOK.
                if (bgmPlayer != null) {
                    bgmPlayer.setVolume(0.5f, 0.5f);
                }

                //显示玩家秀按钮
                setShowBtnVisible(true);

                break;

            //游戏失败
            case ACTION_PRIZE_NO:
                // A loss mirrors the win path with the lose sound, and its dialog offers only play
                // again.
                final CatchResult noResult = new Gson().fromJson(data, CatchResult.class);
                if (!(noResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())) ||
                        !(noResult.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id))) {
                    Logger.error(TAG, "GAME_LOSE---->不是当前房间,不处理!");
                    return;
                }

                //播放LOSE!提示音
                playSound(soundIds.get(SOUND_LOSE));

                Logger.error(TAG, "GAME_LOSE");
                mPlaying.setVisibility(View.GONE);

                mMoneyInfoLayout.bringToFront();
                mMoneyInfoLayout.setVisibility(View.VISIBLE);

                mFreePlaysLayout.setVisibility(View.VISIBLE);

                enableScrollTouch();
                refreshQueueState();

                mPlayingLayout.setVisibility(View.GONE);

                resultDialog = CatchResultDialogFragment.newInstance(2, roomInfo);
                resultDialog.setStyle(CatchResultDialogFragment.STYLE_NO_TITLE, 0);
                resultDialog.setResultListener(new CatchResultDialogFragment.ResultListener() {
                    @Override
                    public void onPlayAgain() {
                        //再来一次 - 订阅
                        subscribeQueue();
                    }

                    @Override
                    public void onClaimPrize() {

                    }
                });

                if (!isDestroyed() && !resultDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(resultDialog, "result").commitAllowingStateLoss();
                }

                //停止倒计时
                stopCountdown();

                if (bgmPlayer != null) {
                    bgmPlayer.setVolume(0.5f, 0.5f);
                }

                //显示玩家秀按钮
                setShowBtnVisible(true);

                break;

            //游戏出错(终端无响应)
            case ACTION_GAME_ERROR:
                // An error from the machine restores the waiting layout like a result but plays no
                // sound, and its dialog offers no actions.
                final CatchResult errorResult = new Gson().fromJson(data, CatchResult.class);
                if (!(errorResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())) ||
                        !(errorResult.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id))) {
                    Logger.error(TAG, "GAME_ERROR---->不是当前房间,不处理!");
                    return;
                }

                Logger.error(TAG, "GAME_ERROR");
                mPlaying.setVisibility(View.GONE);
                mMoneyInfoLayout.bringToFront();
                mMoneyInfoLayout.setVisibility(View.VISIBLE);

                mFreePlaysLayout.setVisibility(View.VISIBLE);

                enableScrollTouch();
                refreshQueueState();

                mPlayingLayout.setVisibility(View.GONE);

                // Both listener methods are empty, so the error dialog's buttons trigger nothing
                // here.
                resultDialog = CatchResultDialogFragment.newInstance(3, roomInfo);
                resultDialog.setStyle(CatchResultDialogFragment.STYLE_NO_TITLE, 0);
                resultDialog.setResultListener(new CatchResultDialogFragment.ResultListener() {
                    @Override
                    public void onPlayAgain() {
                    }

                    @Override
                    public void onClaimPrize() {

                    }
                });

                if (!isDestroyed() && !resultDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(resultDialog, "result").commitAllowingStateLoss();
                }

                //停止倒计时
                stopCountdown();

                if (bgmPlayer != null) {
                    bgmPlayer.setVolume(0.5f, 0.5f);
                }

                //显示玩家秀按钮
                setShowBtnVisible(true);

                break;
        }
    }

    /**
     * Opens the prize screen; the win dialog's claim action saves the token after this call.
     */
    private void openWinActivity() {
        WinActivity.start(this);
    }

    /**
     * Plays one effect unless game effects are switched off; it receives a SoundPool id from
     * soundIds, not a SOUND_* key.
     */
    private void playSound(int voiceId) {
        //未开启游戏音效时不播放
        if (!AppPreferences.getInstance().isGameEffectOn()) {
            return;
        }

        // Both channels play at half volume with priority 1, loop 0 so it plays once, at normal
        // rate 1.
        soundPool.play(voiceId, 0.5f, 0.5f, 1, 0, 1);
    }

    /**
     * Posting the scroll makes it run after pending layout, so it is not undone by a layout pass
     * that follows.
     */
    public void scrollToTop() {
        mScrollView.post(new Runnable() {
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * The tag "queue" prevents a second dialog while one is attached; a new fragment is still
     * built each call and simply discarded in that case.
     */
    private void showQueueDialog(QueueOkInfo okInfo) {
        QueueDialogFragment queueDialogFragment = QueueDialogFragment.newInstance(okInfo);
        queueDialogFragment.setStyle(QueueDialogFragment.STYLE_NO_TITLE, 0);
        queueDialogFragment.setCallback(this);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queueDialogFragment, "queue").commitAllowingStateLoss();
        }
    }

    //创建摇杆指令
    private ControlPack buildControlPack(String direction) {
        // The cast requires currentOrder to hold the OrderInfo stored at gameInitOK; room id,
        // device code and token come from that order.
        OrderInfo orderInfo = (OrderInfo) currentOrder;

        ControlPack pack = new ControlPack();
        pack.setAction("gameControl");
        pack.setFrom("androidClient");
        pack.setTo("appServer");
        pack.setSendAt(System.currentTimeMillis());
        pack.setSignType("md5");
        pack.setSign("");

        ControlPack.DataBean data = new ControlPack.DataBean();
        data.setUserId(UserManager.getInstance().getUserInfo().id);
        data.setRoomId(orderInfo.getData().getRoomId());
        data.setDeviceCode(orderInfo.getData().getDeviceCode());
        data.setToken(orderInfo.getData().getToken());
        data.setControl(direction);

        pack.setData(data);
        pack.setCode(0);
        pack.setInfo("");

        return pack;
    }

    //创建游戏初始化pack
    private HeadPack buildInitPack() {
        // The gameInit pack carries only the current user id and room id; the server's reply then
        // arrives through onSocketMessage.
        HeadPack pack = new HeadPack();
        pack.setAction("gameInit");
        pack.setFrom("androidClient");
        pack.setTo("appServer");
        pack.setSendAt(System.currentTimeMillis());
        pack.setSignType("md5");
        pack.setSign("");

        HeadPack.DataBean data = new HeadPack.DataBean();
        data.setUserId(UserManager.getInstance().getUserInfo().id);
        data.setRoomId(roomInfo.getRoomInfo().getId());

        pack.setData(data);
        pack.setCode(0);
        pack.setInfo("");

        return pack;
    }

    //清除我的排队号
    private void resetQueueStat() {
        // Marks the machine free with an empty queue and index -1, then refreshes the buttons, so
        // the next play press joins the queue.
        RoomInfo.RoomInfoBean.RoomStatBean roomStat = new RoomInfo.RoomInfoBean.RoomStatBean();
        roomStat.setStatus(0);
        roomStat.setMyQueuingIndex(-1);
        roomStat.setQueuingNumber(0);
        roomInfo.getRoomInfo().setRoomStat(roomStat);

        refreshQueueState();
    }

    //初始化预览
    private void showPreview() {
        //不支持预览的商品
        if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
            return;
        }

        // Only goods with a preview image show the slide-in preview; the others skip both this and
        // hidePreview.
        AppUtils.loadPreviewImage(this, roomInfo.getGoodsInfo().getPreview(), mGoodsImg);
        mPreviewBg.setVisibility(View.VISIBLE);
        mPreviewText.setText(roomInfo.getGoodsInfo().getName());

        // Set before the animation starts so a PLAY_EVT_PLAY_BEGIN arriving during the slide-in
        // cannot hide it halfway.
        previewAnimating = true;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The preview stays 4 seconds after sliding in; if the video has not started by
                // then, hidePreview returns and the later PLAY_EVT_PLAY_BEGIN hides it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewAnimating = false;
                        hidePreview();
                    }
                }, 4000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The animation starts before the layout becomes visible, so it plays from its first
        // frame.
        mPreviewLayout.startAnimation(animation);
        mPreviewLayout.setVisibility(View.VISIBLE);
    }

    //隐藏预览
    private void hidePreview() {
        //不支持预览的商品
        if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
            return;
        }

        //动画进行中或视频未开始播放时不执行
        if (previewAnimating || !playStarted) {
            // Hiding waits for both the end of the display time and the start of video, whichever
            // comes later.
            return;
        }

        // Setting the flag again keeps later play-begin events from starting the exit animation a
        // second time.
        previewAnimating = true;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_top);
        mPreviewLayout.startAnimation(animation);
        mPreviewLayout.setVisibility(View.GONE);
        mPreviewBg.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        // Closing the turn dialog clears the local queue status so the play button joins again.
        resetQueueStat();
    }

    @Override
    public int getCurrentRoomId() {
        // The room id is held as text and parsed to an int for the queue dialog.
        return Integer.valueOf(roomInfo.getRoomInfo().getId());
    }

    @Override
    public void onAlreadyJoined() {
        // When the dialog reports the user is already in a queue, joining is sent again for this
        // room.
        subscribeQueue();
    }

    @Override
    public void onLeaveCurrent() {
        // Leaving the current room closes this screen.
        finish();
    }
}
