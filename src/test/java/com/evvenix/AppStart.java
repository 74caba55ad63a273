/*
 * Starts a local ApiServer on a free port and points the app at it, then builds the manifest's
 * launcher activity. It lets the main looper and the server's threads run for about four seconds.
 * It then draws the decor view into a bitmap, writes it as a PNG and prints where it went.
 */
package com.evvenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evvenix.base.InitHelper;
import com.evvenix.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (stubs/start.sh): the API stand-in starts on 127.0.0.1, Robolectric creates the Application and the manifest's
 * launcher activity, and the screen is saved as a PNG (path from -Dstart.screenshot). Not part of
 * the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port. The API URL is set before the launcher
        // activity is built, so that activity's requests go to this server.
        ApiServer server = ApiServer.start(0);
        InitHelper.setApiUrl(server.apiUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // the API stand-in answers on other threads: let the answers land and the start-up work run
        long end = System.currentTimeMillis() + 4000;
        // Each round advances the paused main looper by 100 ms of simulated time, then sleeps 20
        // ms of real time so the server's answers can arrive. The loop is bounded by wall-clock
        // time, not by a round count.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path comes from the start.screenshot system property, defaulting to target/start.png
        // under the working directory. Missing parent folders are created before writing.
        File out = new File(System.getProperty("start.screenshot", "target/start.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        OutputStream stream = new FileOutputStream(out);
        try {
            // PNG is lossless, so the quality of 100 has no effect. The assertion fails the run if
            // compression reports failure, and the stream is closed either way.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        } finally {
            stream.close();
        }
        System.out.println("screenshot: " + out + " (" + cls.getName() + ")");
        server.stop();
    }
}
