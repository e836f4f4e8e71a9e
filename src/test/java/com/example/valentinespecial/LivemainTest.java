/*
 * Drives a Livemain wallpaper engine under Robolectric and checks what it keeps in its lists and
 * what it paints. Each test commits the "settings" and "MYPREFS" preferences, calls start() to get
 * a shown engine, advances time with tick so the engine's posted steps run, and calls frame to
 * paint one frame for pixel checks. Settings committed before start() are the ones the engine
 * opens with. Later tests show that changes made while it runs are picked up too.
 */
package com.example.valentinespecial;

import static com.example.valentinespecial.WallpaperStart.HEIGHT;
import static com.example.valentinespecial.WallpaperStart.WIDTH;
import static com.example.valentinespecial.WallpaperStart.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivemainTest {
    // the placeholder pictures' colours
    static final int BACKGROUND = Color.rgb(16, 24, 64), VALENTINESPECIAL = Color.rgb(11, 61, 58),
            HAPPYV = Color.rgb(59, 16, 80), TEDDY = Color.rgb(160, 100, 50);

    /**
     * Returns the app's private preferences file of that name. "settings" holds the screen's
     * choices. "MYPREFS" holds values such as "path", "hearts", "size" and "fps".
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * WallpaperStart.show attaches an engine, gives it a 480 by 800 surface and makes it visible,
     * so its timed loop is running when this returns.
     */
    static Livemain.valEngine start() throws Exception {
        return WallpaperStart.show(Robolectric.setupService(Livemain.class));
    }

    /**
     * The main looper is paused, so the engine's scheduled steps run only when this advances its
     * clock, and then all steps due within the span run.
     */
    static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes a picture file whose left half is one colour and right half another. */
    static String picture(int width, int height, int left, int right) throws Exception {
        // For width 20, columns 0 to 9 keep the left colour and columns 10 to 19 get the right.
        // The PNG goes to a temp file whose path the tests store as a picture setting.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        new Canvas(bitmap).drawRect(width / 2, 0, width, height, paint);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void engineStartsWithTheSavedSettings() throws Exception {
        // Hearts "0" keeps floating images off pixel (10,10), so it shows background choice 3. The
        // engine is expected to copy the int "fps1" into MYPREFS "fps".
        prefs("settings").edit().putString("background", "3").putString("hearts", "0").putInt("fps1", 20).commit();
        Livemain.valEngine engine = start();
        assertEquals(HAPPYV, frame(engine).getPixel(10, 10));
        assertEquals(20, prefs("MYPREFS").getInt("fps", -1));
    }

    @Test
    public void ticksSpawnMoveAndDropFloatingImagesWhileVisible() throws Exception {
        // Hearts "5" caps the floating images, so after a second there are between 1 and 5.
        prefs("settings").edit().putString("hearts", "5").commit();
        Livemain.valEngine engine = start();
        tick(1000);
        assertTrue(engine.petals.size() > 0 && engine.petals.size() <= 5);

        // The last three petals start past the bottom, right and left edges and must be gone after
        // one step. The inside one, at zero tilt, moves 2 down per step. Default speed 10 gives a
        // 1000/(10+1) = 90 ms delay, so 90 ms is one step (100 to 102) and 990 ms is eleven steps
        // (122).
        style_fall inside = new style_fall(100, 100, 0, 0), bottom = new style_fall(100, HEIGHT - 49, 0, 0),
                right = new style_fall(WIDTH + 1, 100, 0, 0), left = new style_fall(-101, 100, 0, 0);
        engine.petals.clear();
        engine.petals.addAll(Arrays.asList(inside, bottom, right, left));
        tick(90);
        assertTrue(engine.petals.contains(inside));
        assertFalse(engine.petals.contains(bottom) || engine.petals.contains(right) || engine.petals.contains(left));
        assertEquals(102, inside.y, 0);
        tick(900);
        assertEquals(122, inside.y, 0);

        // Once hidden, the loop stops and y stays at 122.
        engine.onVisibilityChanged(false);
        tick(1000);
        assertEquals(122, inside.y, 0);
    }

    @Test
    public void backgroundChoices() throws Exception {
        // A 2000 by 1600 picture is expected scaled to 960 by 800, the double width that
        // WallpaperStart suggested.
        prefs("settings").edit().putString("hearts", "0").putString("background", "4").commit();
        prefs("MYPREFS").edit().putString("path", picture(2000, 1600, Color.RED, Color.RED)).commit();
        Livemain.valEngine engine = start();
        assertEquals(2 * WIDTH, engine.b.getWidth());
        assertEquals(HEIGHT, engine.b.getHeight());
        assertEquals(Color.RED, frame(engine).getPixel(10, 10));

        // Without a "path", choice 4 falls back to the same colour as choice 1. Each
        // onVisibilityChanged(true) makes the engine reread the choice.
        prefs("MYPREFS").edit().remove("path").commit();
        int[] colours = {BACKGROUND, VALENTINESPECIAL, HAPPYV, BACKGROUND};
        for (int choice = 1; choice <= 4; choice++) {
            prefs("settings").edit().putString("background", "" + choice).commit();
            engine.onVisibilityChanged(true);
            assertEquals(colours[choice - 1], frame(engine).getPixel(10, 10));
        }
    }

    @Test
    public void pictureFilesAreDownsampledByTheSmallerRoundedRatio() throws Exception {
        // The smaller of the rounded ratios is used. For 4000 by 3000 into 1080 by 1920,
        // round(3000/1920) = 2 and round(4000/1080) = 4, so the result is 2. An equal size gives
        // 1. For 2000 by 1600 into 480 by 400, both ratios round to 4, so 2000/4 = 500.
        Livemain service = Robolectric.setupService(Livemain.class);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(2, service.calculateInSampleSize(options, 1080, 1920));
        assertEquals(1, service.calculateInSampleSize(options, 4000, 3000));
        assertEquals(500, service.decodeScaledBitmapFromSdCard(picture(2000, 1600, Color.RED, Color.RED), 480, 400).getWidth());
    }

    @Test
    public void scrollingShiftsTheBackgroundOnlyWhenOn() throws Exception {
        prefs("settings").edit().putString("hearts", "0").putString("background", "4").commit();
        prefs("MYPREFS").edit().putString("path", picture(20, 10, Color.BLUE, Color.GREEN)).commit();
        Livemain.valEngine engine = start();
        // The picture is stretched to 960 wide, and shifting it by a full screen puts its green
        // right half under x = 200. With "scroll" off, the next frame draws it unshifted, which
        // shows blue there.
        engine.onOffsetsChanged(1f, 0, 0.5f, 0, -WIDTH, 0);
        assertEquals(Color.GREEN, frame(engine).getPixel(200, 10));
        prefs("settings").edit().putBoolean("scroll", false).commit();
        assertEquals(Color.BLUE, frame(engine).getPixel(200, 10));
    }

    @Test
    public void tapMakesFadingSparksInTheChosenColour() throws Exception {
        // Colour choice "5" is expected to give green sparks. A tap at (200,400) spreads 40 to 49
        // of them within 50 px across and 200 px down or up.
        prefs("settings").edit().putString("hearts", "0").putString("color_touch", "5").commit();
        Livemain.valEngine engine = start();
        engine.onCommand(WallpaperManager.COMMAND_TAP, 200, 400, 0, null, false);
        assertTrue(engine.click_fly.size() >= 40 && engine.click_fly.size() <= 49);
        for (style_fall spark : engine.click_fly)
            assertTrue(Math.abs(spark.x - 200) <= 50 && Math.abs(spark.y - 400) <= 200);
        style_fall spark = engine.click_fly.get(0);
        int pixel = frame(engine).getPixel((int) spark.x, (int) spark.y);
        assertTrue(Color.green(pixel) > 150 && Color.red(pixel) < 100);

        // Each frame-and-step pair fades the sparks, and 50 pairs are expected to empty the list.
        for (int i = 0; i < 50; i++) {
            frame(engine);
            tick(90);
        }
        assertTrue(engine.click_fly.isEmpty());

        prefs("settings").edit().putBoolean("touch", false).commit();
        engine.onCommand(WallpaperManager.COMMAND_TAP, 200, 400, 0, null, false);
        assertTrue(engine.click_fly.isEmpty());
    }

    @Test
    public void catchingAFloatingImageBurstsAndShowsASavedPicture() throws Exception {
        prefs("settings").edit().putString("hearts", "0").commit();
        // "size" 1 with "xyz-0" is taken to be one saved red picture for the engine to show.
        prefs("MYPREFS").edit().putInt("size", 1).putString("xyz-0", picture(20, 10, Color.RED, Color.RED)).commit();
        Livemain.valEngine engine = start();
        engine.petals.add(new style_fall(100, 100, 0, 0));
        engine.petals.add(new style_fall(110, 110, 0, 0));

        // MYPREFS "hearts" is not yet set, so the tap over both petals only makes sparks and
        // catches nothing.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 120, 120, 0, null, false);
        assertEquals(2, engine.petals.size());
        assertTrue(engine.waters.isEmpty());
        assertTrue(engine.click_fly.size() >= 40);

        // With "hearts" 1, the same tap catches both petals. It leaves 50 to 59 unflagged drops at
        // the tap point, plus flagged drops inside the 960 by 800 background. The background turns
        // to the red picture, and 180 frames later it is back to the first background.
        prefs("MYPREFS").edit().putInt("hearts", 1).commit();
        engine.onCommand(WallpaperManager.COMMAND_TAP, 120, 120, 0, null, false);
        assertTrue(engine.petals.isEmpty());
        int burst = 0;
        for (style_fall water : engine.waters) {
            if (!water.flag && water.x == 120 && water.y == 120)
                burst++;
            else
                assertTrue(water.flag && water.x < 2 * WIDTH && water.y < HEIGHT);
        }
        assertTrue(burst >= 50 && burst <= 59);
        assertTrue(engine.waters.size() > burst);
        assertEquals(Color.RED, engine.b.getPixel(10, 10));
        for (int i = 0; i < 180; i++)
            frame(engine);
        assertEquals(BACKGROUND, engine.b.getPixel(10, 10));
    }

    @Test
    public void changedSettingsReachTheRunningEngine() throws Exception {
        // Default settings give at least one petal within 100 ms. One 90 ms step after the change,
        // the list is empty and image1 is the picture for choice 2.
        Livemain.valEngine engine = start();
        tick(100);
        assertFalse(engine.petals.isEmpty());
        prefs("settings").edit().putString("hearts", "0").putString("imageList", "2").commit();
        tick(90);
        assertTrue(engine.petals.isEmpty());
        assertEquals(TEDDY, engine.image1.getPixel(20, 20));
    }
}
