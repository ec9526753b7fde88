/*
 * Exercises the contest screens (list, detail, rooms and contest room) against the backend's fixed
 * set of contests. Tests reach the screens through a launcher intent with push_data, as a
 * notification would, or through intents built like the app's own from contest data fetched from
 * the backend. AppFlow follows the activities that open and returns the one in front. Tickets,
 * queues, failures and slow paths change shared backend state, so counts that other tests add to
 * are compared with live backend data. Views are checked through RecyclerView holders, drawable
 * resource ids and the shown texts the recursive texts helper collects.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.activity.contest.MatchDetailActivity;
import com.pridatra.catchtoy.activity.contest.MatchPlayActivity;
import com.pridatra.catchtoy.activity.contest.MatchRoomsActivity;
import com.pridatra.catchtoy.activity.contest.MatchesActivity;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contests against the stand-in, which has 14 contests (ids 1-14): 1 and 2 playing, 3 waiting for the
 * start, 4 and 5 in sign-up, 6 and 7 preheat, 8, 9, 12 and 14 ended (6), 10 and 13 ended (4), 11
 * canceled. Games and queues use rooms of their own: 1101 (contest 1), 1201 and 1202 (contest 2).
 */
@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    @Test
    public void contestListPagesRefreshesAndOpensTheCoinMarket() throws Exception {
        AppFlow.signIn("Lister");
        AppFlow flow = new AppFlow();
        // A push with toCode 6 opens the contest list; its first page holds 10 of the 14 contests.
        Activity list = flow.follow(push("{\"toCode\":6}"), 6);
        assertEquals(MatchesActivity.class, list.getClass());
        RecyclerView cards = list.findViewById(R.id.matches_list);
        assertEquals(10, cards.getAdapter().getItemCount());
        List<String> first = texts(cards.findViewHolderForAdapterPosition(0).itemView);
        // Card 0 is contest 1, which is playing; the status and title strings keep the trailing
        // spaces the card shows.
        assertEquals("游戏中  ", first.get(0));
        assertTrue(first.get(1), first.get(1).endsWith("10元专场  "));
        // Bonuses follow the tickets sold, which other tests add to: compare with the stand-in's contest.
        assertTrue(first.contains(contest("1").getRankBonus().getFirst() + " ") && first.contains("观看比赛"));
        // Scrolling to the end loads the last 4; every card's corner shows its status, recycled ones too.
        cards.smoothScrollToPosition(9);
        flow.run(2);
        assertEquals(14, cards.getAdapter().getItemCount());
        // Going backwards from the last card makes the RecyclerView reuse holders, so a stale
        // corner would show; cards 1-2 are playing, 3-7 (waiting, sign-up, preheat) use the
        // prepare corner, 8-14 the end corner.
        for (int i = 13; i >= 0; i--) {
            cards.scrollToPosition(i);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ImageView corner = cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.match_bg_part);
            int expected = i < 2 ? R.mipmap.match_bg_part_playing : i < 7 ? R.mipmap.match_bg_part_prepare : R.mipmap.match_bg_part_end;
            assertEquals("card " + (i + 1), expected, shadowOf(corner.getDrawable()).getCreatedFromResId());
        }
        // Pull to refresh starts again from page 1.
        refreshListener(list.findViewById(R.id.swipe_refresh_layout)).onRefresh();
        flow.run(2);
        assertEquals(10, cards.getAdapter().getItemCount());
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The coin market action opens WebActivity on bonusCashListUrl.
        toolbar.getMenu().findItem(R.id.action_coin_market).getActionView().performClick();
        Activity web = flow.run(2);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals(AppApi.bonusCashListUrl, web.getIntent().getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void contestDetailPushOpensTheDetailOnce() throws Exception {
        AppFlow.signIn("Pushed");
        AppFlow flow = new AppFlow();
        // A toCode 7 push carries the contest's JSON; the list opens first and the detail on top
        // of it, so the list is second from last.
        Activity detail = flow.follow(push(detailPush("4")), 6);
        assertEquals(MatchDetailActivity.class, detail.getClass());
        assertEquals(MatchesActivity.class, flow.opened.get(flow.opened.size() - 2).getClass());
        assertTrue(AppFlow.texts(detail).contains("Pink Bunny Cup #4"));
        // The list screen made again from the same intent (as after a restart) opens no second detail.
        flow.follow(flow.opened.get(flow.opened.size() - 2).getIntent(), 3);
        assertEquals(MatchesActivity.class, flow.front().getClass());
        assertEquals(1, count(flow, MatchDetailActivity.class));
    }

    @Test
    public void contestDetailShowsTheContestAndPagesItsRanks() throws Exception {
        AppFlow.signIn("Reader");
        AppFlow flow = new AppFlow();
        Activity list = flow.follow(push("{\"toCode\":6}"), 6);
        RecyclerView cards = list.findViewById(R.id.matches_list);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = flow.run(3);
        List<String> texts = AppFlow.texts(detail);
        MatchesData.ContestListBean contest = contest("1");
        MatchesData.ContestListBean.RankBonusBean bonus = contest.getRankBonus();
        assertTrue(texts.contains("Teddy Bear Cup #1"));
        // Text 3 holds the live ticket count over 50, read from the backend because other tests
        // buy tickets.
        assertTrue(texts.toString(), texts.get(3).contains(contest.getTicketCount() + "/50"));
        assertTrue(texts.contains(bonus.getFirst() + "\n" + bonus.getSecond() + "\n" + bonus.getThree() + "\n"
                + bonus.getFour() + "\n" + bonus.getFive()));
        assertTrue(texts.contains("观看比赛"));
        RecyclerView rows = detail.findViewById(R.id.users_list);
        // Position 0 is the header, so 11 is the header plus 10 ranks; reaching the last row loads
        // ten more, 21.
        assertEquals(11, rows.getAdapter().getItemCount());
        rows.scrollToPosition(4);
        flow.run(1);
        View third = rows.findViewHolderForAdapterPosition(3).itemView;
        View fourth = rows.findViewHolderForAdapterPosition(4).itemView;
        // The first three ranks show an image; rank 4 shows its number and a time of two-digit
        // minutes and seconds.
        assertEquals(View.VISIBLE, third.findViewById(R.id.rank_img).getVisibility());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.rank_text)).getText().toString());
        assertTrue(((TextView) fourth.findViewById(R.id.used_time)).getText().toString().matches("\\d\\d分\\d\\d秒"));
        rows.smoothScrollToPosition(10);
        flow.run(3);
        assertEquals(21, rows.getAdapter().getItemCount());
    }

    @Test
    public void ticketOrdersPayNothingAndARefusalToasts() throws Exception {
        // Contest 5 is in sign-up and the user has no ticket: neither pay button opens a screen or
        // toasts, and the ticket id stays 0; once the backend grants a ticket, the WeChat button
        // toasts the refusal.
        String me = AppFlow.signIn("Buyer");
        AppFlow flow = new AppFlow();
        Activity detail = flow.follow(detailIntent("5"), 3);
        detail.findViewById(R.id.wechat_pay).performClick();
        flow.run(2);
        detail.findViewById(R.id.ali_pay).performClick();
        flow.run(2);
        // WeChat isn't installed: its SDK opens nothing; Alipay's success does nothing; no ticket is paid.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, flow.opened.size());
        assertEquals("0", contest("5").getUserTicket().getId());
        AppFlow.post("/stand-in/ticket", "userId", me, "contestId", "5");
        detail.findViewById(R.id.wechat_pay).performClick();
        flow.run(2);
        assertEquals("You have a ticket for this contest already", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contestRoomsShowTheMachinesAndEnterAPlayingContestRoom() throws Exception {
        AppFlow.signIn("Visitor");
        AppFlow flow = new AppFlow();
        Activity detail = flow.follow(push(detailPush("2")), 6);
        detail.findViewById(R.id.playing_image).performClick();
        Activity rooms = flow.run(3);
        assertEquals(MatchRoomsActivity.class, rooms.getClass());
        assertTrue(AppFlow.texts(rooms).containsAll(java.util.Arrays.asList("Pink Bunny Cup #2", "报名费:20元",
                "Machine 1", "Machine 2", "Machine 3", "Stopped")));
        // The rooms screen's last websocket message must name roomCode goods:2.
        assertTrue(WSManager.lastMessage, WSManager.lastMessage.contains("\"roomCode\":\"goods:2\""));
        RecyclerView grid = rooms.findViewById(R.id.machines_list);
        // The third machine is stopped: clicking it toasts the stop string and stays on the rooms
        // screen, while the second machine opens the contest room with match_from 1 and the
        // not-signed-up status.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        flow.run(1);
        assertEquals(rooms.getString(R.string.stop), ShadowToast.getTextOfLatestToast());
        assertEquals(rooms, flow.front());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        Activity play = flow.run(3);
        assertEquals(MatchPlayActivity.class, play.getClass());
        assertEquals(1, play.getIntent().getIntExtra("match_from", 0));
        assertTrue(AppFlow.texts(play).contains("Pink Bunny Cup #2\n门票:20元(未报名)"));
    }

    @Test
    public void contestGameEndsWithTheRankDialog() throws Exception {
        // With a ticket for contest 1 the room shows the signed-up status; to_play shows the
        // playing panel and touching go ends the game.
        String me = AppFlow.signIn("Player");
        AppFlow.post("/stand-in/ticket", "userId", me, "contestId", "1");
        AppFlow flow = new AppFlow();
        Activity detail = flow.follow(push(detailPush("1")), 6);
        detail.findViewById(R.id.playing_image).performClick();
        Activity rooms = flow.run(3);
        ((RecyclerView) rooms.findViewById(R.id.machines_list)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.item_layout).performClick();
        Activity play = flow.run(3);
        assertTrue(AppFlow.texts(play).contains("Teddy Bear Cup #1\n状态:已报名"));
        play.findViewById(R.id.to_play).performClick();
        flow.run(3);
        assertEquals(View.VISIBLE, play.findViewById(R.id.playing).getVisibility());
        play.findViewById(R.id.go).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        flow.run(3);
        assertEquals(View.GONE, play.findViewById(R.id.playing).getVisibility());
        // After the game the panel hides, the rank and 1 of 5 plays show, and the rankDialog
        // fragment reports Played: 1/5.
        assertTrue(((TextView) play.findViewById(R.id.price)).getText().toString().startsWith("当前名次:第"));
        assertTrue(((TextView) play.findViewById(R.id.balance)).getText().toString().endsWith("已使用:1/5次"));
        Fragment dialog = ((FragmentActivity) play).getSupportFragmentManager().findFragmentByTag("rankDialog");
        String info = ((TextView) dialog.getView().findViewById(R.id.match_result_info)).getText().toString();
        assertTrue(info, info.endsWith("Played: 1/5"));
    }

    @Test
    public void queueTurnOnTheRoomsScreenOpensTheQueueDialogThatEntersTheContestRoom() throws Exception {
        // The dialog's countdown animation then runs on the app's clock.
        ShadowChoreographer.setPaused(true);
        String me = AppFlow.signIn("Waiter");
        AppFlow.post("/stand-in/ticket", "userId", me, "contestId", "2");
        AppFlow flow = new AppFlow();
        Activity detail = flow.follow(push(detailPush("2")), 6);
        detail.findViewById(R.id.playing_image).performClick();
        Activity rooms = flow.run(3);
        // Another user queues first and the signed-in user second in room 1201; when the other
        // cancels it is the user's turn and the rooms screen opens the queue dialog.
        String other = otherUser();
        AppFlow.post("/appv1/room/game-queue", "t", other, "roomId", "1201");
        AppFlow.post("/appv1/room/game-queue", "t", AppPreferences.getInstance().getAppToken(), "roomId", "1201");
        AppFlow.post("/appv1/room/game-cancel", "t", other, "roomId", "1201");
        flow.run(1);
        Fragment queue = ((FragmentActivity) rooms).getSupportFragmentManager().findFragmentByTag("queue");
        assertNotNull(queue);
        queue.getView().findViewById(R.id.to_play).performClick();
        // The dialog's to_play enters the contest room with match_from 2 and the game already
        // playing.
        Activity play = flow.run(4);
        assertEquals(MatchPlayActivity.class, play.getClass());
        assertEquals(2, play.getIntent().getIntExtra("match_from", 0));
        assertEquals(View.VISIBLE, play.findViewById(R.id.playing).getVisibility());
    }

    @Test
    public void statusPicksTheListAndThePanel() throws Exception {
        String me = AppFlow.signIn("Watcher");
        // Contest 4 gets a ticket, so it shows the checked-in panel rather than the sign-up panel
        // that contest 5 shows.
        AppFlow.post("/stand-in/ticket", "userId", me, "contestId", "4");
        // Contest, list header, status panel, its text (null: not read), rows (true check-ins, false ranks,
        // null none yet). Sign-up statuses and canceled list the tickets; the others rank the players.
        Object[][] cases = {
                {"1", R.id.prize_user_list_header, R.id.playing_layout, "观看比赛", false},
                {"3", R.id.check_in_user_list_header, R.id.prepare_layout, "游戏即将开始\n", true},
                {"4", R.id.check_in_user_list_header, R.id.checked_in_layout, "游戏即将开始\n", true},
                {"5", R.id.check_in_user_list_header, R.id.check_in_layout, null, true},
                {"6", R.id.check_in_user_list_header, R.id.prepare_layout, "报名即将开始\n", null},
                {"8", R.id.prize_user_list_header, R.id.end_and_cancel_layout, "已结束", false},
                {"10", R.id.prize_user_list_header, R.id.end_and_cancel_layout, "已结束", false},
                {"11", R.id.prize_user_list_header, R.id.end_and_cancel_layout, "已取消", true}};
        // Exactly one of the five panels must be visible in each case: the chosen one shown, the
        // other four not.
        int[] panels = {R.id.prepare_layout, R.id.check_in_layout, R.id.checked_in_layout, R.id.playing_layout,
                R.id.end_and_cancel_layout};
        for (Object[] c : cases) {
            String contest = "contest " + c[0];
            Activity detail = new AppFlow().follow(detailIntent((String) c[0]), 3);
            RecyclerView rows = detail.findViewById(R.id.users_list);
            View header = rows.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(contest, View.VISIBLE, header.findViewById((Integer) c[1]).getVisibility());
            for (int panel : panels) {
                assertEquals(contest, panel == (Integer) c[2], header.findViewById(panel).getVisibility() == View.VISIBLE);
            }
            if (c[3] != null) {
                assertTrue(contest, texts(header.findViewById((Integer) c[2])).get(0).startsWith((String) c[3]));
            }
            // A count of 1 means only the header; otherwise row 1 is checked for check_in_time,
            // which check-in rows have and rank rows lack.
            assertEquals(contest, c[4] == null, rows.getAdapter().getItemCount() == 1);
            if (c[4] != null) {
                rows.scrollToPosition(1);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                View row = rows.findViewHolderForAdapterPosition(1).itemView;
                assertEquals(contest, c[4], row.findViewById(R.id.check_in_time) != null);
            }
        }
    }

    @Test
    public void withoutATicketTheContestRoomOnlyWatches() throws Exception {
        String me = AppFlow.signIn("Gate");
        String token = AppPreferences.getInstance().getAppToken();
        // Without a ticket the room shows the unchecked button; after its click, looper time and
        // half a second of real time, the user is still not queued (-1).
        Activity watch = new AppFlow().follow(playIntent("2", "1202"), 3);
        assertEquals(R.mipmap.btn_un_checked_in,
                shadowOf(((ImageView) watch.findViewById(R.id.to_play)).getDrawable()).getCreatedFromResId());
        watch.findViewById(R.id.to_play).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(-1, myPlace(token, "1202"));
        // With a ticket the same button queues (behind another player, so nobody plays).
        String other = otherUser();
        AppFlow.post("/appv1/room/game-queue", "t", other, "roomId", "1202");
        AppFlow.post("/stand-in/ticket", "userId", me, "contestId", "2");
        AppFlow flow = new AppFlow();
        Activity play = flow.follow(playIntent("2", "1202"), 3);
        play.findViewById(R.id.to_play).performClick();
        flow.run(2);
        // Behind the other player the user's place is 1; both then leave the queue, so later tests
        // find room 1202 empty.
        assertEquals(1, myPlace(token, "1202"));
        AppFlow.post("/appv1/room/game-cancel", "t", token, "roomId", "1202");
        AppFlow.post("/appv1/room/game-cancel", "t", other, "roomId", "1202");
    }

    @Test
    public void aResumeDuringALoadListsEachContestOnce() throws Exception {
        AppFlow.signIn("Returner");
        // The first list page answers after 1500 ms; pausing and resuming during that wait
        // restarts the load, and the list must still end at 10 and then 14 with no contest twice.
        AppFlow.post("/stand-in/slow", "path", "/appv1/contest/contest-list", "millis", "1500");
        ActivityController<MatchesActivity> list = Robolectric.buildActivity(MatchesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatchesActivity.class).putExtra("to", 0)).setup();
        // Back from another screen while the first page is still on its way: the list starts again.
        list.pause().resume();
        new AppFlow().run(4);
        RecyclerView cards = list.get().findViewById(R.id.matches_list);
        assertEquals(10, cards.getAdapter().getItemCount());
        cards.smoothScrollToPosition(9);
        new AppFlow().run(2);
        assertEquals(14, cards.getAdapter().getItemCount());
    }

    @Test
    public void aLoadAfterAnOfflineFailureHidesTheRetryLayout() throws Exception {
        AppFlow.signIn("Offline");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Each screen opens offline with its load path failing, so it shows the retry layout; back
        // online, a refresh that succeeds must hide it again.
        Object[][] screens = {{roomsIntent("2"), "/appv1/contest/room-list"},
                {new Intent(RuntimeEnvironment.getApplication(), MatchesActivity.class), "/appv1/contest/contest-list"},
                {detailIntent("1"), "/appv1/contest/contest-info"}};
        for (Object[] screen : screens) {
            String path = (String) screen[1];
            shadowOf(connectivity).setActiveNetworkInfo(null);
            AppFlow.post("/stand-in/fail", "path", path);
            AppFlow flow = new AppFlow();
            Activity activity = flow.follow(((Intent) screen[0]).putExtra("to", 0), 2);
            View retry = activity.findViewById(R.id.network_exception_layout);
            assertEquals(path, View.VISIBLE, retry.getVisibility());
            shadowOf(connectivity).setActiveNetworkInfo(online);
            refreshListener(activity.findViewById(R.id.swipe_refresh_layout)).onRefresh();
            flow.run(2);
            assertEquals(path, View.GONE, retry.getVisibility());
        }
    }

    @Test
    public void closingTheDetailStopsItsCountdown() throws Exception {
        // Contest 6 is in preheat, so the header counts down to sign-up; after destroy the shown
        // text must stay the same over two more seconds.
        AppFlow.signIn("Leaver");
        ActivityController<MatchDetailActivity> detail =
                Robolectric.buildActivity(MatchDetailActivity.class, detailIntent("6")).setup();
        new AppFlow().run(2);
        RecyclerView rows = detail.get().findViewById(R.id.users_list);
        TextView countdown = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time_count_down);
        detail.pause().stop().destroy();
        String shown = countdown.getText().toString();
        assertTrue(shown, shown.startsWith("报名即将开始\n"));
        new AppFlow().run(2);
        assertEquals(shown, countdown.getText().toString());
    }

    /** The launcher start with a push, as a notification opens the app. */
    private static Intent push(String pushData) {
        return AppFlow.launcherIntent().putExtra("push_data", pushData);
    }

    /** A push whose target is the contest's detail (toCode 7, the contest as toData). */
    private static String detailPush(String id) throws Exception {
        return new JSONObject().put("toCode", 7).put("toData", contest(id).toJson()).toString();
    }

    private static MatchesData.ContestListBean contest(String id) throws Exception {
        // contest-info's data is parsed into the bean the screens pass to each other, so the
        // intents below carry the same object.
        String answer = AppFlow.post("/appv1/contest/contest-info", "t", AppPreferences.getInstance().getAppToken(), "contestId", id);
        return MatchesData.ContestListBean.fromJsonString(new JSONObject(answer).getJSONObject("data").toString());
    }

    /** The detail as a contest card opens it. */
    private static Intent detailIntent(String id) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("match_info", contest(id));
    }

    /** The rooms of a contest as its detail opens them. */
    private static Intent roomsIntent(String id) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), MatchRoomsActivity.class).putExtra("match_machine_list_info", contest(id));
    }

    /** The contest room as the rooms screen opens it. */
    private static Intent playIntent(String contestId, String roomId) throws Exception {
        // room-info's data becomes a RoomInfo through Gson, and the intent gives MatchPlayActivity
        // it with match_from 1 and the contest.
        String room = AppFlow.post("/appv1/contest/room-info", "t", AppPreferences.getInstance().getAppToken(),
                "contestId", contestId, "roomId", roomId);
        return new Intent(RuntimeEnvironment.getApplication(), MatchPlayActivity.class).putExtra("match_from", 1)
                .putExtra("match_room_info", new com.google.gson.Gson().fromJson(
                        new JSONObject(room).getJSONObject("data").toString(), com.pridatra.catchtoy.bean.RoomInfo.class))
                .putExtra("room_match_info", contest(contestId));
    }

    /** A second player, signed in at the stand-in only; returns its token. */
    private static String otherUser() throws Exception {
        // A nanoTime id makes each call a new user; the token returned is what the queue calls
        // take.
        String id = "other-" + System.nanoTime();
        return new JSONObject(AppFlow.post("/appv1/login/login", "openid", id, "unionid", id, "nickname", "Other"))
                .getJSONObject("data").getString("appToken");
    }

    private static int myPlace(String token, String roomId) throws Exception {
        // myQueuingIndex is the token holder's place in the room's queue: -1 when not queued and 1
        // behind one player, as the tests above use it.
        return new JSONObject(AppFlow.post("/appv1/room/user-list", "t", token, "roomId", roomId))
                .getJSONObject("data").getJSONObject("roomStat").getInt("myQueuingIndex");
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout gives no way to call its listener, so the private field is read by
        // reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
    }

    private static int count(AppFlow flow, Class<?> type) {
        int n = 0;
        for (Activity activity : flow.opened) {
            n += activity.getClass() == type ? 1 : 0;
        }
        return n;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews count, so hidden panels add nothing; children are visited depth
        // first in child order.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
