package android.app.wallpaper;

/**
 * Test host fix: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the
 * SDK 35 platform lacks, so WallpaperManager (used by the lock-screen notice) could not load.
 */
public final class WallpaperDescription {
}
