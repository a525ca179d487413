package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Checks that the wallpaper and share jobs of both screens share.
 */
final class JobChecks {
    static final String PHOTO_DIR = "Gallery202426/gallery_884313_623844_202426/";

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static MenuItem contextItem(int groupId, int itemId) {
        RoboMenuItem item = new RoboMenuItem(itemId);
        item.setGroupId(groupId);
        return item;
    }

    static byte[] asset(Activity activity, String file) throws IOException {
        return readAll(activity.getAssets().open(PHOTO_DIR + file));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /**
     * The export named copyName holds the photo, stands in MediaStore, and the "Set as" chooser
     * offers that row.
     */
    static void assertSetAsOffered(Activity activity, String photo, String copyName, int insertCount) throws IOException {
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Nature Wallpaper/" + copyName);
        assertArrayEquals(asset(activity, photo), Files.readAllBytes(copy.toPath()));

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals(insertCount, resolver.getInsertStatements().size());
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(insertCount - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content://media/external/images/media/" + insertCount, attach.getData().toString());
    }

    /**
     * With no app for the chooser, WallpaperManager takes the photo, and the change it announces
     * shows the success toast.
     */
    static void assertSetDirectly(Activity activity) {
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The share chooser sends the photo's provider Uri, and that Uri gives the photo's bytes.
     */
    static void assertShared(Activity activity, String photo) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623844.app884313.provider.FileAssetProvider/" + PHOTO_DIR + photo, stream.toString());
        assertArrayEquals(asset(activity, photo), readAll(activity.getContentResolver().openInputStream(stream)));
    }
}
