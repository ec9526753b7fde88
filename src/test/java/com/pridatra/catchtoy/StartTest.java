/*
 * Drives the launcher start through AppFlow and checks which screens open and in what order. A
 * signed-out start ends on login. A stored token leads to home, which carries the push payload on
 * to its target page. A refused permission finishes the first screen with a toast. Each test reads
 * flow.opened, the activities in the order they opened, so index 0 is the start screen.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.content.Intent;

import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.activity.TabMainActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.helper.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher start: splash, permission, then login or home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutStartEndsOnTheLoginScreenOnce() throws Exception {
        AppFlow flow = new AppFlow();
        Activity front = flow.follow(AppFlow.launcherIntent(), 4);
        assertEquals(StartActivity.class, flow.opened.get(0).getClass());
        assertEquals(LoginActivity.class, front.getClass());
        // Exactly two entries, so the start screen is finishing and login was not started a second
        // time.
        assertEquals("the next screen opens once", 2, flow.opened.size());
        assertTrue(flow.opened.get(0).isFinishing());
    }

    @Test
    public void loggedInStartOpensHomeWithThePushData() throws Exception {
        // A token in preferences is what makes this start a signed-in one.
        AppPreferences.getInstance().setAppToken("token-1");
        // The push names a destination code and a URL. Home is expected to keep the same string in
        // its intent and then open WebActivity from it.
        String push = "{\"toCode\":1,\"toData\":\"http://127.0.0.1:9/news\",\"title\":\"News\"}";
        Intent launch = AppFlow.launcherIntent().putExtra("push_data", push);
        AppFlow flow = new AppFlow();
        flow.follow(launch, 4);
        List<Class<?>> opened = classes(flow);
        assertEquals(StartActivity.class, opened.get(0));
        assertEquals(TabMainActivity.class, opened.get(1));
        assertEquals(push, flow.opened.get(1).getIntent().getStringExtra("push_data"));
        assertTrue("the push target opens from home: " + opened, opened.contains(WebActivity.class));
    }

    @Test
    public void refusedStoragePermissionClosesTheAppWithItsToast() throws Exception {
        AppFlow flow = new AppFlow();
        // Permission requests are answered with a refusal for this run instead of a grant.
        flow.grantPermissions = false;
        flow.follow(AppFlow.launcherIntent(), 3);
        // Only the start screen opens. It finishes, and the latest toast is the permission tip.
        assertEquals(1, flow.opened.size());
        assertTrue(flow.opened.get(0).isFinishing());
        assertEquals(flow.opened.get(0).getString(R.string.permission_need_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Turns the opened activities into their classes so that a list of classes can be indexed and
     * searched with contains.
     */
    private static List<Class<?>> classes(AppFlow flow) {
        List<Class<?>> classes = new ArrayList<>();
        for (Activity activity : flow.opened) {
            classes.add(activity.getClass());
        }
        return classes;
    }
}
