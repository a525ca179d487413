/*
 * Shared polling, menu and assertion helpers for both screens' tests. idleUntil runs the main
 * looper until a condition holds, and contextItem and optionsItem build real menus to hand to the
 * activity. The assert methods check what the wallpaper and share actions leave behind: files on
 * external storage, MediaStore inserts, started chooser Intents, requested permissions, dialogs
 * and toasts. installSetAsApp and grantStorage prepare the device before an action runs.
 */
package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Checks that the wallpaper and share actions of both screens share.
 */
final class GalleryChecks {
    /**
     * Asset folder of the photos, and also the path part of the provider Uri checked in
     * assertShared.
     */
    static final String PHOTO_DIR = "Gallery202426/gallery_884313_623844_202426/";

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about 10 seconds in all, give background
        // loads time to post their results to the main looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so results posted by then count.
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The item of the given group in the context menu that a long press on view opens.
     */
    static MenuItem contextItem(View view, int groupId) {
        // ContextMenuBuilder is the framework's internal menu class. Filling it through
        // createContextMenu calls whatever listener is registered on the view.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // The first item in the group is returned.
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context menu item in group " + groupId);
    }

    static MenuItem optionsItem(Activity activity, int id) {
        MenuBuilder menu = new MenuBuilder(activity);
        // A fresh menu each call, filled by the activity's own onCreateOptionsMenu; findItem gives
        // null when the id is absent.
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    static byte[] asset(Activity activity, String file) throws IOException {
        return readAll(activity.getAssets().open(PHOTO_DIR + file));
    }

    static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream too, so callers can pass it straight from
        // open.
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
        // The copy goes to the public Pictures folder, under Nature Wallpaper.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Nature Wallpaper/" + copyName);
        assertArrayEquals(asset(activity, photo), Files.readAllBytes(copy.toPath()));

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The count covers all inserts so far in this resolver, so a second export expects 2.
        assertEquals(insertCount, resolver.getInsertStatements().size());
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(insertCount - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // getNextStartedActivity takes the oldest launch not yet checked, so each call checks the
        // next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attached Uri must end with insertCount, the row id the n-th insert is expected to
        // get.
        assertEquals("content://media/external/images/media/" + insertCount, attach.getData().toString());
    }

    /**
     * With no app for "Set as", WallpaperManager takes the photo, and the change it announces
     * shows the success toast.
     */
    static void assertSetDirectly(Activity activity) {
        // The shadow keeps the bitmap set for the system wallpaper, so non-null means it was set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The test sends the change broadcast itself and idles, so the activity's receiver runs
        // and shows the toast.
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
        // The provider Uri path is the asset path, so it names the same file that asset reads.
        assertEquals("content://com.mivorio.dev623844.app884313.provider.FileAssetProvider/" + PHOTO_DIR + photo, stream.toString());
        // Reading through the resolver goes through FileAssetProvider.openAssetFile.
        assertArrayEquals(asset(activity, photo), readAll(activity.getContentResolver().openInputStream(stream)));
    }

    /**
     * Installs an app that takes "Set as" for images, so the chooser has one to offer.
     */
    static void installSetAsApp() throws Exception {
        ComponentName setAs = new ComponentName("org.example.wallpaper", "org.example.wallpaper.SetAs");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(setAs);
        IntentFilter filter = new IntentFilter(Intent.ACTION_ATTACH_DATA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packageManager.addIntentFilterForActivity(setAs, filter);
    }

    static void grantStorage() {
        // Granted on the application, so every activity sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Without the storage permission, setting a wallpaper asks for it; a refusal copies and
     * offers nothing, a grant goes on to "Set as" with the photo.
     */
    static void assertAsksForStorageFirst(Activity activity, Runnable setAsWallpaper, String photo) throws Exception {
        installSetAsApp();
        ShadowActivity shadow = shadowOf(activity);
        setAsWallpaper.run();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The activity must ask with request code 2, and the results below are answered with the
        // same code.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Earlier launches are cleared, so the null check after a refusal sees only what the
        // refusal started.
        shadow.clearNextStartedActivities();

        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // The grant is recorded before the result is delivered, so any permission check the
        // activity makes then passes.
        grantStorage();
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the copy is the first export: wallpaper.jpg, with one insert.
        assertSetAsOffered(activity, photo, "wallpaper.jpg", 1);
    }

    /**
     * When Android asks for a rationale, a dialog explains the request, and its OK button makes it.
     */
    static void assertExplainsTheRequest(Activity activity, Runnable setAsWallpaper) {
        // Turning the rationale on for storage makes the activity explain before it asks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        setAsWallpaper.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No request yet, because the dialog comes first.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }
}
