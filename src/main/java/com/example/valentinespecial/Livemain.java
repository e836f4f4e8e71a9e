/*
 * Builds a live wallpaper on top of the abstract animation engine. valEngine reads its options
 * from the "settings" preferences, copies the frame rate into "MYPREFS" for the base loop, and
 * loads a background bitmap. It keeps three particle lists: floating images (petals), tap sparks
 * (click_fly) and bursts (waters). On each tick, iteration spawns, moves and prunes every list
 * under that list's lock, then the base class reschedules and drawFrame paints the scrolled
 * background and all particles. Taps arrive in onCommand: hitting a floating image when "hearts"
 * is 1 removes it, swaps in a random saved picture and starts a burst; otherwise optional sparks
 * appear around the finger.
 */
package com.example.valentinespecial;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

import trinity.valentinelovespecialfree.R;

public class Livemain extends LiveWallpapperService {
    @Override
    public Engine onCreateEngine() {
        // Each wallpaper instance gets its own engine, with its own particle lists and preference
        // listener.
        return new valEngine();
    }

    public Bitmap decodeScaledBitmapFromSdCard(String filePath,
                                               int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image's dimensions into options, so no pixels are allocated
        // before the sample size is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        // Second pass decodes the pixels, downsampled by the computed factor.
        return BitmapFactory.decodeFile(filePath, options);
    }

    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth,

                                     int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the smaller of the two rounded ratios, so neither side falls far below its
            // requested size. Example: a 4000x3000 file for 1080x1920 gives heightRatio
            // round(1.56)=2 and widthRatio round(3.70)=4, so the factor is 2.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * Doubles as a preference listener, so changes made in the settings screen are applied to the
     * running engine at once.
     */
    class valEngine extends AnimationEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private SharedPreferences settingsPrefs;
        Boolean touch,scroll;
        int floater;
        public Bitmap p1,p2,p3,p4,p5;
        /**
         * petals_max caps how many floating images exist at once; 0 disables spawning entirely.
         */
        int size,petals_max=15, hearts;
        int hitFrames=0;
        int wid, hei;
        ArrayList<style_fall> petals=new ArrayList<style_fall>();
        ArrayList<style_fall> click_fly=new ArrayList<style_fall>();
        ArrayList<style_fall> waters=new ArrayList<style_fall>();
        Bitmap fun[]=new Bitmap[5];
        int x,y;
        public Bitmap image1,b;
        String paths[]=new String[5];
        float dx;
        int offsetY,offsetX;
        int backgroundChoice=2;
        int val=1;
        int pickSaved=0;
        int color;
        int frameCounter = 0;
        Paint paint = new Paint();
        Paint glow_paint=new Paint();
        /**
         * This fps hides the base class field; it holds the "fps1" setting and reaches the base
         * loop only through the "MYPREFS" copy.
         */
        int fps;


        public valEngine()
        {
            settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);
            settingsPrefs.registerOnSharedPreferenceChangeListener(this);
            // Calling the listener once by hand loads every option before the first frame, since
            // registration alone does not fire it.
            onSharedPreferenceChanged(settingsPrefs, null);




        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(sharedPreferences!=null)
            {backgroundChoice=Integer.valueOf(sharedPreferences.getString("background","1"));
                petals_max=Integer.valueOf(sharedPreferences.getString("hearts","15"));
                touch=sharedPreferences.getBoolean("touch",true);
                floater=Integer.valueOf(sharedPreferences.getString("imageList","1"));
                color=Integer.valueOf(sharedPreferences.getString("color_touch","1"));
                fps=sharedPreferences.getInt("fps1",10);
                scroll=sharedPreferences.getBoolean("scroll",true);
                // Saved gallery images live in a separate "MYPREFS" store as "size" entries keyed
                // "xyz-0", "xyz-1" and so on.
                SharedPreferences se=getSharedPreferences("MYPREFS",MODE_PRIVATE);
                size=se.getInt("size",0);
                hearts=se.getInt("hearts",0);
                int i=0;
                for(;i<size;i++)
                {
                    paths[i]=se.getString("xyz-"+i, "null");
                }

                // The rest of the five slots are filled with the text "null", so no slot is ever
                // left as a Java null.
                for (;i<5;i++)
                {
                    paths[i]="null";
                }
                SharedPreferences.Editor e=se.edit();
                // The base loop reads "fps" from this store on every tick, so this write is what
                // makes the setting change the animation speed.
                e.putInt("fps",fps);
                e.commit();

            }
            else
            {
                // Fallback values apply only when the listener is handed no preferences.
                backgroundChoice=2;
                touch=true;
                fps=5;
                size=0;
                hearts=0;
                color=1;
                floater=1;
                scroll=true;}

