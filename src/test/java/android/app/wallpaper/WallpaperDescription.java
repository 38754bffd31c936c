package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, which
 * SDK 35 lacks, so WallpaperManager fails to load without it. Only its name is needed.
 */
public final class WallpaperDescription {
}
