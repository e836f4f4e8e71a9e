/*
 * Host stub, test class path only: Robolectric 4.18.1's shadow of WallpaperManager names this SDK 36
 * class, which android-all 15 lacks, so WallpaperManager would not load without it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
