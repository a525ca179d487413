/*
 * Answers from the API level alone which route to a wallpaper this device offers, and opens the
 * system picker as the last resort.
 */
package com.mivorio.dev623844.app884313;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers for setting a wallpaper beside "Set as" (ACTION_ATTACH_DATA).
 */
public final class WallpaperUtils {
    /**
     * Apps that take "Set as" set the wallpaper through WallpaperManager, which came with Android
     * 2.0 (API 5).
     */
    static boolean supportsSetAs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Before Honeycomb (API 11) the launcher's wallpaper picker takes over when no app offers
     * "Set as"; later devices have the app set the wallpaper through WallpaperManager.
     */
    static boolean hasFallbackPicker() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    static void openFallbackPicker(Activity activity) {
        // ACTION_SET_WALLPAPER asks the system to show its wallpaper chooser; no data goes with
        // it.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
