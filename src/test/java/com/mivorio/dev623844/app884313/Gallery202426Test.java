/*
 * Drives the gallery grid screen in Robolectric. startGrid waits until every thumbnail is drawn,
 * and the tests cover tap, long-press and recycled-view paths, leaning on GalleryChecks for the
 * wallpaper and share assertions. Positions 0 to 3 are forest, desert, sea and sunset.
 */
package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery202426Test {
    /**
     * Group ids the activity gives its context-menu items; longPressPick finds items by group.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    static void idleUntilThumbnailsLoaded(Activity activity) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.recycler);
        GalleryChecks.idleUntil(() -> {
            // Until every item has a child view, the grid is still laying out. A grid with more
            // items than fit on screen would never pass this check and times out.
            if (grid.getChildCount() != grid.getAdapter().getItemCount()) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A thumbnail without a drawable is still waiting for its load.
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private Gallery202426 startGrid() throws Exception {
        Gallery202426 activity = Robolectric.buildActivity(Gallery202426.class).setup().get();
        idleUntilThumbnailsLoaded(activity);
        return activity;
    }

    /**
     * Picks an item of the context menu that a long press on the thumbnail at position opens.
     */
    private static void longPressPick(Gallery202426 activity, int position, int groupId) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The menu is built from the child's own context-menu listener, and the pick goes straight
        // to the activity, as the framework would after a long press.
        activity.onContextItemSelected(GalleryChecks.contextItem(grid.getChildAt(position), groupId));
    }

    @Test
    public void gridShowsEveryThumbnailAndOpensTheTappedPhoto() throws Exception {
        Gallery202426 activity = startGrid();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, grid.getChildCount());
        // 320 x 470 px: a column is at most 106 px wide, so 3.02 columns, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(activity.getString(R.string.Gallery202426_activity_title), activity.getTitle());

        // Clicking child 1 must start the detail screen at index 1 through Navigator.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery202426_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue(Navigator.getHelper(activity) instanceof InterstitialHelper);
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        GalleryChecks.grantStorage();
        GalleryChecks.installSetAsApp();
        Gallery202426 activity = startGrid();

        // Each export gets a new name: the first is wallpaper.jpg and the second wallpaper1.jpg,
        // and the MediaStore insert count grows to match.
        longPressPick(activity, 1, WALLPAPER);
        GalleryChecks.assertSetAsOffered(activity, "desert.jpg", "wallpaper.jpg", 1);

        longPressPick(activity, 2, WALLPAPER);
        GalleryChecks.assertSetAsOffered(activity, "sea.jpg", "wallpaper1.jpg", 2);
    }

    @Test
    public void setAsWallpaperWithNoAppForTheChooserSetsItDirectly() throws Exception {
        GalleryChecks.grantStorage();
        // No Set as app is installed here, so the chooser has nothing to offer.
        Gallery202426 activity = startGrid();

        longPressPick(activity, 0, WALLPAPER);

        GalleryChecks.assertSetDirectly(activity);
    }

    @Test
    public void wallpaperAsksForStorageFirst() throws Exception {
        // Storage is not granted, so the action must ask first.
        Gallery202426 activity = startGrid();
        GalleryChecks.assertAsksForStorageFirst(activity, () -> longPressPick(activity, 0, WALLPAPER), "forest.jpg");
    }

    @Test
    public void wallpaperExplainsTheRequestWhenAndroidAsks() throws Exception {
        Gallery202426 activity = startGrid();
        GalleryChecks.assertExplainsTheRequest(activity, () -> longPressPick(activity, 0, WALLPAPER));
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        // Storage is not granted; sharing goes through the asset provider and copies nothing.
        Gallery202426 activity = startGrid();

        longPressPick(activity, 2, SHARE);

        GalleryChecks.assertShared(activity, "sea.jpg");
    }

    @Test
    public void aRecycledThumbnailIgnoresTheLoadItNoLongerWaitsFor() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A 4 x 4 bitmap is enough, since only the drawable's identity is compared.
        BitmapDrawable photo = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // The view waits for b.jpg, so a late result for a.jpg must leave it empty.
        view.setTag("b.jpg");
        new ImageLoadTask(view, "a.jpg").onLoaded(photo);
        assertNull(view.getDrawable());

        new ImageLoadTask(view, "b.jpg").onLoaded(photo);
        assertEquals(photo, view.getDrawable());
    }
}
