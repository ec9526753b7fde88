/*
 * Robolectric tests that drive the app's home screens through AppFlow: a user is signed in, the
 * app is started from the launcher or by an intent, flow time is advanced, and the tests then
 * check views, started intents, toasts and dialog fragments found by tag. The private helpers at
 * the end locate the MainFragment, its current toy list, banner pages and tagged fragments for the
 * tests above them. State that outlives one call is kept in AppPreferences and on the server
 * reached through AppFlow.post, so tests that change server settings set them back in a finally
 * block. Several tests drain the queue of started activities before acting, so that an earlier
 * start is not taken for the one being checked.
 */
package com.pridatra.catchtoy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.MainActivityOld;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.activity.PlayerShowActivity;
import com.pridatra.catchtoy.activity.ProfileActivity;
import com.pridatra.catchtoy.activity.RechargeActivity;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.activity.TabMainActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.activity.WinActivity;
import com.pridatra.catchtoy.activity.contest.MatchesActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.fragment.MachinesFragment;
import com.pridatra.catchtoy.fragment.MainFragment;
import com.pridatra.catchtoy.fragment.PlayerShowFragment;
import com.pridatra.catchtoy.fragment.ProfileFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.update.CheckNewVersionService;
import com.pridatra.catchtoy.update.NewVersionInfo;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.widget.MarqueeTextView;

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
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens: tabs, toy lists, pick a toy, targets, pop-ups, update, theme, queue turn, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Push payload with code 1 and a URL as its data; openTargetDispatchesByCode shows that code 1
     * opens WebActivity with toData passed on as url_string.
     */
    private static final String PUSH = "{\"toCode\":1,\"toData\":\"http://127.0.0.1:9/news\",\"title\":\"News\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeSwitchesItsThreeTabs() throws Exception {
        FragmentActivity home = openHome(new AppFlow());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_home_bottom);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_home_bottom_page);
        Class<?>[] fragments = {PlayerShowFragment.class, ProfileFragment.class, MainFragment.class};
        // Starting on tab 0, the clicks go to 1, then 2, then back to 0, so every click changes
        // the page; fragments is indexed by step, not by tab, e.g. step 0 clicks tab 1 and expects
        // PlayerShowFragment.
        int[] order = {1, 2, 0};
        for (int i = 0; i < order.length; i++) {
            ((View) tabs.getTabAt(order[i]).getCustomView().getParent()).performClick();
            // Lets the pager switch pages and attach the fragment before the assertions read them.
            ShadowLooper.idleMainLooper();
            assertEquals(order[i], pager.getCurrentItem());
            // isAdded is asserted on this result, so the adapter's getItem must hand back the
            // fragment the pager holds rather than a new one.
            Fragment shown = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(order[i]);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.isAdded());
        }
    }

    @Test
    public void homeTabShowsBannersNoticesCategoriesAndToys() throws Exception {
        AppFlow flow = new AppFlow();
        MainFragment main = mainFragment(openHome(flow));
        ViewPager banner = (ViewPager) main.getView().findViewById(R.id.banner);
        assertEquals(3, banner.getAdapter().getCount());
        int page = banner.getCurrentItem();
        // Four seconds of flow time with no input; the banner must still have changed page.
        flow.run(4);
        assertTrue("the banner moves on by itself", banner.getCurrentItem() != page);

        // The notices: the server's HTML, rendered.
        ViewGroup flipper = (ViewGroup) main.getView().findViewById(R.id.viewFlipper);
        List<String> notices = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            notices.add(((TextView) flipper.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // The first notice must read as plain text, with the server's HTML markup already rendered
        // away.
        assertEquals(notices.toString(), "Welcome, Homer! You have 100 coins.", notices.get(0));
        assertTrue(notices.toString(), notices.size() > 1);

        TabLayout categories = (TabLayout) main.getView().findViewById(R.id.tablayout_home_page);
        assertEquals(3, categories.getTabCount());
        assertEquals("Plush", categories.getTabAt(0).getText().toString());
        RecyclerView toys = toyList(main);
        // Toys are laid out two per row.
        assertEquals(2, ((GridLayoutManager) toys.getLayoutManager()).getSpanCount());
        // Child 1 is the Pink Bunny; child 0 is the Teddy Bear, used in the machine test below.
        View bunny = toys.getChildAt(1);
        assertEquals("Pink Bunny", text(bunny, R.id.item_name));
        assertEquals("20 coins/play", text(bunny, R.id.item_price));
        assertEquals("3 machines", text(bunny, R.id.total_count));
        assertEquals(app.getString(R.string.idle), text(bunny, R.id.item_status));
        assertNotNull(((ImageView) bunny.findViewById(R.id.item_icon)).getDrawable());
    }

    @Test
    public void noticeMarqueeStopsWithATextStillQueued() throws Exception {
        AppFlow flow = new AppFlow();
        MainFragment main = mainFragment(openHome(flow));
        ViewGroup flipper = (ViewGroup) main.getView().findViewById(R.id.viewFlipper);
        MarqueeTextView notices = (MarqueeTextView) main.getView().findViewById(R.id.tv_notification);
        notices.addText("Last call");
        // Stopping right after a text is queued must drop that text: after three more seconds the
        // flipper holds no views at all.
        notices.stopMarquee();
        flow.run(3);
        assertEquals(0, flipper.getChildCount());
    }

    @Test
    public void pickingAToyOpensItsOnlyMachineOrTheMachineList() throws Exception {
        AppFlow flow = new AppFlow();
        TabMainActivity home = openHome(flow);
        MainFragment main = mainFragment(home);
        // Pink Bunny has three machines: the list opens in the home tab; Back, then a tap on the tab, close it.
        toyList(main).getChildAt(1).performClick();
        // Two seconds let the machine list fragment be committed into the home tab's container.
        flow.run(2);
        assertTrue(main.getChildFragmentManager().findFragmentById(R.id.container_fragment) instanceof MachinesFragment);
        // Back must pop the machine list, not show the exit toast that a Back on the bare home
        // gives.
        home.onBackPressed();
        flow.run(1);
        assertNull(main.getChildFragmentManager().findFragmentById(R.id.container_fragment));
        assertFalse("Back closed the list only",
                app.getString(R.string.exit_message).equals(ShadowToast.getTextOfLatestToast()));
        toyList(main).getChildAt(1).performClick();
        flow.run(2);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_home_bottom);
        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        flow.run(1);
        assertNull(main.getChildFragmentManager().findFragmentById(R.id.container_fragment));

        // The Teddy Bear has one idle machine: its room opens.
        toyList(main).getChildAt(0).performClick();
        // Three seconds are enough for PlayActivity to open; from=1 and room id 101 are what the
        // room screen receives for this toy's single machine.
        Activity play = flow.run(3);
        assertEquals(PlayActivity.class, play.getClass());
        assertEquals(1, play.getIntent().getIntExtra("from", 0));
        RoomInfo room = play.getIntent().getParcelableExtra("room_info");
        assertEquals("101", room.getRoomInfo().getId());
    }

    @Test
    public void bannerOpensItsTargetAndOnlyToastsOffline() throws Exception {
        AppFlow flow = new AppFlow();
        MainFragment main = mainFragment(openHome(flow));
        ViewPager banner = (ViewPager) main.getView().findViewById(R.id.banner);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the online half of the test can put it back.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the app is made to see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bannerPage(banner, 0).performClick();
        flow.run(1);
        assertEquals(app.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
        // Offline, only the toast appears and the home stays in front.
        assertEquals(TabMainActivity.class, flow.front().getClass());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        bannerPage(banner, 0).performClick();
        Activity web = flow.run(1);
        assertEquals(WebActivity.class, web.getClass());
        // Online, banner 0 opens a web page whose URL ends with /pages/guide.
        assertTrue(web.getIntent().getStringExtra("url_string").endsWith("/pages/guide"));
    }

    @Test
    public void openTargetDispatchesByCode() throws Exception {
        // Any created BaseActivity can host the call; PlayerShowActivity is used here.
        BaseActivity host = Robolectric.buildActivity(PlayerShowActivity.class).create().get();
        // Each row is target JSON, read by Gson's lenient parser so single quotes work, and the
        // activity it must open or null; codes 4 and 99 open nothing, and the literal null parses
        // to a null ActivityInfo, which must open nothing either. Code 7 carries its own JSON as
        // toData.
        Object[][] cases = {{"{toCode:1,toData:'http://127.0.0.1:9/news',title:'News'}", WebActivity.class},
                {"{toCode:2}", RechargeActivity.class}, {"{toCode:3}", WinActivity.class},
                {"{toCode:6}", MatchesActivity.class}, {"{toCode:7,toData:'{\"id\":\"5\"}'}", MatchesActivity.class},
                {"{toCode:4}", null}, {"{toCode:99}", null}, {"null", null}};
        for (Object[] c : cases) {
            // Empties the started-activity queue so the next read returns only what this case
            // started.
            while (shadowOf(app).getNextStartedActivity() != null) {
                continue;
            }
            AppUtils.openActivity(host, new Gson().fromJson((String) c[0], ActivityInfo.class));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Class names are compared so a null expectation and a null intent line up; the row's
            // JSON is the failure message.
            assertEquals((String) c[0], c[1] == null ? null : ((Class<?>) c[1]).getName(),
                    next == null ? null : next.getComponent().getClassName());
            if (c[1] == WebActivity.class) {
                assertEquals("http://127.0.0.1:9/news", next.getStringExtra("url_string"));
            }
        }
        // Code 7 is run again alone to read its extra: it asks MatchesActivity for the contest
        // detail view, which code 6 is not checked for.
        AppUtils.openActivity(host, new Gson().fromJson("{toCode:7,toData:'{\"id\":\"5\"}'}", ActivityInfo.class));
        assertEquals(MatchesActivity.TARGET_CONTEST_DETAIL, shadowOf(app).getNextStartedActivity().getIntExtra("to", -1));

        // Offline: only the toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppUtils.openActivity(host, new Gson().fromJson("{toCode:2}", ActivityInfo.class));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popUpsOnResumeComeInTheirOrder() throws Exception {
        // A push target first: it opens, and neither dialog shows.
        AppFlow.signIn("Pushed");
        AppFlow flow = new AppFlow();
        // The push is given as an extra on the home intent; four seconds let it open its
        // WebActivity.
        flow.follow(new Intent(app, TabMainActivity.class).putExtra("push_data", PUSH), 4);
        assertEquals(WebActivity.class, flow.front().getClass());
        // opened.get(0) is the home screen the flow opened first; the push target must have kept
        // both dialogs off it.
        assertNull(dialog(flow.opened.get(0), "pop"));
        assertNull(dialog(flow.opened.get(0), "update"));

        // Then a due update: its dialog after 3 s, and no pop-up.
        AppPreferences.setNewVersionInfo(new Gson().fromJson("{versionCode:2,versionName:'1.2',url:'http://127.0.0.1:9/a.apk'}",
                NewVersionInfo.class));
        flow = new AppFlow();
        // After one second the dialog is not yet there; after three more it is.
        FragmentActivity home = (FragmentActivity) flow.follow(new Intent(app, TabMainActivity.class), 1);
        assertNull(dialog(home, "update"));
        flow.run(3);
        assertNotNull(dialog(home, "update"));
        assertNull(dialog(home, "pop"));

        // Else the server's pop-up, whose image opens its target.
        flow = new AppFlow();
        // The newer version is still stored, but it was already offered today, so this time the
        // server's pop-up shows instead.
        home = (FragmentActivity) flow.follow(new Intent(app, TabMainActivity.class), 4);
        assertNull(dialog(home, "update"));
        DialogFragment pop = dialog(home, "pop");
        pop.getView().findViewById(R.id.activity_image).performClick();
        Activity web = flow.run(1);
        assertEquals(WebActivity.class, web.getClass());
        assertTrue(web.getIntent().getStringExtra("url_string").endsWith("/pages/welcome"));
        // The pop-up dismisses itself once its image is clicked.
        assertFalse(pop.isAdded());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalledOnTheNextStart() throws Exception {
        // The server now reports version 2; the finally block sets it back to 0 for other tests.
        AppFlow.post("/stand-in/update", "version", "2");
        try {
            AppFlow.signIn("Updater");
            // Registers the system downloads package and grants storage write permission, the
            // conditions under which the download below is expected to go through DownloadManager.
            PackageInfo downloads = new PackageInfo();
            downloads.packageName = "com.android.providers.downloads";
            shadowOf(app.getPackageManager()).installPackage(downloads);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppFlow flow = new AppFlow();
            // Zero seconds: the splash is started but time does not move, so its service start can
            // be read first.
            flow.follow(AppFlow.launcherIntent(), 0);
            // The splash starts the check; the system runs the service.
            Intent check = shadowOf(app).getNextStartedService();
            // Started intents without a component are skipped until the explicit one for the check
            // service turns up.
            while (check.getComponent() == null) {
                check = shadowOf(app).getNextStartedService();
            }
            assertEquals(CheckNewVersionService.class.getName(), check.getComponent().getClassName());
            // Robolectric does not run a started service by itself, so it is built from the
            // captured intent and given one start command.
            Robolectric.buildService(CheckNewVersionService.class, check).create().startCommand(0, 1);
            // The result arrives asynchronously, so this waits up to 100 rounds of 50 ms, about 5
            // s, idling the main looper each round until the version is stored.
            for (int i = 0; i < 100 && AppPreferences.getNewVersionInfo() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, AppPreferences.getNewVersionInfo().getVersionCode());

            // Six seconds take the splash on to the home, where the now due update dialog is
            // shown.
            FragmentActivity home = (FragmentActivity) flow.run(6);
            assertEquals(TabMainActivity.class, home.getClass());
            AlertDialog offer = (AlertDialog) dialog(home, "update").getDialog();
            assertTrue(offer.isShowing());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(R.string.update_downloading), ShadowToast.getTextOfLatestToast());
            DownloadManager downloader = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download id is stored as a string under a key ending in the version code, here
            // update_download_id_2.
            DownloadManager.Request request = shadowOf(downloader).getRequest(
                    Long.parseLong(AppPreferences.getInstance().getString("update_download_id_2")));
            // The APK is fetched from a path naming the version, catchtoy-2.apk.
            assertTrue(shadowOf(request).getUri().toString().endsWith("/files/catchtoy-2.apk"));

            // Downloaded: the next start installs it instead of going on.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            while (shadowOf(app).getNextStartedActivity() != null) {
                continue;
            }
            // A fresh splash, with two seconds of looper time for it to check the download.
            Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            Intent install = shadowOf(app).getNextStartedActivity();
            // The install is a view intent on the APK's standard package-archive MIME type,
            // nothing else is started, and the splash finishes itself.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertNull("nothing else opens", shadowOf(app).getNextStartedActivity());
            assertTrue(splash.isFinishing());
        } finally {
            AppFlow.post("/stand-in/update", "version", "0");
        }
    }

    @Test
    public void updateIsDueOncePerDayForANewerStoredVersion() {
        // Due only when a stored version is newer than the app's; the message for versionCode 1
        // says that is the app's own version.
        assertFalse("nothing stored", AppVersion.needUpdateDialog());
        AppPreferences.setNewVersionInfo(new Gson().fromJson("{versionCode:1}", NewVersionInfo.class));
        assertFalse("the same version", AppVersion.needUpdateDialog());
        AppPreferences.setNewVersionInfo(new Gson().fromJson("{versionCode:2}", NewVersionInfo.class));
        assertTrue(AppVersion.needUpdateDialog());
        // The first true answer records the offer, so a second call the same day is false.
        assertFalse("already offered today", AppVersion.needUpdateDialog());
        // hasNewVersion stays false here because no download of the stored version has finished.
        assertFalse("not downloaded", AppVersion.hasNewVersion());
    }

    @Test
    public void themeFromTheStartupCallColoursSplashAndHomeTabs() throws Exception {
        // Before any theme is fetched, the splash shows its default background and hides the
        // alternate one.
        Activity plain = Robolectric.buildActivity(StartActivity.class).create().get();
        assertEquals(View.VISIBLE, plain.findViewById(R.id.start_bg).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.start_bg2).getVisibility());
        // Theme version 3 with colours for the splash, the selected category tab and the status
        // area; the finally block resets the version to 0.
        AppFlow.post("/stand-in/theme", "version", "3", "start", "#112233", "category_change", "#AA0044", "status", "#00AA44");
        try {
            MainFragment main = mainFragment(openHome(new AppFlow()));
            TabLayout categories = (TabLayout) main.getView().findViewById(R.id.tablayout_home_page);
            // The colour #AA0044 is read as fully opaque, so the selected tab text is 0xFFAA0044.
            assertEquals(0xFFAA0044, categories.getTabTextColors()
                    .getColorForState(new int[]{android.R.attr.state_selected}, 0));

            Activity splash = Robolectric.buildActivity(StartActivity.class).create().get();
            // A splash built after the theme arrived uses #112233 as 0xFF112233 and swaps which
            // background view shows.
            assertEquals(0xFF112233, ((ColorDrawable) splash.findViewById(R.id.start_rl).getBackground()).getColor());
            assertEquals(View.VISIBLE, splash.findViewById(R.id.start_bg2).getVisibility());
            assertEquals(View.GONE, splash.findViewById(R.id.start_bg).getVisibility());
        } finally {
            AppFlow.post("/stand-in/theme", "version", "0");
        }
    }

    @Test
    public void queueTurnOpensTheQueueDialogOnHome() throws Exception {
        // The dialog counts its seconds down with an animator: its frames must follow the clock.
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        AppFlow flow = new AppFlow();
        FragmentActivity home = openHome(flow);
        String mine = AppPreferences.getInstance().getAppToken();
        // Signs in a second user; the nanoTime suffix makes its openid new on each run, and its
        // token is read from data.appToken.
        String other = new JSONObject(AppFlow.post("/appv1/login/login", "openid", "o-" + System.nanoTime(),
                "nickname", "Other")).getJSONObject("data").getString("appToken");
        try {
            // The other user holds the turn at the Lucky Cat machine and leaves the line: the turn is ours.
            AppFlow.post("/appv1/room/game-queue", "t", other, "roomId", "401");
            AppFlow.post("/appv1/room/game-queue", "t", mine, "roomId", "401");
            AppFlow.post("/appv1/room/game-cancel", "t", other, "roomId", "401");
            // One second for the turn message to reach the home and show the queue dialog.
            flow.run(1);
            assertTrue(dialog(home, "queue") instanceof QueueDialogFragment);
            assertTrue(dialog(home, "queue").getDialog().isShowing());
        } finally {
            // Leaves the line at machine 401 so later tests start with it clear.
            AppFlow.post("/appv1/room/game-cancel", "t", mine, "roomId", "401");
            ShadowChoreographer.setPaused(paused);
        }
    }

    @Test
    public void mainActivity2HostsHomeAndOpensProfileAndPlayerShow() throws Exception {
        AppFlow.signIn("Second");
        AppFlow flow = new AppFlow();
        // Four seconds let the home content load; the Teddy Bear's name shows it did.
        Activity main = flow.follow(new Intent(app, MainActivity2.class), 4);
        assertTrue(AppFlow.texts(main).contains("Teddy Bear"));
        openProfileAndPlayerShow(flow, main);
        // Signing out must finish this home.
        UserManager.getInstance().logout();
        assertTrue("signing out closes it", main.isFinishing());
    }

    @Test
    public void mainActivityOldShowsHomeAndOpensProfileAndPlayerShow() throws Exception {
        AppFlow.signIn("Elder");
        AppFlow flow = new AppFlow();
        Activity old = flow.follow(new Intent(app, MainActivityOld.class), 4);
        // The older home has the same three banner pages.
        assertEquals(3, ((ViewPager) old.findViewById(R.id.banner)).getAdapter().getCount());
        List<String> texts = AppFlow.texts(old);
        assertTrue(texts.toString(), texts.contains("Gadgets") && texts.contains("Pink Bunny"));
        openProfileAndPlayerShow(flow, old);

        // A push opens its target.
        flow = new AppFlow();
        // A push extra opens its target from this home too.
        flow.follow(new Intent(app, MainActivityOld.class).putExtra("push_data", PUSH), 2);
        assertEquals(WebActivity.class, flow.front().getClass());
    }

    @Test
    public void homesShowOnePopUpAndOneUpdateHoweverOftenTheyResume() throws Exception {
        AppFlow.signIn("Again");
        for (Class<? extends Activity> type : Arrays.asList(MainActivity2.class, MainActivityOld.class, TabMainActivity.class)) {
            // setup() takes each home through create, start and resume in one call.
            ActivityController<? extends Activity> home = Robolectric.buildActivity(type).setup();
            AppFlow flow = new AppFlow();
            flow.run(2);
            // A second resume after two seconds must not add a second pop-up.
            home.pause().resume();
            flow.run(2);
            assertEquals(type.getSimpleName(), 1, tagged(home.get(), "pop"));

            // An update is due; the screen comes back a day after it was offered.
            AppPreferences.setNewVersionInfo(new Gson().fromJson("{versionCode:2,versionName:'1.2',url:'http://127.0.0.1:9/a.apk'}",
                    NewVersionInfo.class));
            // Each round sets the stored last offer time to 0 before resuming, so the once-a-day
            // check sees the offer as overdue; two rounds must still leave a single update
            // fragment.
            for (int day = 0; day < 2; day++) {
                app.getSharedPreferences("las_vegas_sp", Context.MODE_PRIVATE).edit()
                        .putLong("last_pop_update_dialog_time", 0).commit();
                home.pause().resume();
                flow.run(4);
            }
            assertEquals(type.getSimpleName(), 1, tagged(home.get(), "update"));
            // Tears the home down so the next type starts without it.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void recreatedScreensKeepTheirOneRestoredFragment() throws Exception {
        AppFlow.signIn("Turner");
        // Each screen is paired with the field in which it keeps its fragment.
        Object[][] screens = {{MainActivity2.class, "mainFragment"}, {ProfileActivity.class, "profileFragment"},
                {PlayerShowActivity.class, "playerShowFragment"}};
        for (Object[] screen : screens) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class)).setup();
            // One second for the first fragment to settle before the recreate.
            new AppFlow().run(1);
            // recreate() destroys and rebuilds the activity with its saved state, as a
            // configuration change does.
            controller.recreate();
            FragmentActivity activity = (FragmentActivity) controller.get();
            new AppFlow().run(1);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Counts fragments in the container: a restored fragment plus a newly added one would
            // give 2.
            int inContainer = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                inContainer += fragment.getId() == R.id.fragment_container ? 1 : 0;
            }
            assertEquals(activity.getClass().getSimpleName(), 1, inContainer);
            // The field is private, so reflection reads it; it must point at the fragment on
            // screen, not a stale or duplicate one.
            Field field = activity.getClass().getDeclaredField((String) screen[1]);
            field.setAccessible(true);
            assertTrue("results go to the fragment shown", field.get(activity) == shown);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void backOnceToastsTheExitMessage() throws Exception {
        TabMainActivity home = openHome(new AppFlow());
        // A single Back only warns with the exit toast and leaves the home open.
        home.onBackPressed();
        assertEquals(app.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void categoryTabsFixedUpToFourScrollingFromFiveHiddenForOne() throws Exception {
        MainFragment main = mainFragment(openHome(new AppFlow()));
        TabLayout tabs = (TabLayout) main.getView().findViewById(R.id.tablayout_home_page);
        // Four categories fit as fixed tabs.
        main.showCategories(categories(4));
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabMode());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Five switch the tabs to scrolling, and all five are shown.
        main.showCategories(categories(5));
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        assertEquals(5, tabs.getTabCount());
        // A single category hides the tab row altogether.
        main.showCategories(categories(1));
        assertEquals(View.GONE, tabs.getVisibility());
    }

    /**
     * Builds lenient JSON for count categories, e.g. 2 gives [{id:1,name:'C1'},{id:2,name:'C2'}].
     */
    private static List<HomeRoomCategoryEntity> categories(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{id:").append(i).append(",name:'C").append(i).append("'}");
        }
        // The anonymous TypeToken subclass keeps the List element type for Gson.
        return new Gson().fromJson(json + "]", new TypeToken<List<HomeRoomCategoryEntity>>() {
        }.getType());
    }

    /** Signs a new user in and starts the app from the launcher: the home opens. */
    private static TabMainActivity openHome(AppFlow flow) throws Exception {
        AppFlow.signIn("Homer");
        // Five seconds carry the start from the launcher through the splash; follow returns the
        // activity it ends on.
        Activity home = flow.follow(AppFlow.launcherIntent(), 5);
        assertEquals(TabMainActivity.class, home.getClass());
        return (TabMainActivity) home;
    }

    /**
     * Returns the first MainFragment the activity's manager holds and fails the test if there is
     * none.
     */
    private static MainFragment mainFragment(FragmentActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
        }
        throw new AssertionError("no MainFragment");
    }

    private static RecyclerView toyList(MainFragment main) {
        ViewPager pages = (ViewPager) main.getView().findViewById(R.id.viewpager_home_page);
        // Reads the page of the category currently selected, relying on getItem returning the held
        // fragment as in the tab test.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        return (RecyclerView) page.getView().findViewById(R.id.toys_list);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Banner pages are tagged with their position as an Integer; if that page has no view yet, the
     * banner is moved to it without animation so it is built, and the search runs again.
     */
    private static View bannerPage(ViewPager banner, int position) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(banner.getChildAt(i).getTag())) {
                return banner.getChildAt(i);
            }
        }
        banner.setCurrentItem(position, false);
        return bannerPage(banner, position);
    }

    /**
     * Counts every fragment with the tag, so a duplicate dialog counts as two.
     */
    private static int tagged(Activity activity, String tag) {
        int count = 0;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            count += tag.equals(fragment.getTag()) ? 1 : 0;
        }
        return count;
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Null when no fragment was added under the tag.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The toolbar's icon opens the profile page, the menu's action the player shows. */
    private static void openProfileAndPlayerShow(AppFlow flow, Activity home) throws Exception {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which covers its navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Activity profile = flow.run(2);
        assertEquals(ProfileActivity.class, profile.getClass());
        assertTrue(((FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ProfileFragment);
        // The player-shows action is clicked through its menu item view's id.
        home.findViewById(R.id.action_matches_list).performClick();
        assertEquals(PlayerShowActivity.class, flow.run(2).getClass());
    }
}
