package android.app.wallpaper;

/**
 * Test-only placeholder for an API 36 class: Robolectric 4.18.1's ShadowWallpaperManager names it
 * in a method signature, so on SDK 35 WallpaperManager cannot load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