            // Runs on both paths, so image1 always holds the floating-image bitmap before hit
            // tests use its size.
            if(floater==2)
            {
                image1=BitmapFactory.decodeResource(getResources(),R.drawable.teddy);}
            else
            {
                image1=BitmapFactory.decodeResource(getResources(),R.drawable.download);
            }
        }



        @Override
        public void onSurfaceChanged (SurfaceHolder holder, int format, int width, int height)
        {
            // Only records the new size; it does not call super, so a surface change does not
            // rebuild the background or restart the loop here.
            wid=width;
            hei=height;

        }
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Starts from the desired minimum size until onSurfaceChanged reports the real one.
            wid=getDesiredMinimumWidth();
            hei=getDesiredMinimumHeight();
            p1 = BitmapFactory.decodeResource(getResources(),R.drawable.p1);
            p2 = BitmapFactory.decodeResource(getResources(),R.drawable.p2);
            p3 = BitmapFactory.decodeResource(getResources(),R.drawable.p3);
            p4 = BitmapFactory.decodeResource(getResources(),R.drawable.p4);
            p5 = BitmapFactory.decodeResource(getResources(),R.drawable.p5);
            // b must exist before the first onOffsetsChanged, which reads its width.
            setBackground();


        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // A destroyed engine stops following the settings.
            settingsPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }


        @Override
        protected void setBackground() {

            SharedPreferences se=getSharedPreferences("MYPREFS",MODE_PRIVATE);
            String path=se.getString("path", null);
            // pickSaved is 0 for normal background choice and is raised to 1 only around the call
            // from onCommand after a hit, which switches to picking a random saved picture.
            if(pickSaved==0)
            {    if(backgroundChoice==1)
                b= BitmapFactory.decodeResource(getResources(), R.drawable.background);
            else
            if(backgroundChoice==2)
                b=BitmapFactory.decodeResource(getResources(),R.drawable.valentinespecial);
            else
            if(backgroundChoice==3)
                b=BitmapFactory.decodeResource(getResources(),R.drawable.happyv);
            else
            {if(path==null)
                b=BitmapFactory.decodeResource(getResources(),R.drawable.background);
            else
                b=decodeScaledBitmapFromSdCard(path,getWallpaperDesiredMinimumWidth(),getWallpaperDesiredMinimumHeight());}}
            else
            {
                if(size!=0)
                {
                    Random r =new Random();
                    // Index is in [0, size), so only slots loaded from "xyz-" keys are chosen.
                    int i = r.nextInt(size);
                    if(paths[i]!=null)
                    {
                        b=decodeScaledBitmapFromSdCard(paths[i],getWallpaperDesiredMinimumWidth(),getWallpaperDesiredMinimumHeight());
                    }
                    else
                    if(backgroundChoice==1)
                        b= BitmapFactory.decodeResource(getResources(), R.drawable.background);
                    else
                    if(backgroundChoice==2)
                        b=BitmapFactory.decodeResource(getResources(),R.drawable.valentinespecial);
                    else
                    if(backgroundChoice==3)
                        b=BitmapFactory.decodeResource(getResources(),R.drawable.happyv);
                    else
                    {if(path==null)
                        b=BitmapFactory.decodeResource(getResources(),R.drawable.background);
                    else
                        b=decodeScaledBitmapFromSdCard(path,getWallpaperDesiredMinimumWidth(),getWallpaperDesiredMinimumHeight());}



                }
                else
                if(backgroundChoice==1)
                    b= BitmapFactory.decodeResource(getResources(), R.drawable.background);
                else
                if(backgroundChoice==2)
                    b=BitmapFactory.decodeResource(getResources(),R.drawable.valentinespecial);
                else
                if(backgroundChoice==3)
                    b=BitmapFactory.decodeResource(getResources(),R.drawable.happyv);
                else
                {if(path==null)
                    b=BitmapFactory.decodeResource(getResources(),R.drawable.background);
                else
                    b=decodeScaledBitmapFromSdCard(path,getWallpaperDesiredMinimumWidth(),getWallpaperDesiredMinimumHeight());}


            }
            // A failed file decode leaves b null, so the bundled background is used instead.
            if(b==null)
                b=BitmapFactory.decodeResource(getResources(),R.drawable.background);
            try{
                // Scales to the wallpaper's desired size; if memory runs out, the unscaled bitmap
                // is kept.
                b = Bitmap.createScaledBitmap(b, getWallpaperDesiredMinimumWidth(), getWallpaperDesiredMinimumHeight(), true);
            }catch(OutOfMemoryError e)
            {}

        }
        @Override
        public void  onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            offsetX=xPixelOffset;
            offsetY=yPixelOffset;
            // Horizontal parallax: the spare width times the launcher's offset. Example: wid 1080,
            // bitmap 2160 and xOffset 0.5 give dx = -540, shifting the picture halfway.
            dx = (wid - b.getWidth())*xOffset;
            // super runs one iteration and draws a frame, so scrolling redraws immediately.
            super.onOffsetsChanged( xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
        }

        /**
         * Set to 1 when a tap hits a floating image; draw hides tap sparks while it is 1, and it
         * returns to 0 on the next 20-frame boundary in draw.
         */
        int hit;
    @Override
    public Bundle onCommand(String action, int x, int y, int z,
                            Bundle extras, boolean resultRequested) {
        hit=0;
        Random n=new Random();

        // rand (0 to 9) varies the particle counts below.
        int rand = n.nextInt(10);
        SharedPreferences se=getSharedPreferences("MYPREFS",MODE_PRIVATE);
        // Read fresh on each command, so hit detection follows the "hearts" value as currently
        // stored.
        hearts=se.getInt("hearts",0);

        if(WallpaperManager.COMMAND_TAP.equals(action)&&hearts==1) {
            // Walks from the end so iterator.remove does not skip elements; every image under the
            // tap is removed, not only the top one.
            ListIterator<style_fall> iterator =  petals.listIterator(petals.size());
            while(iterator.hasPrevious()){
                style_fall f1=iterator.previous();

                // Hit test against the bitmap's bounding box, with the image's top-left at (f1.x,
                // f1.y).
                if((x> f1.x)&&(x< f1.x+image1.getWidth())&&(y< f1.y+image1.getHeight())&&(y> f1.y))
                {
                    hit=1;
                    // flag -1 starts the 180-frame countdown in draw, after which the normal
                    // background comes back.
                    flag=-1;
                    iterator.remove();
                    hitFrames=0;
                }
            }
            if(hit==1)
            {
                // pickSaved is raised only for this call, so the random saved picture is chosen here
                // and later calls choose normally.
                pickSaved=1;
                setBackground();
                pickSaved=0;
            }
        }
        int i;
        if(hit==1)
        {
            // number of scattered particles grows with the screen area
            // On a 1080x1920 screen: 2073600 * 1.3 = 2695680, divided by 3456 gives 780 scattered
            // particles, less rand.
            int scattered=(int)(hei*wid*1.3f)/3456;

            // 50 to 59 non-flagged burst particles start at the tap point; they are drawn as
            // bitmaps and advanced with tick.
            for(i=0;i<rand+50;i++)
                createwaterfall(x,y,false);
            // Flagged particles are scattered over the whole wallpaper; they are drawn as glowing
            // circles and advanced with fall.
            for(i=0;i<scattered-rand;i++)
                createwaterfall((float)(Math.random()*getWallpaperDesiredMinimumWidth()),(float)(Math.random()*getWallpaperDesiredMinimumHeight()),true);
        }

        // Sparks appear only when the tap hit nothing and the "touch" option is on.
        if(WallpaperManager.COMMAND_TAP.equals(action)&&touch&&hit==0)
        {
            for(i=0;i<rand+40;i++)
            {
                // Each comparison draws a fresh random number, so the four directions are not
                // equally likely and the last branch takes every case the earlier tests reject.
                if((float)Math.random()<0.25f)
                    createxyfly(x+(float)Math.random()*50, y+(float)Math.random()*200);
                else
                if((float)Math.random()>0.25f&&(float)Math.random()<0.5f)
                    createxyfly(x+(float)Math.random()*50, y-(float)Math.random()*200);
                else
                if((float)Math.random()>0.5f&&(float)Math.random()<0.75f)
                    createxyfly(x-(float)Math.random()*50, y+(float)Math.random()*200);
                else
                    createxyfly(x - (float) Math.random() * 50, y - (float) Math.random() * 200);
            }
        }
        // super is still called so the platform's default handling of the command is kept.
        return super.onCommand(action, x, y, z, extras, resultRequested);
    }



    void createxyfly(float x,float y)
    {
        final Random generator = new Random();
        float velocity;
        velocity=0f;
        int angle;
        angle=generator.nextInt(360);
        // Tap sparks start at rest with full opacity; draw fades them and iteration removes them.
        style_fall cfly = new style_fall(x,y,angle,velocity);
        cfly.alpha=255;
        cfly.t=1;
        synchronized(click_fly)
        {
            click_fly.add(cfly);
        }
    }

    void createwaterfall(float x,float y,boolean flag)
    {
        final Random generator = new Random();
        float velocity;
        // Speed is drawn from 90 to 120, with a random direction from 0 to 359.
        velocity=90f+(float)Math.random()*30;
        int angle;
        angle=generator.nextInt(360);
        style_fall water = new style_fall(x,y,angle,velocity);
        // flag selects both the draw style and the update method (fall or tick) for this particle.
        water.flag=flag;
        synchronized(waters)
        {
            waters.add(water);
        }
    }


    protected void iteration() {
        synchronized (petals) {
            if(petals_max!=0 && petals.size()<petals_max)
            {
                // The bound shrinks as petals.size() grows, so each call adds about half the
                // missing count; for example 0 of 15 adds 8, then 4 more on the next tick.
                for(int i=0;i<petals_max-petals.size();i++)
                {createpetals();}
            }
            ListIterator<style_fall> iterator =  petals.listIterator(petals.size());
            while(iterator.hasPrevious()){
                style_fall fl=iterator.previous();
                // Removes images that have left the screen, that reached within 50 px of the
                // bottom, or any image while the list is above the cap, such as after the setting
                // is lowered.
                if((petals.size()> petals_max)||fl.x<-100||fl.x>wid||fl.y<0||fl.y>hei-50)
                {
                    iterator.remove();
                }
                else
                {  fl.fall();}
            }
        }
        synchronized(click_fly)
        {
            ListIterator<style_fall> iterator=click_fly.listIterator(click_fly.size());
            while(iterator.hasPrevious())
            {
                style_fall fl=iterator.previous();
                // Removal waits for alpha to drop below 40; the fading itself happens in draw.
                if(fl.alpha<40)
                {iterator.remove();}
                else
                {fl.fall();}
            }
        }

        synchronized(waters)
        {
            // Fade limit scaled to screen area: 1080x1920 gives 3110400 / 3456 = 900.
            int fadeLimit=(int)(hei*wid*1.5f)/3456;
            ListIterator<style_fall> iterator=waters.listIterator(waters.size());
            while(iterator.hasPrevious())
            {
                style_fall fl=iterator.previous();
                // Faded particles are kept while the list is at or below the limit. Particles
                // below 95% of the height or off either side are always removed.
                if((waters.size()>fadeLimit&&fl.alpha<20)||fl.y>0.95*hei||fl.x>wid||fl.x<0)
                {iterator.remove();}
                else

                if(fl.flag)
                    fl.fall();
                else
                    fl.tick();
            }
        }
        // Must run last: the base call reschedules the next tick only while visible.
        super.iteration();
    }

    /**
     * -1 while a hit's background swap is counting down, and 0 otherwise.
     */
    int flag=0;
    protected void drawFrame() {
        final SurfaceHolder holder = getSurfaceHolder();

        Canvas c = null;


        try {
            // lockCanvas can return null while the surface is not ready, and then the frame is
            // skipped.
            c = holder.lockCanvas();
            if (c != null) {
                draw(c);
            }
        } catch (Exception e) {
        } finally {

            // The canvas is posted only if it was locked; errors from drawing or posting are
            // swallowed so the loop keeps running.
            if (c != null)
                try {
                    holder.unlockCanvasAndPost(c);
                } catch (Exception e) {
                }

        }
    }




    void draw(Canvas c) {
        // The translate is undone by restore, so the particles below are drawn in screen
        // coordinates and are not shifted by dx.
        if(scroll)
        {
            c.save();
            c.translate(dx,0);
            c.drawBitmap(b,0,0,null);
            c.restore();
        }
        else
            c.drawBitmap(b,0,0,null);
        if(flag==-1)
            hitFrames+=1;
        // 180 frames after a hit, the background is rebuilt with pickSaved at 0, bringing back the
        // configured image.
        if(hitFrames==180)
        {setBackground();
            hitFrames=0;
            flag=0;
        }



        synchronized(petals)
        {for(style_fall fl:petals)
        {
            // The paint's alpha carries each image's opacity; the RGB part does not tint the
            // bitmap.
            paint.setColor(Color.argb(fl.alpha, 255, 255,0));
            c.drawBitmap(image1, fl.x,fl.y,paint);
        }}




        // Sparks are hidden while hit is 1, so a hit shows only its burst.
        if(hit==0)
        {synchronized(click_fly)
        {

            for(style_fall cfly:click_fly)
            {glow_paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
                if(color==1)
                {paint.setColor(Color.argb(cfly.alpha,255,0,0));
                    glow_paint.setColor(Color.argb(cfly.alpha-15,255,0,0));}
                else
                if(color==2)
                {paint.setColor(Color.argb(cfly.alpha,255,20,147));
                    glow_paint.setColor(Color.argb(cfly.alpha-15,255,20,147));}
                else
                if(color==3)
                {paint.setColor(Color.argb(cfly.alpha,218,165,32));
                    glow_paint.setColor(Color.argb(cfly.alpha-15,218,165,32));}
                else
                if(color==4)
                {paint.setColor(Color.argb(cfly.alpha,192,192,192));
                    glow_paint.setColor(Color.argb(cfly.alpha-15,192,192,192));}
                else
                if(color==5)
                {paint.setColor(Color.argb(cfly.alpha,50, 205, 50));
                    glow_paint.setColor(Color.argb(cfly.alpha-15,50, 205, 50));}
                else
                if(color==6)
                {paint.setColor(Color.argb(cfly.alpha,255, 255, 0));
                    glow_paint.setColor(Color.argb(cfly.alpha-15,255, 255, 0));}


                c.drawCircle(cfly.x,cfly.y,8,glow_paint);
                c.drawCircle(cfly.x,cfly.y,5,paint);
                // Fading happens at draw time by 5 to 15 per frame, so from 255 a spark falls
                // below 40 in roughly 15 to 43 frames.
                cfly.alpha-=(float)Math.random()*10+5;
            }

        }}
        synchronized(waters)
        {

            for(style_fall water:waters)
            {if(water.flag)
            {glow_paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));


                // Flagged burst particles are violet glows fading 1 to 2 alpha per frame, with
                // radii changing every frame for a flicker.
                paint.setColor(Color.argb(water.alpha, 238, 130, 238));
                glow_paint.setColor(Color.argb(water.alpha-15, 238, 130, 238));

                water.alpha-=1+(float)Math.random();
                c.drawCircle(water.x,water.y,5+(float)Math.random()*4,glow_paint);
                c.drawCircle(water.x,water.y,2+(float)Math.random()*3,paint);}
            else
            {int choice = new Random().nextInt(5)+1;

                // Non-flagged burst particles show a random one of p1 to p5 each frame, so their
                // bitmap changes from frame to frame.
                paint.setColor(Color.argb(water.alpha, 255, 255,0));




                if(choice==1)
                    c.drawBitmap(p1,water.x,water.y,paint);
                else
                if(choice==2)
                    c.drawBitmap(p2,water.x,water.y,paint);
                else
                if(choice==3)
                    c.drawBitmap(p3,water.x,water.y,paint);
                else
                if(choice==4)
                    c.drawBitmap(p4,water.x,water.y,paint);
                else
                    c.drawBitmap(p5,water.x,water.y,paint);

            }}


            // hit clears on every 20th frame, so sparks stay hidden for between 1 and 20 frames
            // after a hit.
            if(frameCounter==20)
            {hit=0;
                frameCounter=0;
            }
            frameCounter++;
        }




    }

    void createpetals()
    {
        // New images spawn anywhere across the width but only in the upper half of the height.
        float x=wid*(float)Math.random();
        float y=(hei/2)*(float)Math.random();
        Random num=new Random();
        int angle;
        angle=num.nextInt(180);
        style_fall petal=new style_fall(x,y,angle,0);
        synchronized (petals)
        {petals.add(petal);}
    }


    }
}
