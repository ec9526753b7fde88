/*
 * Robolectric tests that drive the claw-machine app's home, machine list, room, lottery and push
 * screens. The app talks to an HTTP server whose base URL comes from the catchtoy.server system
 * property, and to a game WebSocket owned by WSManager. Most tests sign in, call openSocket, open
 * a screen through AppFlow, and then check views or the frames recorded in the static sent list.
 * Messages from the server are injected with server, which calls WSManager.dispatch directly.
 * WSManager's static callback list and socket outlive a test, so openSocket clears them first and
 * closeSocket clears them after each test.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.pridatra.catchtoy.activity.BindInviteCodeActivity;
import com.pridatra.catchtoy.activity.MachinesActivity;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.MainActivityOld;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.activity.ProfileActivity;
import com.pridatra.catchtoy.activity.ShareActivity;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.activity.TabMainActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.activity.WinActivity;
import com.pridatra.catchtoy.bean.LotteryInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.fragment.CatchResultDialogFragment;
import com.pridatra.catchtoy.fragment.MachinesFragment;
import com.pridatra.catchtoy.fragment.PlayerShowDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.WinDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.network.websocket.SendThread;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Machine lists and playing a machine against the stand-in's HTTP and WebSocket: what a player does there,
 * then the rules the game rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /** The texts the app put on the game socket, in order. */
    private static final List<String> sent = new CopyOnWriteArrayList<>();

    /**
     * JUnit makes a new PlayTest for each test method, so each test drives the app through its own
     * AppFlow, while sent and WSManager's state are static and shared.
     */
    private final AppFlow flow = new AppFlow();

    @Test
    public void homeToyListsItsMachinesAndATapOpensTheRoom() throws Exception {
        AppFlow.signIn("Mia");
        Activity home = flow.follow(AppFlow.launcherIntent(), 6);
        click(home, "Pink Bunny");
        flow.run(2);
        // The toy's header and all three machine rows, including their Idle and Stopped states,
        // must be on screen before any row is tapped.
        assertTrue(AppFlow.texts(home).containsAll(Arrays.asList("Machines: 3", "20 coins per play",
                "Machine 1", "Machine 2", "Machine 3", "Idle", "Stopped")));
        RecyclerView machines = (RecyclerView) home.findViewById(R.id.machines_list);
        // Rows are tapped by position. The third row is the stopped machine, so tapping it only
        // toasts the stop text and opens nothing.
        machines.getChildAt(2).performClick();
        assertEquals(home.getString(R.string.stop), ShadowToast.getTextOfLatestToast());
        machines.getChildAt(1).performClick();
        Activity play = flow.run(3);
        assertEquals(PlayActivity.class, play.getClass());
        // The room the second row opened is read back from the parcelable extra PlayActivity
        // received, and its id must be 202.
        RoomInfo room = play.getIntent().getParcelableExtra(PlayActivity.EXTRA_ROOM_INFO);
        assertEquals("202", room.getRoomInfo().getId());
    }

    @Test
    public void theHomeMachineListListensOnceAndOnlyWhileItIsShown() throws Exception {
        AppFlow.signIn("Rio");
        // Cleared so that only the callbacks registered by the screens this test opens are
        // counted.
        callbacks().clear();
        Activity home = flow.follow(AppFlow.launcherIntent(), 6);
        click(home, "Pink Bunny");
        flow.run(2);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_home_bottom);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        flow.run(1);
        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        flow.run(1);
        // The machine list should be registered exactly once, and back then unregisters it,
        // leaving zero.
        assertEquals(1, listeningMachineLists());
        home.onBackPressed();
        flow.run(1);
        assertEquals(0, listeningMachineLists());
    }

    @Test
    public void machinesScreenShowsTheToyOrItsEmptyView() throws Exception {
        AppFlow.signIn("Noa");
        openSocket();
        Activity bunny = flow.follow(machines("12", "Pink Bunny", 20), 3);
        assertTrue(AppFlow.texts(bunny).containsAll(Arrays.asList("Pink Bunny", "20 coins per play", "Machine 3")));
        assertFalse(bunny.findViewById(R.id.data_empty).isShown());
        // Toy 99 has no machines at the server, so the same screen shows its empty view instead of
        // a list.
        Activity none = flow.follow(machines("99", "Gone", 5), 3);
        assertTrue(none.findViewById(R.id.data_empty).isShown());
    }

    @Test
    public void watchingARoomShowsItsStreamMembersTabsAndShows() throws Exception {
        AppFlow.signIn("Ivy");
        UserManager.getInstance().refreshSession();
        openSocket();
        Activity play = openRoom("301", PlayActivity.REQUEST_PLAY);
        View loading = play.findViewById(R.id.loading);
        assertFalse("the stream began", loading.isShown());
        // Switching the camera restarts the stream, so the loading view shows again until one more
        // run of the app lets it begin.
        play.findViewById(R.id.change_cam).performClick();
        assertTrue(loading.isShown());
        flow.run(1);
        assertFalse(loading.isShown());
        assertTrue(AppFlow.texts(play).contains("1 watching"));

        // The server reports a player at the machine and two watchers. The room shows the player's
        // nickname and a count of 2 taken from userCount.
        server("userList", "{\"roomId\":\"301\",\"roomStat\":{\"status\":1,\"queuingNumber\":0,\"myQueuingIndex\":-1},"
                + "\"inuseUser\":{\"id\":7,\"avatar\":\"\",\"nickname\":\"Rex\"},\"userCount\":2,\"userList\":[{\"avatar\":\"\"},{\"avatar\":\"\"}]}");
        flow.run(1);
        assertTrue(AppFlow.texts(play).containsAll(Arrays.asList("Rex", "2 watching")));

        // The watcher avatars list holds one item per userList entry: two here.
        assertEquals(2, count(play, R.id.image_recycler_view));
        // The expected number of winners is asked of the server itself, so the record list is
        // checked against whatever grab list the server holds.
        int winners = new JSONObject(AppFlow.post("/appv1/room/grab-list", "roomId", "301"))
                .getJSONObject("data").getJSONArray("grabList").length();
        assertEquals(winners, count(play, R.id.record_recycler_view));

        play.findViewById(R.id.show_btn).performClick();
        flow.run(2);
        assertTrue(texts(fragment(play, PlayerShowDialogFragment.class).getView())
                .contains("The robot machine is tricky, but worth it."));
        play.findViewById(R.id.to_charge).performClick();
        assertEquals(WebActivity.class, flow.run(2).getClass());

        // Room 401 has a single camera, so its switch button must be hidden.
        assertFalse("one camera, no switch", openRoom("401", PlayActivity.REQUEST_PLAY).findViewById(R.id.change_cam).isShown());
    }

    @Test
    public void aShowPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        AppFlow.signIn("Gil");
        UserManager.getInstance().refreshSession();
        openSocket();
        // Ten shows for goods 22 are submitted with the signed-in token, so the show list has more
        // than one page.
        for (int i = 0; i < 10; i++) {
            AppFlow.post("/appv2/show/submit", "t", token(), "goods_id", "22", "content", "Cat " + i,
                    "image0", System.getProperty("catchtoy.server") + "/img/show-cat-1.png");
        }
        // Page 2's length is read before the failure is set up, giving the number of items the
        // second page should add.
        int second = new JSONObject(AppFlow.post("/appv2/show/index", "page", "2", "goods_id", "22"))
                .getJSONObject("data").getJSONArray("showList").length();
        Activity play = openRoom("401", PlayActivity.REQUEST_PLAY);
        play.findViewById(R.id.show_btn).performClick();
        flow.run(2);
        RecyclerView shows = (RecyclerView) fragment(play, PlayerShowDialogFragment.class).getView()
                .findViewById(R.id.rv_player_list);
        // From here the server fails the show index path, so the first scroll to the end gets an
        // error instead of page 2.
        AppFlow.post("/stand-in/fail", "path", "/appv2/show/index");
        // Each pass scrolls to the top and then to the last item, so the list sees a fresh scroll
        // to its end. The first pass meets the failure and the second must ask for the same page
        // again.
        for (int i = 0; i < 2; i++) {
            shows.scrollToPosition(0);
            flow.run(1);
            shows.smoothScrollToPosition(shows.getAdapter().getItemCount() - 1);
            flow.run(2);
        }
        // For example, if page 2 holds 3 items, the list must hold 13. Fewer means the failed page
        // was never fetched again; more means it was added twice.
        assertEquals(10 + second, shows.getAdapter().getItemCount());
    }

    @Test
    public void aTurnOnAnyScreenOpensTheQueueDialogAndPlayEntersTheRoom() throws Exception {
        // The dialog's countdown ring is an animation: let it run on the app's clock instead of at once.
        ShadowChoreographer.setPaused(true);
        // A second player, known only to the server, is signed in to stand ahead of this user in
        // room 201's line.
        String other = otherUser("Bo");
        AppFlow.signIn("Ada");
        openSocket();
        Activity screen = flow.follow(machines("12", "Pink Bunny", 20), 3);
        // The other player queues first and this user second. The other then cancels, which leaves
        // this user first in line while the machines screen is showing.
        AppFlow.post("/appv1/room/game-queue", "t", other, "roomId", "201");
        AppFlow.post("/appv1/room/game-queue", "t", token(), "roomId", "201");
        AppFlow.post("/appv1/room/game-cancel", "t", other, "roomId", "201");
        flow.run(1);
        QueueDialogFragment dialog = fragment(screen, QueueDialogFragment.class);
        assertNotNull("Ada's turn", dialog);
        // Pressing play in the queue dialog must open PlayActivity and start a game there, which
        // the playing view shows.
        dialog.getView().findViewById(R.id.to_play).performClick();
        Activity play = flow.run(4);
        assertEquals(PlayActivity.class, play.getClass());
        assertTrue("queued again and the game began", play.findViewById(R.id.playing).isShown());
        grab(play);
    }

    @Test
    public void cancellingATurnPutsTheRoomBackToIdleAtOnce() throws Exception {
        ShadowChoreographer.setPaused(true);
        String other = otherUser("Wes");
        AppFlow.signIn("Xia");
        UserManager.getInstance().refreshSession();
        openSocket();
        Activity play = openRoom("302", PlayActivity.REQUEST_PLAY);
        ImageView button = (ImageView) play.findViewById(R.id.to_play);
        // Another player queues at room 302, so this user's play button queues instead of starting
        // a game.
        AppFlow.post("/appv1/room/game-queue", "t", other, "roomId", "302");
        flow.run(1);
        button.performClick();
        flow.run(1);
        // The other player's cancel gives this user the turn, which opens the queue dialog. The
        // line still counts one.
        AppFlow.post("/appv1/room/game-cancel", "t", other, "roomId", "302");
        flow.run(1);
        assertEquals("1 in the queue", ((TextView) play.findViewById(R.id.queue_info)).getText().toString());
        // No run of the app follows the cancel click, so the button's image and the hidden queue
        // text must change within the click itself.
        fragment(play, QueueDialogFragment.class).getView().findViewById(R.id.cancel).performClick();
        assertImage(R.drawable.button_play_background_selector, button);
        assertFalse(play.findViewById(R.id.queue_info).isShown());
    }

    @Test
    public void aSecondTurnMessageOpensNoSecondQueueDialogOnAnyScreen() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppFlow.signIn("Uma");
        openSocket();
        // The room's data field is kept as a JSON string and turned into a RoomInfo with Gson for
        // the PlayActivity intent.
        String room = new JSONObject(AppFlow.post("/appv1/room/machine", "t", token(), "roomId", "302")).getString("data");
        Intent[] screens = {machines("12", "Pink Bunny", 20),
                new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra(PlayActivity.EXTRA_FROM, 1)
                        .putExtra(PlayActivity.EXTRA_ROOM_INFO, new Gson().fromJson(room, RoomInfo.class)),
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                        .putExtra(WebActivity.EXTRA_URL, System.getProperty("catchtoy.server") + "/pages/help"),
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), WinActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class),
                new Intent(RuntimeEnvironment.getApplication(), MainActivityOld.class),
                new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), BindInviteCodeActivity.class)};
        // Each screen class is built straight from its intent with Robolectric, and the same two
        // turn messages are sent to it.
        for (Intent intent : screens) {
            // Cleared so that a screen from the previous pass cannot also react to these messages.
            callbacks().clear();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            flow.run(1);
            // A turn at one machine, then a while later one at another.
            server("userWait", "{\"roomId\":\"302\",\"contestId\":\"0\",\"waitUser\":10}");
            flow.run(1);
            server("userWait", "{\"roomId\":\"401\",\"contestId\":\"0\",\"waitUser\":10}");
            flow.run(1);
            int queueDialogs = 0;
            // Queue dialogs are counted by their "queue" tag in the fragment manager. Two turn
            // messages, one for room 302 and one for 401, must leave exactly one.
            for (Fragment fragment : ((FragmentActivity) screen.get()).getSupportFragmentManager().getFragments()) {
                queueDialogs += "queue".equals(fragment.getTag()) ? 1 : 0;
            }
            assertEquals(intent.getComponent().getShortClassName(), 1, queueDialogs);
            // The screen is torn down before the next one is built, so only one screen is live
            // during each pass.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aGameSteersWithThePadAndEndsWithTheGrab() throws Exception {
        AppFlow.signIn("Kai");
        openSocket();
        // Opened as from a subscription, the room goes straight into a game, so the playing and
        // counter views are shown at once.
        Activity play = openRoom("101", PlayActivity.FROM_SUBSCRIBE);
        assertTrue(play.findViewById(R.id.playing).isShown());
        assertTrue(play.findViewById(R.id.counter).isShown());
        View up = play.findViewById(R.id.control_up);
        // A press, a run of the app, then two releases. Only the first release may send a stop, so
        // the frames are up, stop and the grab's go.
        touch(up, MotionEvent.ACTION_DOWN);
        flow.run(1);
        touch(up, MotionEvent.ACTION_UP);
        touch(up, MotionEvent.ACTION_UP);
        grab(play);
        assertEquals(Arrays.asList("up", "stop", "go"), controls());
        assertNotNull(fragment(play, CatchResultDialogFragment.class));
    }

    @Test
    public void resultsOpenTheirDialogAndPlayAgainQueuesAgain() throws Exception {
        // The server is told to make this game's prize a loss, so the grab ends in the lost
        // result.
        AppFlow.post("/stand-in/prize", "rule", "no");
        String userId = AppFlow.signIn("Lu");
        openSocket();
        Activity play = openRoom("202", PlayActivity.FROM_SUBSCRIBE);
        grab(play);
        View lost = fragment(play, CatchResultDialogFragment.class).getView();
        // The dialog's shown texts are compared in depth-first order, so the order of the message
        // and both buttons matters.
        assertEquals(Arrays.asList("So close! Try again?", "Play again", "Close"), texts(lost));
        // Play again must queue again and start a new game in the same room.
        lost.findViewById(R.id.play_again).performClick();
        flow.run(3);
        assertTrue("a new game", play.findViewById(R.id.playing).isShown());

        // From here the server awards the prize, so the next grab ends in the won result, whose
        // second button claims the prize.
        AppFlow.post("/stand-in/prize", "rule", "yes");
        grab(play);
        View won = fragment(play, CatchResultDialogFragment.class).getView();
        assertEquals(Arrays.asList("You caught it!", "Play again", "Claim prize"), texts(won));
        won.findViewById(R.id.claim_prize).performClick();
        assertEquals(WinActivity.class, flow.run(2).getClass());
        // The data token of the last frame the app sent must be the one saved as the last
        // successful game token.
        String token = new JSONObject(sent.get(sent.size() - 1)).getJSONObject("data").getString("token");
        assertEquals(token, AppPreferences.getInstance().getLastSuccessGameToken());

        // A gameError for that same room, user and token replaces the result with the
        // machine-error dialog, which has only a close button.
        server("gameError", "{\"roomId\":\"202\",\"userId\":\"" + userId + "\",\"token\":\"" + token + "\"}");
        flow.run(1);
        assertEquals(Arrays.asList("The machine did not respond", "Close"),
                texts(fragment(play, CatchResultDialogFragment.class).getView()));
    }

    @Test
    public void lotteryStopsOnTheServersPrizeAndItsDialogCloses() throws Exception {
        // A won game gives a draw, so the lottery screen can be reached through the claim button.
        AppFlow.post("/stand-in/prize", "rule", "yes");
        AppFlow.signIn("Sol");
        openSocket();
        Activity play = openRoom("302", PlayActivity.FROM_SUBSCRIBE);
        grab(play);
        fragment(play, CatchResultDialogFragment.class).getView().findViewById(R.id.claim_prize).performClick();
        Activity win = flow.run(2);
        GridView grid = (GridView) win.findViewById(R.id.grid_win);
        assertEquals(9, grid.getCount());
        win.findViewById(R.id.go).performClick();
        // After the spin, exactly one cell is marked selected, and it is item 0, which is the
        // prize the server chose for this draw.
        flow.run(8);
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals("the first draw's prize is the first item", i == 0 ? 1 : 0,
                    ((LotteryInfo.DataBean) grid.getAdapter().getItem(i)).getSelected());
        }
        View prize = fragment(win, WinDialogFragment.class).getView();
        assertTrue(texts(prize).contains("You got 5 coins!"));
        // The first dialog's button asks for another draw. With none left, the next dialog says
        // so, and its button finishes the screen.
        prize.findViewById(R.id.win_btn).performClick();
        flow.run(2);
        View none = fragment(win, WinDialogFragment.class).getView();
        assertTrue(texts(none).contains("No draws left: catch a toy to get one."));
        none.findViewById(R.id.win_btn).performClick();
        assertTrue(win.isFinishing());
    }

    @Test
    public void aRecycledLotteryCellShowsItsOwnPrize() throws Exception {
        AppFlow.post("/stand-in/prize", "rule", "yes");
        AppFlow.signIn("Tam");
        openSocket();
        grab(openRoom("302", PlayActivity.FROM_SUBSCRIBE));
        // The lottery screen is built directly, without the claim button, after a won game.
        ActivityController<WinActivity> win = Robolectric.buildActivity(WinActivity.class).setup();
        flow.run(2);
        GridView grid = (GridView) win.get().findViewById(R.id.grid_win);
        // A cell given back for another prize shows that prize's picture.
        BaseAdapter cells = (BaseAdapter) grid.getAdapter();
        // The view made for position 0 is handed back as the convert view for position 1, as a
        // grid does when it recycles a cell.
        View cell = cells.getView(1, cells.getView(0, null, grid), grid);
        // The object kept as the icon's tag has a private model field, read by reflection. It must
        // hold item 1's image and not item 0's.
        Object request = cell.findViewById(R.id.icon_win).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(((LotteryInfo.DataBean) cells.getItem(1)).getImage(), model.get(request));
    }

    @Test
    public void aBroadcastShowsItsBarOnItsSideForAWhile() throws Exception {
        AppFlow.signIn("Bea");
        openSocket();
        Activity screen = flow.follow(machines("11", "Teddy Bear", 10), 2);
        String image = System.getProperty("catchtoy.server") + "/img/goods-11.png";
        // A type 1 broadcast is built from an image, a text and a second image, and must show as
        // one bar of three children with an image at each end.
        server("broadcast", "{\"type\":1,\"message\":[{\"type\":2,\"content\":\"" + image + "\"},"
                + "{\"type\":0,\"content\":\"Zed caught Teddy Bear\"},{\"type\":1,\"content\":\"" + image + "\"}]}");
        flow.run(1);
        ViewGroup bar = (ViewGroup) find(screen.getWindow().getDecorView(), "Zed caught Teddy Bear").getParent();
        // Type 1 bars are placed at the left, while the type 2 bar below is placed at the right.
        assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        assertEquals(3, bar.getChildCount());
        assertTrue(bar.getChildAt(0) instanceof ImageView && bar.getChildAt(2) instanceof ImageView);
        server("broadcast", "{\"type\":2,\"message\":[{\"type\":0,\"content\":\"Top up today\"}]}");
        flow.run(1);
        bar = (ViewGroup) find(screen.getWindow().getDecorView(), "Top up today").getParent();
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        // After four more runs of the app both bars must be gone from the screen.
        flow.run(4);
        assertFalse(AppFlow.texts(screen).contains("Zed caught Teddy Bear"));
        assertFalse(AppFlow.texts(screen).contains("Top up today"));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheApp() throws Exception {
        // The helper keeps the first Context it is given for the process; this test's app is a new one.
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, push("{\"toCode\":1}", null));
        // The notification with id 0 carries a PendingIntent, and Robolectric's shadow exposes the
        // intent it will start.
        Intent opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        // The message's custom JSON becomes the push_data extra unchanged.
        assertEquals("{\"toCode\":1}", opens.getStringExtra("push_data"));
        // Tapped while the app runs, the splash opens again and keeps the one game socket.
        openSocket();
        WebSocket open = socket();
        // The notification's intent is started again as the splash screen while the socket is
        // open. The socket must be the same object afterwards.
        Robolectric.buildActivity(StartActivity.class, opens).setup();
        assertSame(open, socket());

        String image = System.getProperty("catchtoy.server") + "/img/goods-12.png";
        // With an image, the notification is posted later, so the old notification with code 1
        // still shows for a while.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, push("{\"toCode\":2}", image));
        // The image comes first; the notification is posted when it has loaded.
        for (int i = 0; i < 40 && opens.getStringExtra("push_data").contains("1"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        }
        // Code 2 opens TabMainActivity, where code 1 opened the splash screen.
        assertEquals(TabMainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("{\"toCode\":2}", opens.getStringExtra("push_data"));

        // An animated image (a GIF) is posted as well.
        String gif = "data:image/gif;base64,R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==";
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, push("{\"toCode\":3}", gif));
        // Waits the same way until the notification for code 3 replaces the one for code 2.
        for (int i = 0; i < 40 && opens.getStringExtra("push_data").contains("2"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        }
        assertEquals("{\"toCode\":3}", opens.getStringExtra("push_data"));
    }

    @Test
    public void backLeavesTheRoomAndTheSocketStaysForTheNextScreen() throws Exception {
        AppFlow.signIn("Ned");
        openSocket();
        Activity play = openRoom("401", PlayActivity.REQUEST_PLAY);
        // The back button finishes the room screen.
        play.findViewById(R.id.back_button).performClick();
        assertTrue(play.isFinishing());
        flow.follow(machines("22", "Lucky Cat", 15), 2);
        // The same socket must still be open for the machines screen that follows.
        assertTrue(socket().isOpen());
        // Exactly two frames: entering room 401 and then the goods 22 list. Leaving the room sent
        // nothing on the socket.
        assertEquals(2, sent.size());
        assertTrue(sent.get(1).contains("\"roomCode\":\"goods:22\""));
    }

    // ---- the rules ----

    @Test
    public void aGrabGoesOncePerGameAndEveryTenthIsGo2() throws Exception {
        AppFlow.signIn("Gus");
        openSocket();
        // Reading the grab control four times must not change it, so the getter does not count
        // grabs.
        for (int i = 0; i < 4; i++) {
            assertEquals("go", AppPreferences.getInstance().getGrabControl());
        }
        Activity play = openRoom("201", PlayActivity.FROM_SUBSCRIBE);
        grab(play);
        // After a grab the getter still answers go, while this game's grab frame carried go2, as
        // the check below shows.
        assertEquals("go", AppPreferences.getInstance().getGrabControl());
        // The grab again, as go, and a move after it, all with the game's token: none is sent.
        String grab = sent.get(sent.size() - 1);
        WSManager.getInstance().send(grab);
        WSManager.getInstance().send(grab.replace("\"go2\"", "\"go\""));
        WSManager.getInstance().send(grab.replace("\"go2\"", "\"left\""));
        flow.run(1);
        // Only the original grab reaches the socket, so the sender drops every control for a game
        // that has already grabbed.
        assertEquals(Arrays.asList("go2"), controls());
    }

    @Test
    public void theRightCameraTurnsThePadAQuarter() throws Exception {
        AppFlow.signIn("Rita");
        openSocket();
        Activity play = openRoom("101", PlayActivity.FROM_SUBSCRIBE);
        // Switching to the other camera turns the pad a quarter, so each direction is sent as
        // another.
        play.findViewById(R.id.change_cam).performClick();
        flow.run(1);
        for (int pad : new int[]{R.id.control_up, R.id.control_down, R.id.control_left, R.id.control_right}) {
            touch(play.findViewById(pad), MotionEvent.ACTION_DOWN);
            flow.run(1);
            touch(play.findViewById(pad), MotionEvent.ACTION_UP);
        }
        grab(play);
        List<String> moves = controls();
        // Stops and the grab are removed, leaving only moves. Up, down, left and right must send
        // left, right, down and up.
        moves.removeAll(Arrays.asList("stop", "go"));
        assertEquals(Arrays.asList("left", "right", "down", "up"), moves);
    }

    @Test
    public void theQueueButtonFollowsTheLineAndAsksForCoins() throws Exception {
        String other = otherUser("Vic");
        AppFlow.signIn("Uma");
        UserManager.getInstance().refreshSession();
        openSocket();
        Activity play = openRoom("302", PlayActivity.REQUEST_PLAY);
        ImageView button = (ImageView) play.findViewById(R.id.to_play);
        TextView info = (TextView) play.findViewById(R.id.queue_info);
        // With nobody playing, the button shows the play image and no queue text.
        assertImage(R.drawable.button_play_background_selector, button);
        assertFalse(info.isShown());

        AppFlow.post("/appv1/room/game-queue", "t", other, "roomId", "302");
        flow.run(1);
        // Once another player is in line, the button shows the subscribe image and the text counts
        // the line.
        assertImage(R.drawable.button_subscribe_background_selector, button);
        assertEquals("1 in the queue", info.getText().toString());
        button.performClick();
        flow.run(1);
        // After the click this user is in line: the unsubscribe image, and the user's own place in
        // the text.
        assertImage(R.drawable.button_un_subscribe_background_selector, button);
        assertEquals("You are number 1 in the queue", info.getText().toString());
        button.performClick();
        flow.run(1);
        // A second click leaves the line. The server then reports -1 as this user's place.
        assertEquals(-1, new JSONObject(AppFlow.post("/appv1/room/user-list", "t", token(), "roomId", "302"))
                .getJSONObject("data").getJSONObject("roomStat").getInt("myQueuingIndex"));
        // With the other player gone too, the button goes back to the play image.
        AppFlow.post("/appv1/room/game-cancel", "t", other, "roomId", "302");
        flow.run(1);
        assertImage(R.drawable.button_play_background_selector, button);

        // With the balance set to 5 coins, pressing play only toasts the need-charge text and
        // opens the web page to buy coins.
        AppFlow.post("/stand-in/coins", "t", token(), "coins", "5");
        Activity poor = openRoom("302", PlayActivity.REQUEST_PLAY);
        poor.findViewById(R.id.to_play).performClick();
        assertEquals(poor.getString(R.string.need_charge), ShadowToast.getTextOfLatestToast());
        assertEquals(WebActivity.class, flow.run(2).getClass());
    }

    @Test
    public void gameMessagesCountOnlyForThisRoomAndUser() throws Exception {
        String userId = AppFlow.signIn("Eli");
        openSocket();
        Activity play = openRoom("401", PlayActivity.REQUEST_PLAY);
        // Every message below shares the device code and token and differs only in room and user.
        String game = ",\"deviceCode\":\"machine-401\",\"token\":\"t-1\"}";
        // Three messages that must be ignored: this user's start at room 402, and another user's
        // start and win at room 401.
        server("gameInitOK", "{\"roomId\":\"402\",\"userId\":\"" + userId + "\"" + game);
        server("gameInitOK", "{\"roomId\":\"401\",\"userId\":\"1\"" + game);
        server("prizeYes", "{\"roomId\":\"401\",\"userId\":\"1\"" + game);
        flow.run(1);
        assertFalse(play.findViewById(R.id.playing).isShown());
        assertNull(fragment(play, CatchResultDialogFragment.class));
        // Only a start for this room and this user shows the playing view.
        server("gameInitOK", "{\"roomId\":\"401\",\"userId\":\"" + userId + "\"" + game);
        flow.run(1);
        assertTrue(play.findViewById(R.id.playing).isShown());
    }

    @Test
    public void aNicknameWithControlInItEntersTheRoom() throws Exception {
        AppFlow.signIn("Remote control Rex");
        openSocket();
        openRoom("401", PlayActivity.REQUEST_PLAY);
        // The nickname contains the word control, yet the first frame sent is still the entry to
        // room 401.
        assertTrue(sent.get(0).contains("\"roomCode\":\"room:401\""));
    }

    @Test
    public void socketMessagesArriveWhileScreensComeAndGoAndAnErrorCodeToasts() throws Exception {
        openSocket();
        // The socket's private listener is read by reflection, so messages can be handed to it on
        // another thread as the socket would.
        Field field = WSManager.class.getDeclaredField("listener");
        field.setAccessible(true);
        final WebSocketAdapter reader = (WebSocketAdapter) field.get(WSManager.getInstance());
        final WebSocket socket = socket();
        final Throwable[] failure = new Throwable[1];
        // The socket's own thread hands the messages on while screens add and remove themselves.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 20000; i++) {
                        reader.onTextMessage(socket, "{\"action\":\"goods\",\"code\":0,\"info\":\"\",\"data\":{}}");
                    }
                    reader.onTextMessage(socket, "{\"action\":\"gameInit\",\"code\":1,\"info\":\"busy\"}");
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        WSManager.ManagerCallback screen = new WSManager.ManagerCallback() {
            @Override
            public void onSocketMessage(int code, String message) {
            }
        };
        thread.start();
        // The main thread keeps adding and removing a callback for as long as the reader thread is
        // running.
        while (thread.isAlive()) {
            WSManager.getInstance().addCallback(screen);
            WSManager.getInstance().removeCallback(screen);
        }
        // The message of the assert is the kept throwable's text, so a failure shows what the
        // reader thread hit.
        assertNull(String.valueOf(failure[0]), failure[0]);
        // The error code's toast is posted to the main looper, so it is run before the toast is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_exception_data),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSpareSocketTriesFiveTimesInAllAndNotAfterClose() throws Exception {
        // The port was handed out by the system and then closed, so nothing listens on it and each
        // connection fails.
        ServerSocket refused = new ServerSocket(0);
        refused.close();
        AtomicInteger failures = new AtomicInteger();
        // Each failure posts one reconnect. Five failures in all means the first try and four
        // retries, after which the thread asks no more.
        sendThread(refused.getLocalPort(), failures, true);
        flow.run(10);
        assertEquals(5, failures.get());

        AtomicInteger closedFailures = new AtomicInteger();
        SendThread closed = sendThread(refused.getLocalPort(), closedFailures, false);
        flow.run(1);
        // A reconnect followed at once by close must not try again: only the first failure is
        // counted.
        closed.reconnect();
        closed.close();
        flow.run(3);
        assertEquals(1, closedFailures.get());
    }

    // ---- helpers ----

    /** No screen of this test listens any more, and its socket is closed, so none hears the next test. */
    @After
    public void closeSocket() throws Exception {
        // Clearing the callbacks and closing the socket here keeps one test's screens and frames
        // out of the next.
        callbacks().clear();
        WSManager.getInstance().close();
    }

    /** How many machine lists hear the game socket. */
    private static int listeningMachineLists() throws Exception {
        int count = 0;
        for (Object callback : callbacks()) {
            // Entries are WeakReferences. A reference whose screen has been collected gives null
            // and is not counted.
            if (((WeakReference<?>) callback).get() instanceof MachinesFragment) {
                count++;
            }
        }
        return count;
    }

    /** Opens the game socket as the splash does, and records what the app sends on it. */
    private static void openSocket() throws Exception {
        callbacks().clear();
        // The last message kept by the manager is reset before connecting, so nothing from an
        // earlier test is replayed.
        WSManager.lastMessage = null;
        WSManager.getInstance().connect();
        // Waits at most 100 times 50 ms, about 5 s of real time, for the socket to open.
        for (int i = 0; i < 100 && !socket().isOpen(); i++) {
            Thread.sleep(50);
        }
        // The list is cleared and the recorder added only after the socket has opened, so only
        // frames sent after this point are recorded.
        sent.clear();
        socket().addListener(new WebSocketAdapter() {
            @Override
            public void onFrameSent(WebSocket websocket, WebSocketFrame frame) {
                // Only text frames are kept; control and binary frames are skipped.
                if (frame.isTextFrame()) {
                    sent.add(frame.getPayloadText());
                }
            }
        });
    }

    private static WebSocket socket() throws Exception {
        // The socket is a private field, read by reflection each time, so a new socket made by the
        // manager is seen.
        Field field = WSManager.class.getDeclaredField("webSocket");
        field.setAccessible(true);
        return (WebSocket) field.get(WSManager.getInstance());
    }

    private static List<?> callbacks() throws Exception {
        WSManager.getInstance();
        Field field = WSManager.class.getDeclaredField("callbacks");
        field.setAccessible(true);
        // The callback list is static, so the field is read with a null instance.
        return (List<?>) field.get(null);
    }

    /** A spare socket to the port, whose owner counts its failures and, if it reconnects, asks again after each. */
    private static SendThread sendThread(int port, final AtomicInteger failures, final boolean reconnects) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The one-element array lets the callback reach the thread it is being passed to while
        // that thread is still being built.
        final SendThread[] owned = new SendThread[1];
        owned[0] = new SendThread(new SendThread.SendCallback() {
            @Override
            public void onResult(int code, String error) {
                // Only failures are counted. Other result codes are ignored.
                if (code == WSManager.CODE_FAILURE) {
                    failures.incrementAndGet();
                    if (reconnects) {
                        // The reconnect is posted to the main looper rather than called in the
                        // callback, so runs of the app decide when each retry happens.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                owned[0].reconnect();
                            }
                        });
                    }
                }
            }
        }, "127.0.0.1", port);
        return owned[0];
    }

    /** A message from the server, handed on as the socket hands one. */
    private static void server(String action, String data) {
        // Wraps data in the envelope the app reads, with code 0 and an empty info, and dispatches
        // it with the success code without going through the socket.
        WSManager.dispatch(WSManager.CODE_SUCCESS, "{\"action\":\"" + action + "\",\"code\":0,\"info\":\"\",\"data\":" + data + "}");
    }

    /** The control values of the gameControl packs sent. */
    private static List<String> controls() throws Exception {
        List<String> controls = new ArrayList<>();
        for (String text : sent) {
            JSONObject pack = new JSONObject(text);
            // Frames for other actions, such as entering a room, are skipped. Moves, stops and
            // grabs all come from gameControl frames.
            if (pack.getString("action").equals("gameControl")) {
                controls.add(pack.getJSONObject("data").getString("control"));
            }
        }
        return controls;
    }

    private static String token() {
        return AppPreferences.getInstance().getAppToken();
    }

    /** Signs another player in at the stand-in only; returns the token. */
    private static String otherUser(String nickname) throws Exception {
        // The nanoTime suffix gives a different openid on each call, even when the same nickname
        // is reused.
        String openId = nickname + "-" + System.nanoTime();
        return new JSONObject(AppFlow.post("/appv1/login/login", "openid", openId, "unionid", openId, "nickname", nickname))
                .getJSONObject("data").getString("appToken");
    }

    /** Opens the room as the machine list (from 1) or the queue dialog (from 2) does. */
    private Activity openRoom(String roomId, int from) throws Exception {
        // The room's data field is kept as a JSON string and turned into a RoomInfo with Gson, as
        // the intent extra needs.
        String room = new JSONObject(AppFlow.post("/appv1/room/machine", "t", token(), "roomId", roomId)).getString("data");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra(PlayActivity.EXTRA_FROM, from)
                .putExtra(PlayActivity.EXTRA_ROOM_INFO, new Gson().fromJson(room, RoomInfo.class));
        return flow.follow(intent, 3);
    }

    private static Intent machines(String id, String name, int coin) {
        // The toy is made from JSON holding only its id, name and coin price, and is passed under
        // the "data" key.
        ToyInfo toy = ToyInfo.fromJsonString("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"coin\":" + coin + "}");
        return new Intent(RuntimeEnvironment.getApplication(), MachinesActivity.class).putExtra("data", toy);
    }

    /** Presses GO and waits for the result. */
    private void grab(Activity play) throws Exception {
        // Down and up are sent without a run of the app between them, as a quick tap. The two runs
        // that follow let the result arrive.
        touch(play.findViewById(R.id.go), MotionEvent.ACTION_DOWN);
        touch(play.findViewById(R.id.go), MotionEvent.ACTION_UP);
        flow.run(2);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the view's origin, with its down time and event time both set to
        // now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The matching text is often inside a row, so the search climbs parents until it reaches
        // the view that holds the click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView with the text, or null. */
    private static View find(View view, String text) {
        // A hidden view's whole subtree is skipped, so texts that are not on screen never match.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // Depth first in child order; the first match is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks the ancestors, so texts under a hidden parent are left out while the
        // walk continues. Order is depth first, which the list comparisons depend on.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A fragment that is being removed is skipped, so a dialog just dismissed is not
            // returned in place of the one that follows it.
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return (T) fragment;
            }
        }
        return null;
    }

    private static int count(Activity activity, int listId) {
        // Counts the adapter's items, not the rows laid out on screen.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static void assertImage(int drawable, ImageView view) {
        // The ImageView's drawable is compared by the resource id Robolectric records for it, so a
        // state selector is matched by its resource.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static UMessage push(String custom, String image) {
        UMessage message = new UMessage();
        message.title = "New toys";
        message.text = "Three new machines are open";
        message.ticker = "New toys";
        // The custom JSON becomes the notification's push_data extra. A null image posts the
        // notification at once.
        message.custom = custom;
        message.img = image;
        return message;
    }
}
