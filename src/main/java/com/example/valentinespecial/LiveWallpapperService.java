/*
 * Provides a wallpaper service whose abstract engine runs a self-rescheduling animation loop. Each
 * tick advances state through iteration and then renders through drawFrame, and subclasses supply
 * both. A Handler posts the loop runnable only while the engine is visible. Every visibility,
 * surface, offset or destroy event first cancels or restarts that one pending callback, so at most
 * one tick is queued at a time.
 */
package com.example.valentinespecial;

import android.content.SharedPreferences;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpapperService extends WallpaperService{



    @Override
    public Engine onCreateEngine() {
        return null;
    }

    abstract class AnimationEngine extends Engine {

        int fps;
        private Handler mHandler = new Handler();
        private boolean mVisible;
        /**
         * One runnable is reused for every tick, so removeCallbacks in iteration and in the
         * lifecycle methods can always cancel the pending tick.
         */
        private Runnable mIteration = new Runnable() {
            public void run() {
                iteration();
                drawFrame();
            }
        };
        SharedPreferences prefs;
        public AnimationEngine() {
            // The frame rate comes from the "MYPREFS" store on every tick, so a subclass that
            // writes "fps" there changes the rate without restarting the loop.
            prefs =getSharedPreferences("MYPREFS", MODE_PRIVATE);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                setBackground();
                iteration();
                drawFrame();
            } else {
                mHandler.removeCallbacks(mIteration);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mIteration);
        }

        protected abstract void setBackground();

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            setBackground();
            iteration();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mIteration);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            iteration();
            drawFrame();
        }

        protected void iteration() {

            // Cancelling before posting keeps calls from events and from ticks from stacking up
            // parallel loops.
            mHandler.removeCallbacks(mIteration);
            fps=prefs.getInt("fps",10);
            fps=fps+1;
            if (mVisible) {
                // The delay is 1000 divided by the stored value plus one, in milliseconds, so the
                // loop runs that many frames per second. The default 10 gives 1000/11 = 90 ms.
                mHandler.postDelayed(mIteration, 1000/fps);
            }
        }

        protected abstract void drawFrame();
    }

}
