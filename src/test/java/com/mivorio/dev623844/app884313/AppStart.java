/*
 * Boots the app in Robolectric the way the launcher would and saves a picture of its first screen.
 * It reads the launcher Intent from the package manager and builds that activity through to
 * resume. It then reuses the grid test's wait for thumbnails and draws the window's decor view
 * into a bitmap written as PNG.
 */
package com.mivorio.dev623844.app884313;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start: launches the activity that the manifest names as launcher, waits until its
 * thumbnails have loaded and draws the screen into target/screen.png. Run it with
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the manifest through the package manager, so the test
        // follows whichever activity is marked as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so the window has a
        // size to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Gallery202426Test.idleUntilThumbnailsLoaded(activity);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG is lossless, so the quality 100 is
        // ignored.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
