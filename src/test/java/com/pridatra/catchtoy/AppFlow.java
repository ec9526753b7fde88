package com.pridatra.catchtoy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way a device does: it starts the activity an intent names, lets
 * its looper and the time go on, answers a permission request as a user would, and follows each
 * activity the app starts, until nothing new opens.
 */
public class AppFlow {

    /** What the user answers when the app asks for a permission. */
    public boolean grantPermissions = true;
    /** Every activity that was opened, in order. */
    public final List<Activity> opened = new ArrayList<>();

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Opens the activity of the intent and follows the app for the given seconds of its clock. */
    public Activity follow(Intent intent, int seconds) throws Exception {
        open(intent);
        return run(seconds);
    }

    /**
     * Lets the app go on (after a click, say) for the given seconds of its clock, following each activity it
     * opens; returns the one in front.
     */
    public Activity run(int seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each step lets the app's background work run for 50 ms and its main thread for 100 ms of its clock.
        for (int step = 0; step < seconds * 10; step++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            answerPermissionRequest();
            Intent next = shadowOf(app).getNextStartedActivity();
            // The app's own screens; another app's (sign-in, picker) a test answers itself.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().startsWith("com.pridatra.catchtoy.")) {
                open(next);
            }
        }
        return front();
    }

    /** The newest activity that is not finishing, or the newest one if all are. */
    public Activity front() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isFinishing()) {
                return opened.get(i);
            }
        }
        return opened.isEmpty() ? null : opened.get(opened.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        opened.add(controller.get());
    }

    /** The permission screen covers the activity; the answer comes back before it resumes. */
    private void answerPermissionRequest() {
        for (int i = 0; i < controllers.size(); i++) {
            Activity activity = opened.get(i);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || activity.isFinishing() || answered.contains(request)) {
                continue;
            }
            answered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grantPermissions) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            controllers.get(i).pause();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            controllers.get(i).resume();
        }
    }

    /** The texts a person can read on the activity's screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Signs a new user in at the backend stand-in, as the login screen would, and stores the token and user
     * the way the app does. Returns the user's id.
     */
    public static String signIn(String nickname) throws Exception {
        resetUser();
        String openId = nickname + "-" + System.nanoTime();
        JSONObject login = new JSONObject(post("/appv1/login/login", "openid", openId, "unionid", openId, "nickname", nickname));
        String token = login.getJSONObject("data").getString("appToken");
        AppPreferences.getInstance().setAppToken(token);
        JSONObject info = new JSONObject(post("/appv1/user/info", "t", token));
        String user = info.getJSONObject("data").getJSONObject("userArr").toString();
        UserManager.getInstance().setUserInfo(user);
        return new JSONObject(user).getString("id");
    }

    /** The user manager keeps its user in memory; each test starts without one. */
    public static void resetUser() throws Exception {
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Posts a form to the backend stand-in and returns its answer. */
    public static String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("catchtoy.server") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }
}
