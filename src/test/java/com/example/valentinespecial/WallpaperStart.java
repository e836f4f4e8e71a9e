package com.example.valentinespecial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the wallpaper and its settings screen with Robolectric as the host, doing the system's
 * part: binds Livemain, attaches an engine, shows, scrolls and taps it, paints frames into PNG
 * files under target/, then opens MyPreferencesActivity as the wallpaper picker does. Plain
 * "mvn test" skips it; "mvn -B test -Dtest=WallpaperStart" runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h900dp")
public class WallpaperStart {
    static final int WIDTH = 480, HEIGHT = 800;

    /**
     * Binds the service and attaches an engine as the wallpaper service does, after the launcher
     * has suggested a background twice the screen's width; returns the engine.
     */
    static Livemain.valEngine attach(Livemain service) throws Exception {
        WallpaperManager.getInstance(service).suggestDesiredDimensions(WIDTH * 2, HEIGHT);
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(new IWallpaperConnection.Stub() {
                    public void attachEngine(IWallpaperEngine engine, int displayId) {
                        attached[0] = engine;
                    }
                    public void engineShown(IWallpaperEngine engine) {
                    }
                    public ParcelFileDescriptor setWallpaper(String name) {
                        return null;
                    }
                    public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
                    }
                    public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
                    }
                }, new Binder(), 2013 /* TYPE_WALLPAPER */, false, WIDTH, HEIGHT, new Rect(), 0,
                        WallpaperManager.FLAG_SYSTEM, null);
        shadowOf(Looper.getMainLooper()).idle();
        return ReflectionHelpers.getField(attached[0], "mEngine");
    }

    /** Gives the engine its surface and shows it, as the system does once the window is up. */
    static Livemain.valEngine show(Livemain service) throws Exception {
        Livemain.valEngine engine = attach(service);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Paints one frame on a Canvas over a Bitmap, in place of the surface. */
    static Bitmap frame(Livemain.valEngine engine) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        Livemain.valEngine engine = show(Robolectric.setupService(Livemain.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        write(frame(engine), "wallpaper-shown.png");
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -WIDTH / 2, 0);
        engine.onCommand(WallpaperManager.COMMAND_TAP, WIDTH / 2, HEIGHT / 2, 0, null, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        write(frame(engine), "wallpaper-tapped.png");

        Activity settings = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        View window = settings.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        write(screen, "settings.png");
    }
}
