/*
 * Runs the sign-in screens, the session and the settings screen end to end under Robolectric, with
 * AppFlow opening activities and returning whichever one the test then expects in front. Provider
 * sign-ins are simulated by taking the intent the login screen started for a result and handing a
 * crafted result back with receiveResult. Other tests sign in directly through AppFlow.signIn.
 * Each test checks the screen class, the latest toast and the UserManager singleton. That
 * singleton and AppPreferences outlive a single test, so every test begins from the reset in the
 * @Before hook.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.activity.LoginTestActivity;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.ProfileActivity;
import com.pridatra.catchtoy.activity.SettingActivity;
import com.pridatra.catchtoy.activity.TabMainActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in (Google, Facebook, test accounts), the session and the settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Sign-in state sits in a static singleton, so without this reset a user signed in by one test
     * would leak into the next. Tests that need a session call AppFlow.signIn themselves.
     */
    @Before
    public void noUserInMemory() throws Exception {
        AppFlow.resetUser();
    }

    @Test
    public void googleSignInLogsInAndOpensHomeACancelStays() throws Exception {
        AppFlow flow = new AppFlow();
        Activity login = open(flow, LoginActivity.class);
        // The SignInButton passes on the clicks of the button inside it.
        ViewGroup google = login.findViewById(R.id.google_signIn_bt);
        // Clicking the SignInButton view itself is not used; the click goes to its first child,
        // the real button.
        google.getChildAt(0).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled Google result must leave the user on the login screen with the failure
        // toast, which the next two asserts check.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        assertEquals(login.getString(R.string.login_fail2), ShadowToast.getTextOfLatestToast());
        // Comparing against the same login instance proves no other screen came to the front after
        // the cancel.
        assertEquals(login, flow.run(1));

        google.getChildAt(0).performClick();
        signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The account as the SDK stores it and its sign-in activity hands it back.
        JSONObject account = new JSONObject().put("id", "g" + System.nanoTime()).put("displayName", "Gina Green")
                .put("email", "gina@example.com").put("photoUrl", System.getProperty("catchtoy.server") + "/img/gina.png")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", "gina").put("grantedScopes", new org.json.JSONArray().put("profile").put("email"));
        // The account is rebuilt from the JSON above, whose expirationTime is the current time in
        // seconds plus 3600, one hour ahead. The id uses nanoTime so each run signs in a user id
        // not seen before.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString())));
        Activity home = flow.run(3);
        assertEquals(TabMainActivity.class, home.getClass());
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // Success must finish the login screen so Back from home cannot return to it.
        assertTrue(login.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The mine tab shows the user the stand-in stored.
        ((TabLayout) home.findViewById(R.id.tab_home_bottom)).getTabAt(2).select();
        // The mine tab fills its views after selection, so the flow is run again before reading
        // its texts.
        flow.run(2);
        assertTrue(AppFlow.texts(home).toString(), AppFlow.texts(home).contains("Gina Green"));
    }

    @Test
    public void facebookSignInLogsInWithTheProfileACancelStays() throws Exception {
        AppFlow flow = new AppFlow();
        Activity login = open(flow, LoginActivity.class);
        login.findViewById(R.id.login_facebook).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        // A null data intent with RESULT_CANCELED is how this cancel reaches the login screen.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.login_fail2), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_facebook).performClick();
        facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        // FacebookActivity answers with the SDK's result for the SDK's own request; then the SDK sets the profile.
        String userId = "fb" + System.nanoTime();
        // The SDK's own request is read back out of the started intent because the token result
        // below must be built for that exact request object.
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), userId,
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // The result factory is looked up by name and parameter types, and setAccessible lets it
        // be called whatever its access modifier is. Invoking it with a null receiver treats it as
        // static.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        // The nickname asserted below comes from this profile, which is set only after the token
        // result has been delivered.
        Profile.setCurrentProfile(new Profile(userId, "Fay", null, "Field", "Fay Field", null));
        Activity home = flow.run(3);
        assertEquals(TabMainActivity.class, home.getClass());
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Fay Field", UserManager.getInstance().getUserInfo().nickname);
    }

    @Test
    public void twitterButtonOnlyAsksTheShareSdkAndStays() throws Exception {
        AppFlow flow = new AppFlow();
        Activity login = open(flow, LoginActivity.class);
        login.findViewById(R.id.login_twitter).performClick();
        // The Twitter button must neither change the front screen nor create a session.
        assertEquals(login, flow.run(1));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void rulesOpenThePrivacyPageFromBothLoginScreens() throws Exception {
        // Both login screens carry the same rules link, so the same checks run once for each.
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, LoginTestActivity.class)) {
            AppFlow flow = new AppFlow();
            open(flow, screen).findViewById(R.id.rules).performClick();
            Activity web = flow.run(1);
            assertEquals(WebActivity.class, web.getClass());
            assertEquals(web.getString(R.string.rules_title), web.getIntent().getStringExtra(WebActivity.EXTRA_TITLE));
            assertEquals("https://api.clawgame.example/wap/privacy.html", web.getIntent().getStringExtra(WebActivity.EXTRA_URL));
        }
    }

    @Test
    public void testSignInWithTheSeededUserOpensHomeWithTheStandInsUser() throws Exception {
        AppFlow flow = new AppFlow();
        Activity login = open(flow, LoginTestActivity.class);
        // This phone and code pair is the seeded test account. The same phone with another code
        // fails in the next test.
        type(login, "13800000000", "123456");
        login.findViewById(R.id.confirm).performClick();
        Activity home = flow.run(2);
        assertEquals(MainActivity2.class, home.getClass());
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // Test sign-in uses the guest token held in AppContext as the session token.
        assertEquals(AppContext.getInstance().loginInfo.getGuestToken(), UserManager.getInstance().getToken());
        // The expected id is fetched from the user info endpoint with the same token, so the
        // assert compares against what the server reports for that session.
        String guestId = new JSONObject(AppFlow.post("/appv1/user/info", "t", UserManager.getInstance().getToken()))
                .getJSONObject("data").getJSONObject("userArr").getString("id");
        assertEquals(guestId, UserManager.getInstance().getUserInfo().id);
        assertTrue(UserManager.getInstance().getRechargeUrl().startsWith(System.getProperty("catchtoy.server")));
        // The profile button of the home screen shows that user.
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked because the profile button is found by type
        // rather than by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Activity profile = flow.run(2);
        assertEquals(ProfileActivity.class, profile.getClass());
        assertTrue(AppFlow.texts(profile).toString(), AppFlow.texts(profile).contains(guestId));
    }

    @Test
    public void testAccountsMatchIgnoringCaseRegisterStoresAnyPair() throws Exception {
        // Four cases in order: a wrong code for the seeded phone fails; register accepts any new
        // pair; the same pair in different letter case then signs in; a shorter code fails. The
        // logouts between them make each sign-in start from no session.
        assertTestSignIn("13800000000", "654321", R.id.confirm, false);
        assertTestSignIn("Tester", "Secret", R.id.register, true);
        UserManager.getInstance().logout();
        assertTestSignIn("tester", "SECRET", R.id.confirm, true);
        UserManager.getInstance().logout();
        assertTestSignIn("tester", "secre", R.id.confirm, false);
    }

    @Test
    public void testSignInNeedsPhoneThenCode() throws Exception {
        for (int button : new int[]{R.id.confirm, R.id.register}) {
            Activity login = open(new AppFlow(), LoginTestActivity.class);
            // A lone space counts as empty. The phone is checked before the code, so the phone
            // toast appears even though the code is valid, and the code toast appears only once
            // the phone is filled.
            type(login, " ", "123456");
            login.findViewById(button).performClick();
            assertEquals(login.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
            type(login, "13800000000", " ");
            login.findViewById(button).performClick();
            assertEquals(login.getString(R.string.test_code_error), ShadowToast.getTextOfLatestToast());
            assertFalse(UserManager.getInstance().isLoggedIn());
        }
    }

    @Test
    public void signedInLoginScreensSkipThemselves() throws Exception {
        AppFlow.signIn("Sid");
        AppFlow flow = new AppFlow();
        // With a session present, opening either login screen should hand off at once to its home
        // screen and finish itself, which flow.opened.get(0) confirms.
        assertEquals(TabMainActivity.class, open(flow, LoginActivity.class).getClass());
        assertTrue(flow.opened.get(0).isFinishing());
        flow = new AppFlow();
        assertEquals(MainActivity2.class, open(flow, LoginTestActivity.class).getClass());
        assertTrue(flow.opened.get(0).isFinishing());
    }

    @Test
    public void expiredSessionClearsItAndOpensLogin() throws Exception {
        AppFlow.signIn("Eve");
        // The server is told to invalidate the token, so the next request from the app is refused
        // for an expired session.
        AppFlow.post("/stand-in/expire", "token", UserManager.getInstance().getToken());
        AppFlow flow = new AppFlow();
        // Starting from the launcher intent, the app is expected to end on the login screen with
        // the session and user info cleared and the expired toast shown.
        Activity front = flow.follow(AppFlow.launcherIntent(), 4);
        assertEquals(LoginActivity.class, front.getClass());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getUserInfo());
        assertEquals(front.getString(R.string.login_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsKeepTheSwitchesClearTheCacheAndLogOut() throws Exception {
        AppFlow.signIn("Sue");
        AppFlow flow = new AppFlow();
        open(flow, ProfileActivity.class).findViewById(R.id.item_setting).performClick();
        Activity settings = flow.run(1);
        assertEquals(SettingActivity.class, settings.getClass());
        // The starting switch values are read first so the test works whichever defaults
        // AppPreferences has. It then expects each to be inverted.
        boolean music = AppPreferences.getInstance().isGameMusicOn();
        boolean effect = AppPreferences.getInstance().isGameEffectOn();
        settings.findViewById(R.id.game_music).performClick();
        settings.findViewById(R.id.game_effect).performClick();
        // A fresh SettingActivity proves the toggles were saved, not merely shown on the first
        // instance.
        Activity again = open(new AppFlow(), SettingActivity.class);
        assertEquals(!music, ((Switch) again.findViewById(R.id.bg_music_switch)).isChecked());
        assertEquals(!effect, ((Switch) again.findViewById(R.id.game_effect_switch)).isChecked());

        settings.findViewById(R.id.item_cache).performClick();
        assertEquals(settings.getString(R.string.clearchche_tip), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.logout).performClick();
        assertEquals(LoginActivity.class, flow.run(1).getClass());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void languageChoiceIsStoredAndRestartsHomeInIt() throws Exception {
        AppFlow.signIn("Lou");
        AppFlow flow = new AppFlow();
        Activity settings = open(flow, SettingActivity.class);
        settings.findViewById(R.id.item_change_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog starts with item 0 checked. Picking item 6 is expected to store "ja" and
        // restart home in that locale.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(6);
        Activity home = flow.run(2);
        assertEquals(TabMainActivity.class, home.getClass());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags passes only if NEW_TASK and CLEAR_TASK are both set, whatever
        // other flags the intent carries.
        assertEquals(flags, home.getIntent().getFlags() & flags);
        assertEquals("ja", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ja", AppPreferences.getInstance().getLanguage());
        assertTrue("the home tab's title in Japanese", AppFlow.texts(home).contains("ホーム"));

        open(new AppFlow(), SettingActivity.class).findViewById(R.id.item_change_language).performClick();
        // Reopening the dialog must check item 6, so the choice was stored rather than only
        // applied.
        assertEquals(6, ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void backOnLoginToastsThenLeavesWithinTheInterval() throws Exception {
        Activity login = open(new AppFlow(), LoginActivity.class);
        // The first Back only shows the exit toast and keeps the screen open.
        login.onBackPressed();
        assertEquals(login.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The second press ends the process: catch that instead of letting it end the test run.
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so that installing and later restoring this manager is not
        // itself refused. checkExit throws, so a System.exit call comes back as an exception that
        // carries its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            login.onBackPressed();
            fail("the second Back did not leave");
        } catch (SecurityException e) {
            // The message shows the app exited with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when the assert fails, so later tests can exit
            // normally.
            System.setSecurityManager(before);
        }
        assertTrue(login.isFinishing());
    }

    private static Activity open(AppFlow flow, Class<? extends Activity> screen) throws Exception {
        // Opens one screen from a plain explicit intent and returns whatever activity the flow
        // ends on, which may not be the requested screen when it redirects.
        return flow.follow(new Intent(RuntimeEnvironment.getApplication(), screen), 1);
    }

    private static void type(Activity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.user_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.verify_code)).setText(code);
    }

    /** Signs in on a new test sign-in screen and tells whether it went home. */
    private static void assertTestSignIn(String phone, String code, int button, boolean signsIn) throws Exception {
        // Each case uses a new screen, so text and state from an earlier case cannot carry over.
        AppFlow flow = new AppFlow();
        Activity login = open(flow, LoginTestActivity.class);
        type(login, phone, code);
        login.findViewById(button).performClick();
        Activity front = flow.run(2);
        // The phone/code pair is the assert message, so a failure names the case that broke.
        assertEquals(phone + "/" + code, signsIn ? MainActivity2.class : LoginTestActivity.class, front.getClass());
        assertEquals(login.getString(signsIn ? R.string.login_success : R.string.login_fail_test), ShadowToast.getTextOfLatestToast());
    }
}
