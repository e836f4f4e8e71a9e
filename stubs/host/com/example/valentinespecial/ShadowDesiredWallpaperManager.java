/*
 * Host stub, test class path only: stands in for the system's wallpaper service, which answers
 * getDesiredMinimumWidth/Height with what the launcher gave suggestDesiredDimensions. Robolectric's
 * own answers 0.
 */
package com.example.valentinespecial;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class ShadowDesiredWallpaperManager extends ShadowWallpaperManager {

    private static int width, height;

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        width = minimumWidth;
        height = minimumHeight;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return width;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return height;
    }
}
