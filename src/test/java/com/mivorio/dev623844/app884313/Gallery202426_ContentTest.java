/*
 * Drives the detail screen. open builds it at a given index_position and idles the main looper so
 * the pages exist, and page reaches a page's view through the adapter's fragment references. The
 * tests cover paging, caption toggles across pages and recreation, the default first photo, and
 * wallpaper and share from both the context and options menus, using GalleryChecks.
 */
package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Gallery202426_ContentTest {
    /**
     * Kept so a test can recreate the activity and fetch the new instance.
     */
    private ActivityController<Gallery202426_Content> controller;

    private Gallery202426_Content open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery202426_Content.class)
                .putExtra("index_position", index);
        controller = Robolectric.buildActivity(Gallery202426_Content.class, intent).setup();
        // Idling runs the pager's pending work, so the fragments and their views exist before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View page(Gallery202426_Content activity, int index) {
        // Only pages the pager has made have a fragment and a view.
        Fragment fragment = activity.adapter.fragmentRefs.get(index).get();
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int captions(View page) {
        return page.findViewById(R.id.caption_area).getVisibility();
    }

    private static void idleUntilPhotoShown(final Gallery202426_Content activity) throws Exception {
        // The photo loads asynchronously, so the test polls until the current page shows a
        // drawable.
        GalleryChecks.idleUntil(() -> ((ImageView) page(activity, activity.pager.getCurrentItem()).findViewById(R.id.photo)).getDrawable() != null);
    }

    private static void toggleCaptions(Gallery202426_Content activity) {
        // Goes through onOptionsItemSelected with a freshly built options item, as tapping the
        // captions action would.
        activity.onOptionsItemSelected(GalleryChecks.optionsItem(activity, R.id.captions));
    }

    @Test
    public void pagesThroughThePhotosAndTogglesTheCaptions() throws Exception {
        Gallery202426_Content activity = open(2);
        assertEquals(2, activity.pager.getCurrentItem());
        idleUntilPhotoShown(activity);
        assertEquals("Sea", text(page(activity, 2), R.id.photo_title));
        assertEquals("Calm water off the coast.", text(page(activity, 2), R.id.photo_caption));

        activity.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.pager.getCurrentItem());
        assertEquals("Sunset", text(page(activity, 3), R.id.photo_title));

        // One toggle hides the captions on every page made so far, not only the current one.
        toggleCaptions(activity);
        assertEquals(View.GONE, captions(page(activity, 3)));
        assertEquals(View.GONE, captions(page(activity, 2)));
        toggleCaptions(activity);
        assertEquals(View.VISIBLE, captions(page(activity, 3)));
        assertEquals(View.VISIBLE, captions(page(activity, 2)));

        activity.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        toggleCaptions(activity);
        // recreate tears down and rebuilds the activity. The pager must come back on page 2, and
        // each restored page must keep its captions hidden, which rests on the setting stored in
        // the page arguments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertEquals(2, activity.pager.getCurrentItem());
        idleUntilPhotoShown(activity);
        // With page 2 current, the pager holds pages 1 to 3, one on each side.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, captions(page(activity, i)));
        }
    }

    @Test
    public void captionsAnimateOnTheCurrentPageOnlyAndReachPagesMadeLater() {
        Gallery202426_Content activity = open(2);

        toggleCaptions(activity);
        // Only the current page fades; page 1 changes without an animation.
        assertNotNull(page(activity, 2).findViewById(R.id.caption_area).getAnimation());
        assertNull(page(activity, 1).findViewById(R.id.caption_area).getAnimation());
        assertEquals(View.GONE, captions(page(activity, 1)));

        // Page 0 is made only now, through getItem.
        activity.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 is made after the toggle and must still start with its captions hidden.
        assertEquals(View.GONE, captions(page(activity, 0)));
    }

    @Test
    public void opensAtTheFirstPhotoWithoutAnIndex() {
        // Without an index_position extra, the screen starts at page 0, the forest photo.
        controller = Robolectric.buildActivity(Gallery202426_Content.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Forest", text(page(controller.get(), 0), R.id.photo_title));
    }

    @Test
    public void setAsWallpaperFromTheContextMenuAndTheOptionsMenu() throws Exception {
        GalleryChecks.grantStorage();
        GalleryChecks.installSetAsApp();
        Gallery202426_Content activity = open(1);

        View photo = page(activity, 1).findViewById(R.id.photo);
        // Group 1 is the wallpaper item, as in the grid test.
        activity.onContextItemSelected(GalleryChecks.contextItem(photo, 1));
        GalleryChecks.assertSetAsOffered(activity, "desert.jpg", "wallpaper.jpg", 1);

        // The options menu makes a second export, wallpaper1.jpg, and a second MediaStore row.
        activity.onOptionsItemSelected(GalleryChecks.optionsItem(activity, R.id.set_as_wallpaper));
        GalleryChecks.assertSetAsOffered(activity, "desert.jpg", "wallpaper1.jpg", 2);
    }

    @Test
    public void setAsWallpaperWithNoAppForTheChooserSetsItDirectly() {
        GalleryChecks.grantStorage();
        // No Set as app is installed, so the wallpaper is set directly.
        Gallery202426_Content activity = open(0);

        activity.onOptionsItemSelected(GalleryChecks.optionsItem(activity, R.id.set_as_wallpaper));

        GalleryChecks.assertSetDirectly(activity);
    }

    @Test
    public void wallpaperAsksForStorageFirst() throws Exception {
        Gallery202426_Content activity = open(3);
        GalleryChecks.assertAsksForStorageFirst(activity, () -> activity.onOptionsItemSelected(GalleryChecks.optionsItem(activity, R.id.set_as_wallpaper)), "sunset.jpg");
    }

    @Test
    public void wallpaperExplainsTheRequestWhenAndroidAsks() throws Exception {
        Gallery202426_Content activity = open(3);
        GalleryChecks.assertExplainsTheRequest(activity, () -> activity.onOptionsItemSelected(GalleryChecks.optionsItem(activity, R.id.set_as_wallpaper)));
    }

    @Test
    public void shareFromTheContextMenuAndTheOptionsMenu() throws Exception {
        Gallery202426_Content activity = open(2);

        View photo = page(activity, 2).findViewById(R.id.photo);
        // Group 3 is the share item.
        activity.onContextItemSelected(GalleryChecks.contextItem(photo, 3));
        GalleryChecks.assertShared(activity, "sea.jpg");

        // Both menus must share the same sea.jpg.
        activity.onOptionsItemSelected(GalleryChecks.optionsItem(activity, R.id.share));
        GalleryChecks.assertShared(activity, "sea.jpg");
    }
}
