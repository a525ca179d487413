package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Gallery202426Test {
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    static void idleUntilThumbnailsLoaded(Activity activity) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.recycler);
        JobChecks.idleUntil(() -> {
            if (grid.getChildCount() != grid.getAdapter().getItemCount()) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private Gallery202426 startGrid() {
        return Robolectric.buildActivity(Gallery202426.class).setup().get();
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void gridShowsEveryThumbnailAndOpensTheTappedPhoto() throws Exception {
        Gallery202426 activity = startGrid();
        idleUntilThumbnailsLoaded(activity);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, grid.getChildCount());
        // 320 x 470 px: a column is at most 106 px wide, so 3.02 columns, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(activity.getString(R.string.Gallery202426_activity_title), activity.getTitle());

        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery202426_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue(Navigator.getHelper(activity) instanceof InterstitialHelper);
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        grantStorage();
        Gallery202426 activity = startGrid();

        activity.onContextItemSelected(JobChecks.contextItem(WALLPAPER, 1));
        JobChecks.assertSetAsOffered(activity, "desert.jpg", "wallpaper.jpg", 1);

        activity.onContextItemSelected(JobChecks.contextItem(WALLPAPER, 2));
        JobChecks.assertSetAsOffered(activity, "sea.jpg", "wallpaper1.jpg", 2);
    }

    @Test
    public void setAsWallpaperWithNoAppForTheChooserSetsItDirectly() throws Exception {
        grantStorage();
        Gallery202426 activity = startGrid();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.onContextItemSelected(JobChecks.contextItem(WALLPAPER, 0));

        JobChecks.assertSetDirectly(activity);
    }

    @Test
    public void wallpaperAsksForStorageFirst() throws Exception {
        Gallery202426 activity = startGrid();
        ShadowActivity shadow = shadowOf(activity);

        activity.onContextItemSelected(JobChecks.contextItem(WALLPAPER, 0));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadow.clearNextStartedActivities();

        // Refused: nothing is copied or offered.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        grantStorage();
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        JobChecks.assertSetAsOffered(activity, "forest.jpg", "wallpaper.jpg", 1);
    }

    @Test
    public void wallpaperExplainsTheRequestWhenAndroidAsks() throws Exception {
        Gallery202426 activity = startGrid();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        activity.onContextItemSelected(JobChecks.contextItem(WALLPAPER, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        Gallery202426 activity = startGrid();

        activity.onContextItemSelected(JobChecks.contextItem(SHARE, 2));

        JobChecks.assertShared(activity, "sea.jpg");
    }
}
