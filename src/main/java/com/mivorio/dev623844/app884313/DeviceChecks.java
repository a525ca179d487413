/*
 * Answers from the API level alone whether this device is too old to set wallpapers.
 */
package com.mivorio.dev623844.app884313;

import android.os.Build;

public final class DeviceChecks {
    /**
     * WallpaperManager, which sets the wallpaper, came with Android 2.0 (API 5).
     */
    static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
