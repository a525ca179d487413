package android.app.wallpaper;

/**
 * Android 16's class, which Robolectric 4.18.1's ShadowWallpaperManager names in its signatures:
 * without it on the class path, WallpaperManager can't load under SDK 35. Nothing calls it.
 */
public final class WallpaperDescription {
}
