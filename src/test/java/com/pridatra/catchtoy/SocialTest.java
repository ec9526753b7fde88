/*
 * Drives the profile, avatar, nickname, invite-code, share and player-show screens end to end
 * under Robolectric, checking both the views and what the server at the catchtoy.server address
 * holds for the signed-in user. Each test signs a user in with AppFlow.signIn and builds an
 * AppFlow. It then clicks views and advances the flow with run or follow, and reads toasts,
 * started intents or JSON from AppFlow.post. placePhoto puts PNGs into a fake MediaStore that pick
 * later selects through the real photo picker. refresh fires a SwipeRefreshLayout's listener, and
 * userInfo rereads the user from the server.
 */
package com.pridatra.catchtoy;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.pridatra.catchtoy.activity.BindInviteCodeActivity;
import com.pridatra.catchtoy.activity.CoinHistoryActivity;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.activity.MyOrderActivity;
import com.pridatra.catchtoy.activity.MyToysActivity;
import com.pridatra.catchtoy.activity.PandaSendPlayerShowActvitiy;
import com.pridatra.catchtoy.activity.PandaSendPlayerShowSucActivity;
import com.pridatra.catchtoy.activity.PlayerShowActivity;
import com.pridatra.catchtoy.activity.ProfileActivity;
import com.pridatra.catchtoy.activity.SettingActivity;
import com.pridatra.catchtoy.activity.ShareActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.bean.CustomMenu;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.widget.BannerAdapter2;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile, avatar, nickname, invite code, share and player shows, against the backend stand-in. Bitmaps
 * are Robolectric's own (LEGACY): decoding a file natively needs java.io opened to Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SocialTest {

    /**
     * Set by the first placePhoto call so FakeMediaProvider is registered once; JUnit builds a new
     * instance for each test, so every test that places photos registers it afresh.
     */
    private boolean mediaReady;

    @Test
    public void profilePageShowsTheUserAndOpensItsRows() throws Exception {
        // With the user reset and no sign-in yet, opening the profile must end on LoginActivity
        // with the logout toast rather than on the profile.
        AppFlow.resetUser();
        AppFlow flow = new AppFlow();
        flow.follow(profileIntent(), 2);
        assertEquals(LoginActivity.class, flow.front().getClass());
        assertEquals(text(R.string.logout_success), ShadowToast.getTextOfLatestToast());

        String id = AppFlow.signIn("Pia");
        // As after a sign-in: the session's menu rows, and the skin the splash stores.
        UserManager.getInstance().refreshSession();
        // The theme string is read from the answer to version 4, the endpoint is posted version 0
        // at once, and only then is the string stored, so the stored preference is what the next
        // flow starts with.
        String theme = new JSONObject(AppFlow.post("/stand-in/theme", "version", "4")).getString("data");
        AppFlow.post("/stand-in/theme", "version", "0");
        AppPreferences.getInstance().setAppTheme(theme);
        // A fresh flow picks up the refreshed session and the stored theme; running it once before
        // opening the profile lets that start-up work finish first.
        flow = new AppFlow();
        flow.run(1);
        Activity profile = flow.follow(profileIntent(), 3);
        List<String> texts = AppFlow.texts(profile);
        // The expected balance line is the recharge_count format filled with the server's own
        // total_coin, so it follows whatever coins the server holds.
        String coins = text(R.string.recharge_count, userInfo().getString("total_coin"));
        // Passing the gathered texts as the message prints everything the profile showed when an
        // expected string is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Pia", id, coins)));
        List<CustomMenu> menus = UserManager.getInstance().getCustomMenus();
        // Every custom menu row from the refreshed session must show its title on the profile.
        for (CustomMenu row : menus) {
            assertTrue(row.getTitle(), texts.contains(row.getTitle()));
        }
        assertEquals(id, ((TextView) profile.findViewById(R.id.mine_invite)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_icon_border).getVisibility());
        assertNotNull(((ImageView) profile.findViewById(R.id.user_icon_border)).getDrawable());

        // rows and pages are parallel arrays of seven: the i-th row's click must start the i-th
        // page, for example my_balance opens WebActivity.
        int[] rows = {R.id.my_balance, R.id.item_invite, R.id.item_bind_invite_code, R.id.item_my_toys,
                R.id.item_setting, R.id.item_order, R.id.item_coin_record};
        Class<?>[] pages = {WebActivity.class, ShareActivity.class, BindInviteCodeActivity.class, MyToysActivity.class,
                SettingActivity.class, MyOrderActivity.class, CoinHistoryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against its own start only.
            assertEquals(pages[i].getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        }
        RecyclerView menu = profile.findViewById(R.id.rv_custom_menu);
        // The first custom menu row opens WebActivity with that menu's URL and a logic type of 3
        // when the menu's type is 1, otherwise 0.
        menu.getChildAt(0).findViewById(R.id.custom_menu_layout).performClick();
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(menus.get(0).getUrl(), page.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals(menus.get(0).getType() == 1 ? 3 : 0, page.getIntExtra(WebActivity.EXTRA_LOGIC_TYPE, -1));

        // The name is changed on the server directly; after the profile list's refresh listener
        // fires and the flow runs, the nickname view must show it, so the profile rereads the user
        // on refresh.
        AppFlow.post("/appv2/user/update", "t", UserManager.getInstance().getToken(), "name", "Pia P.");
        refresh(profile.findViewById(R.id.rv_profile));
        flow.run(2);
        assertEquals("Pia P.", ((TextView) profile.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void payConfigWithoutAMenuStoresTheRestAndNoMenu() throws Exception {
        AppFlow.signIn("Moe");
        // The server is told to leave the menu out; the finally block turns it back on even if the
        // refresh or the run throws, so later tests still get menus.
        AppFlow.post("/stand-in/menu", "shown", "no");
        try {
            UserManager.getInstance().refreshSession();
            new AppFlow().run(1);
        } finally {
            AppFlow.post("/stand-in/menu", "shown", "yes");
        }
        // The recharge URL is the server base from the catchtoy.server property plus /pages/pay,
        // and with no menu sent getCustomMenus is null rather than an empty list.
        assertEquals(System.getProperty("catchtoy.server") + "/pages/pay", UserManager.getInstance().getRechargeUrl());
        assertEquals("Your player show is posted.", UserManager.getInstance().getSendSuccessText());
        assertNull(UserManager.getInstance().getCustomMenus());
    }

    @Test
    public void pickedAvatarIsCompressedUploadedAndShown() throws Exception {
        AppFlow.signIn("Ada");
        // The one blue PNG is the only photo the picker will list, so picking one photo selects
        // it.
        placePhoto("ada.png", Color.BLUE);
        AppFlow flow = new AppFlow();
        Activity profile = flow.follow(profileIntent(), 2);
        ImageView icon = profile.findViewById(R.id.user_icon);
        // Kept to compare by identity at the end: the icon must hold a new drawable, not the one
        // it started with.
        Drawable before = icon.getDrawable();

        icon.performClick();
        // Clicking the avatar started the picker for a result; pick answers it with the first
        // photo.
        pick(profile, 1);
        flow.run(3);
        assertEquals(text(R.string.change_suc), ShadowToast.getTextOfLatestToast());
        String avatar = UserManager.getInstance().getUserInfo().avatar;
        // The stored avatar is a URL under /files/ on the server, which the test then downloads.
        assertTrue(avatar, avatar.contains("/files/"));
        try (InputStream in = new URL(avatar).openStream()) {
            // 0xFF 0xD8 is the start-of-image marker every JPEG begins with, so the uploaded file
            // was re-encoded from the PNG and not sent as is.
            assertEquals("the upload is the JPEG the compressor made of the PNG", 0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertNotSame(before, icon.getDrawable());
    }

    @Test
    public void nicknameDialogUploadsTheNewName() throws Exception {
        AppFlow.signIn("Bo");
        AppFlow flow = new AppFlow();
        Activity profile = flow.follow(profileIntent(), 2);
        profile.findViewById(R.id.nick_name_change).performClick();
        flow.run(1);
        // The nickname dialog is found by its changeNick fragment tag; its window's decor view
        // holds the input and the confirm button.
        View dialog = ((DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager()
                .findFragmentByTag("changeNick")).getDialog().getWindow().getDecorView();
        EditText input = dialog.findViewById(R.id.change_nick_input);
        // The input starts filled with the current nickname.
        assertEquals("Bo", input.getText().toString());
        input.setText("Bobby");
        dialog.findViewById(R.id.change_nick_confirm).performClick();
        flow.run(3);
        assertEquals("Bobby", ((TextView) profile.findViewById(R.id.nick_name)).getText().toString());
        // The new name must reach the server as well as the view.
        assertEquals("Bobby", userInfo().getString("nickname"));
    }

    @Test
    public void inviteCodeBindsFromTheProfile() throws Exception {
        // Cy's id serves as the invite code; Di signs in last, so Di's session is the one the
        // profile and userInfo use.
        String inviter = AppFlow.signIn("Cy");
        AppFlow.signIn("Di");
        AppFlow flow = new AppFlow();
        Activity profile = flow.follow(profileIntent(), 2);
        profile.findViewById(R.id.item_bind_invite_code).performClick();
        Activity bind = flow.run(2);
        ((EditText) bind.findViewById(R.id.invite_code)).setText(" " + inviter);
        bind.findViewById(R.id.confirm).performClick();
        flow.run(3);
        assertEquals(text(R.string.invite_suc), ShadowToast.getTextOfLatestToast());
        // After a bind the input layout is hidden and the bound line reads the invite_bind text
        // followed by the code.
        assertEquals(View.GONE, bind.findViewById(R.id.bind_layout).getVisibility());
        assertEquals(text(R.string.invite_bind) + inviter,
                ((TextView) bind.findViewById(R.id.bond_invite_code)).getText().toString());
        assertEquals(inviter, userInfo().getString("invite_id"));
    }

    @Test
    public void inviteSharesThroughFacebookMessengerAndTheSystem() throws Exception {
        String id = AppFlow.signIn("Eve");
        // INTERNET is granted before the share screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AppFlow flow = new AppFlow();
        Activity profile = flow.follow(profileIntent(), 2);
        profile.findViewById(R.id.item_invite).performClick();
        Activity share = flow.run(3);
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_layout).getVisibility());
        assertNotNull(((ImageView) share.findViewById(R.id.share_img)).getDrawable());
        // Others get the link as the server gives it: the user's session token stays out of it.
        String link = "/pages/invite?code=" + id;

        // The Facebook button starts FacebookActivity; its extras must carry the invite link and
        // never the user's token.
        share.findViewById(R.id.share_to_facebook).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString().contains(link));
        assertFalse(facebook.getExtras().toString().contains(UserManager.getInstance().getToken()));
        share.findViewById(R.id.share_system).performClick();
        // System share wraps a send intent in a chooser; the inner intent's text ends with the
        // invite link.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        // No Messenger app is installed in the test environment, so that button ends in the
        // not-installed toast.
        share.findViewById(R.id.share_to_fbmessager).performClick();
        assertEquals(text(R.string.share_fail_install), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes the next assertion see only what shareToPlatform shows.
        ShadowToast.reset();
        ((ShareActivity) share).shareToPlatform(SHARE_MEDIA.FACEBOOK);
        // Sharing to Facebook through shareToPlatform also ends in the not-installed toast once
        // the flow runs.
        flow.run(1);
        assertEquals(text(R.string.share_fail_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedShowsPraisesAndComments() throws Exception {
        AppFlow.signIn("Fay");
        AppFlow flow = new AppFlow();
        Activity feed = flow.follow(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class), 3);
        RecyclerView list = feed.findViewById(R.id.rv_player_list);
        View row = list.getChildAt(0);
        TextView praise = row.findViewById(R.id.player_show_praise);
        // The praise label holds the count among other characters; stripping non-digits turns,
        // say, "12 likes" into 12, and the expected label is the format filled with 13.
        String before = praise.getText().toString();
        praise.performClick();
        flow.run(2);
        assertEquals(text(R.string.playershow_praise_format, Integer.parseInt(before.replaceAll("\\D", "")) + 1),
                ((TextView) list.getChildAt(0).findViewById(R.id.player_show_praise)).getText().toString());

        // Clicking a row opens the comment bar for that show.
        list.getChildAt(0).performClick();
        View bar = feed.findViewById(R.id.rl_comment_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText comment = feed.findViewById(R.id.et_player_show_comment);
        comment.setText("So cute");
        feed.findViewById(R.id.tv_player_show_btn).performClick();
        flow.run(2);
        assertEquals(text(R.string.title_player_show_comment_suc), ShadowToast.getTextOfLatestToast());
        // A sent comment hides the bar again.
        assertEquals(View.GONE, bar.getVisibility());

        // The new comment shows only after the feed reloads; the last child of the row's comment
        // list is the newest comment.
        refresh(feed.findViewById(R.id.swipe_refresh_widget));
        flow.run(2);
        ViewGroup comments = list.getChildAt(0).findViewById(R.id.player_show_comments);
        TextView last = (TextView) comments.getChildAt(comments.getChildCount() - 1);
        assertEquals(text(R.string.playershow_comment_format, "Fay", "So cute"), last.getText().toString());
        // Clicking a comment turns the next comment into a reply: the hint names the commenter,
        // and a reply by Fay to Fay fills both names in the reply format.
        last.performClick();
        assertEquals(text(R.string.comment_playershow_reply, "Fay"), comment.getHint().toString());
        comment.setText("Thanks");
        feed.findViewById(R.id.tv_player_show_btn).performClick();
        flow.run(2);
        refresh(feed.findViewById(R.id.swipe_refresh_widget));
        flow.run(2);
        assertTrue(AppFlow.texts(feed).contains(text(R.string.playershow_comment_reply_format, "Fay", "Fay", "Thanks")));
    }

    @Test
    public void postedShowUploadsItsPhotosAndShowsTheServerText() throws Exception {
        String id = AppFlow.signIn("Gus");
        UserManager.getInstance().refreshSession();
        placePhoto("gus1.png", Color.RED);
        placePhoto("gus2.png", Color.GREEN);
        AppFlow flow = new AppFlow();
        Activity feed = flow.follow(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class), 2);
        // The toolbar action on the feed opens the send screen, which shows the examples while no
        // photo is chosen.
        action(feed).performClick();
        Activity send = flow.run(2);
        assertEquals(View.VISIBLE, send.findViewById(R.id.show_example_layout).getVisibility());
        RecyclerView photos = send.findViewById(R.id.rv_send_playershow);
        // The first tile is the add tile; picking two photos leaves two photo tiles before it.
        photos.getChildAt(0).performClick();
        pick(send, 2);
        flow.run(1);
        assertEquals("two photos and the add tile", 3, photos.getChildCount());
        EditText content = send.findViewById(R.id.tv_player_show_content);
        content.setText("Two new friends");
        // The counter shows what is left of 140 characters: "Two new friends" has 15, so it reads
        // 125.
        assertEquals(text(R.string.title_send_playershow_text_num, 140 - 15),
                ((TextView) send.findViewById(R.id.tv_player_show_content_length)).getText().toString());

        action(send).performClick();
        // Sending ends on the success screen, which shows the success text from the server's
        // config.
        Activity success = flow.run(3);
        assertEquals(PandaSendPlayerShowSucActivity.class, success.getClass());
        String serverText = UserManager.getInstance().getSendSuccessText();
        assertFalse(serverText.isEmpty());
        assertTrue(AppFlow.texts(success).contains(serverText));
        // The first show on page 1 is taken as the one just posted; its user, content and two
        // images must match.
        JSONObject show = new JSONObject(AppFlow.post("/appv2/show/index", "page", "1"))
                .getJSONObject("data").getJSONArray("showList").getJSONObject(0);
        assertEquals(id, show.getString("user_id"));
        assertEquals("Two new friends", show.getString("content"));
        assertEquals(2, show.getJSONArray("images").length());
    }

    @Test
    public void sendScreenExamplesCanBeEmptiedAfterShowing() throws Exception {
        AppFlow.signIn("Ida");
        UserManager.getInstance().refreshSession();
        AppFlow flow = new AppFlow();
        // The example banners arrive after the session refresh, so the flow runs up to ten times
        // until they are present.
        for (int i = 0; i < 10 && UserManager.getInstance().getExampleBanners() == null; i++) {
            flow.run(1);
        }
        Activity send = flow.follow(new Intent(RuntimeEnvironment.getApplication(), PandaSendPlayerShowActvitiy.class), 2);
        ViewPager examples = send.findViewById(R.id.banner);
        assertTrue(examples.getChildCount() > 0);
        ((BannerAdapter2) examples.getAdapter()).setBanners(null);
        examples.requestLayout();
        flow.run(1);
        assertEquals(0, examples.getChildCount());
    }

    @Test
    public void sendNeedsAPhotoAndTextAndTakesAtMostNine() throws Exception {
        AppFlow.signIn("Hal");
        UserManager.getInstance().refreshSession();
        // Nine distinct colours, from rgb(0,100,200) up to rgb(160,100,200), so the picker lists
        // nine photos.
        for (int i = 0; i < 9; i++) {
            placePhoto("hal" + i + ".png", Color.rgb(20 * i, 100, 200));
        }
        AppFlow flow = new AppFlow();
        Activity feed = flow.follow(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class), 1);
        // The add button on the feed opens the same send screen as the toolbar action.
        feed.findViewById(R.id.btn_add_playershow).performClick();
        Activity send = flow.run(2);
        assertEquals(PandaSendPlayerShowActvitiy.class, send.getClass());
        ((EditText) send.findViewById(R.id.tv_player_show_content)).setText("No photo yet");
        // Text with no photo is refused with the photo tip.
        action(send).performClick();
        assertEquals(text(R.string.title_send_playershow_photo_tip), ShadowToast.getTextOfLatestToast());

        RecyclerView photos = send.findViewById(R.id.rv_send_playershow);
        photos.getChildAt(0).performClick();
        // The first picker allows nine photos; three are picked.
        assertEquals(9, pick(send, 3));
        flow.run(1);
        // Once a photo is chosen the examples are hidden.
        assertEquals(View.GONE, send.findViewById(R.id.show_example_layout).getVisibility());
        // With three photos the add tile is child 3.
        photos.getChildAt(3).performClick();
        // The second picker's limit is nine minus the three already chosen.
        assertEquals("the picker offers what is left of nine", 6, pick(send, 6));
        flow.run(1);
        // At nine photos the add tile is dropped, so the adapter holds exactly nine items.
        assertEquals("nine photos and no add tile", 9, photos.getAdapter().getItemCount());

        ((EditText) send.findViewById(R.id.tv_player_show_content)).setText("");
        // Photos with empty text are refused with the text tip.
        action(send).performClick();
        assertEquals(text(R.string.title_send_playershow_text_tip), ShadowToast.getTextOfLatestToast());

        // The preview deletes the photo it shows; with all gone the examples come back and Send wants a photo.
        photos.getChildAt(0).performClick();
        // Clicking a photo starts the preview for a result, built here from the very intent the
        // send screen started.
        Intent request = shadowOf(send).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(PhotoPagerActivity.class, request).setup().get();
        // The preview's bar is two levels inside its content view; child 1 of the bar deletes the
        // photo shown, clicked once for each of the nine.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 9; i++) {
            bar.getChildAt(1).performClick();
        }
        // The preview's result is handed back to the send screen as its answer.
        shadowOf(send).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        flow.run(1);
        // With every photo gone only the add tile remains.
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, send.findViewById(R.id.show_example_layout).getVisibility());
        ((EditText) send.findViewById(R.id.tv_player_show_content)).setText("Text only");
        action(send).performClick();
        assertEquals(text(R.string.title_send_playershow_photo_tip), ShadowToast.getTextOfLatestToast());
        // The refused send leaves the screen open.
        assertFalse(send.isFinishing());
    }

    @Test
    public void feedLoadsPageAfterPageUntilNoMoreAndRefreshStartsOver() throws Exception {
        AppFlow.signIn("Ivy");
        // Eight more shows make the feed span more than one page; the loop counts every show the
        // server pages out until a page comes back empty.
        for (int i = 0; i < 8; i++) {
            postShow("Show " + i);
        }
        int total = 0;
        for (int page = 1; ; page++) {
            JSONArray shows = new JSONObject(AppFlow.post("/appv2/show/index", "page", String.valueOf(page)))
                    .getJSONObject("data").getJSONArray("showList");
            if (shows.length() == 0) {
                break;
            }
            total += shows.length();
        }
        AppFlow flow = new AppFlow();
        Activity feed = flow.follow(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class), 3);
        RecyclerView list = feed.findViewById(R.id.rv_player_list);
        // The first load brings ten shows.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolls to the end up to ten times, stopping once the no_more toast appears.
        for (int i = 0; i < 10 && !text(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()); i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            flow.run(2);
        }
        assertEquals(text(R.string.no_more), ShadowToast.getTextOfLatestToast());
        // The list must hold each show the server paged out exactly once: no page skipped, none
        // loaded twice.
        assertEquals("every page once", total, list.getAdapter().getItemCount());

        // A refresh starts over from page 1, so the list shrinks back to ten.
        refresh(feed.findViewById(R.id.swipe_refresh_widget));
        flow.run(2);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aFeedPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        AppFlow.signIn("Lea");
        for (int i = 0; i < 8; i++) {
            postShow("Page two " + i);
        }
        // Page two's size is read before any request is made to fail.
        int second = new JSONObject(AppFlow.post("/appv2/show/index", "page", "2"))
                .getJSONObject("data").getJSONArray("showList").length();
        AppFlow flow = new AppFlow();
        Activity feed = flow.follow(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class), 3);
        RecyclerView list = feed.findViewById(R.id.rv_player_list);
        // The server is told to fail the show index path; the test expects the first load-more
        // after this to fail and the second to bring page two.
        AppFlow.post("/stand-in/fail", "path", "/appv2/show/index");
        for (int i = 0; i < 2; i++) {
            // Scrolling back to the top first makes the later scroll to the end a new scroll that
            // can ask for a page again.
            list.scrollToPosition(0);
            flow.run(1);
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            flow.run(2);
        }
        // Page one's ten plus page two once: the failed page was asked for again, not skipped.
        assertEquals(10 + second, list.getAdapter().getItemCount());
    }

    @Test
    public void inviteViewsFollowTheBoundCode() throws Exception {
        String inviter = AppFlow.signIn("Jo");
        String id = AppFlow.signIn("Kim");
        AppFlow flow = new AppFlow();
        Activity bind = flow.follow(new Intent(RuntimeEnvironment.getApplication(), BindInviteCodeActivity.class), 2);
        // With no code bound the input layout shows and the bound layout is hidden.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_layout).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.bond_layout).getVisibility());
        // An empty code is refused locally with the input tip.
        bind.findViewById(R.id.confirm).performClick();
        assertEquals(text(R.string.invite_input_tip), ShadowToast.getTextOfLatestToast());
        // One's own id is no invite code: the stand-in refuses it.
        String refusal = new JSONObject(AppFlow.post("/appv1/invite/bind", "t", UserManager.getInstance().getToken(),
                "inviteId", id)).getString("info");
        ((EditText) bind.findViewById(R.id.invite_code)).setText(id);
        // Binding one's own id is refused; the toast is the server's info text, the input stays,
        // and invite_id stays "0".
        bind.findViewById(R.id.confirm).performClick();
        flow.run(2);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_layout).getVisibility());
        assertEquals("0", userInfo().getString("invite_id"));

        // Once bound (the user as the app stores it), only the code shows.
        AppFlow.post("/appv1/invite/bind", "t", UserManager.getInstance().getToken(), "inviteId", inviter);
        // The app's stored user is replaced with the server's, which now has the code, so a
        // freshly opened bind screen shows only the bound code.
        UserManager.getInstance().setUserInfo(userInfo().toString());
        bind = new AppFlow().follow(new Intent(RuntimeEnvironment.getApplication(), BindInviteCodeActivity.class), 2);
        assertEquals(View.GONE, bind.findViewById(R.id.bind_layout).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bond_layout).getVisibility());
        assertEquals(text(R.string.invite_bind) + inviter,
                ((TextView) bind.findViewById(R.id.bond_invite_code)).getText().toString());
    }

    // ---- helpers ----

    private static Intent profileIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
    }

    private static String text(int id, Object... args) {
        // Formats the string resource with the given arguments; with none it is the plain string.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The signed-in user as the stand-in has it. */
    private static JSONObject userInfo() throws Exception {
        // Posts the current token each time, so every call reads the user as the server holds it
        // now.
        return new JSONObject(AppFlow.post("/appv1/user/info", "t", UserManager.getInstance().getToken()))
                .getJSONObject("data").getJSONObject("userArr");
    }

    /** What a pull on the layout ends in (its spinner animation does not run here). */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in SwipeRefreshLayout's private mListener field, read by reflection;
        // calling its onRefresh is what the end of a pull does, and a screen with no listener set
        // makes this throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The toolbar's action view: Post on the feed, Send on the post screen. */
    private static View action(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The action is the action view of the action_matches_list item in the activity's toolbar.
        return toolbar.getMenu().findItem(R.id.action_matches_list).getActionView();
    }

    /** A PNG picture saved on the device as a camera app saves one: in MediaStore, under Pictures. */
    private void placePhoto(String name, int color) throws Exception {
        // The fake media provider must be registered before the first insert into MediaStore.
        if (!mediaReady) {
            mediaReady = true;
            Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert returns the new row's URI; querying its DATA column gives the file path the
        // provider assigned, which does not exist yet.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The parent folder may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // A 400 by 300 bitmap filled with the colour is written as PNG; PNG is lossless, so
            // the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Answers the photo picker the host started as its user would: taps the first n photos of its grid and
     * Done. Returns how many photos the picker allowed.
     */
    private static int pick(Activity host, int n) {
        // The picker needs READ_MEDIA_IMAGES to list the photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The host must have just started the picker for a result; that request is taken off the
        // queue and built into a real PhotoPickerActivity.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request).setup().get();
        // The picker's root view is the first child of its content view; child 1 of it is the grid
        // and child 0 is Done.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        // The camera tile comes first.
        for (int i = 1; i <= n; i++) {
            // Positions 1 to n are the first n photos, for example n = 2 taps positions 1 and 2.
            grid.performItemClick(null, i, i);
        }
        root.getChildAt(0).performClick();
        // The picker's result code and intent go back to the host as its activity result.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // MAX_COUNT is the limit the host put in the request, or -1 if it set none.
        return request.getIntExtra("MAX_COUNT", -1);
    }

    /** A show with one picture, posted by the signed-in user as the app posts one. */
    private static void postShow(String content) throws Exception {
        // A form with the token, the text and one image part named image0 holding a single byte
        // typed image/jpeg.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("t", UserManager.getInstance().getToken())
                .addFormDataPart("content", content)
                .addFormDataPart("image0", "show.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}))
                .build();
        // The call runs synchronously against the submit path, and the response is closed without
        // reading its status or body.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("catchtoy.server") + "/appv2/show/submit")
                .post(body).build()).execute().close();
    }
}
