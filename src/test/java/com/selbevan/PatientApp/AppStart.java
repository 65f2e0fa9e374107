/*
 * Builds and shows LoginActivity, then lets its requests to the server from AppRule finish. It
 * then draws the window's decor view into a bitmap, writes it as a PNG under target/screenshots
 * and prints the path.
 */
package com.selbevan.PatientApp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selbevan.PatientApp.ui.signin.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start, not a test: IchApp, then LoginActivity against the API server stand-in, then a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void start() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        // A condition that always holds runs the main looper once, which delivers everything
        // already posted.
        AppRule.await(() -> true);
        // Gives the background request threads time to post their replies, which the second pass
        // then delivers.
        Thread.sleep(500);
        AppRule.await(() -> true);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/login.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
