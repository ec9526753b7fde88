package com.pridatra.catchtoy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's MAIN/LAUNCHER activity as a launcher does,
 * lets the app go on, then prints the activity in front and the texts on its screen, and saves that
 * screen as target/screen.png. Not part of the test run (run it with -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppFlow flow = new AppFlow();
        Activity front = flow.follow(AppFlow.launcherIntent(), Integer.getInteger("launcher.seconds", 6));
        System.out.println("Opened: " + names(flow));
        System.out.println("In front: " + front.getClass().getName());
        for (String text : AppFlow.texts(front)) {
            System.out.println("  | " + text);
        }
        View screen = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }

    private static String names(AppFlow flow) {
        StringBuilder names = new StringBuilder();
        for (Activity activity : flow.opened) {
            names.append(names.length() > 0 ? " -> " : "").append(activity.getClass().getSimpleName());
        }
        return names.toString();
    }
}
