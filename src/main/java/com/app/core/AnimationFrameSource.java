package com.app.core;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.plattysoft.leonids.Particle;

/**
 * Particle whose bitmap follows the frames of an AnimationDrawable, chosen by the time elapsed
 * since startTime.
 */
public class AnimationFrameSource extends Particle {

    private AnimationDrawable animationDrawable;
    private int totalDuration;

    public AnimationFrameSource(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
        // Every frame must be a BitmapDrawable; any other drawable type throws ClassCastException
        // here and in update.
        image = ((BitmapDrawable)animationDrawable.getFrame(0)).getBitmap();

        totalDuration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            totalDuration += animationDrawable.getDuration(i);
        }
    }

    @Override
    public boolean update(long now) {
        boolean result = super.update(now);
        if(result){
            /*根据当前时间，跳转到正确的帧*/
            long time = now - startTime;
            // Past the total length, a one-shot animation ends the particle by returning false.
            // Otherwise time wraps: with two 100 ms frames, 250 ms shows frame 0 (250 % 200 = 50).
            if(time > totalDuration){
                if(animationDrawable.isOneShot()){
                    return false;
                }else{
                    time %= totalDuration;
                }
            }

            long currentLen = 0;
            for(int i = 0; i < animationDrawable.getNumberOfFrames(); i++){
                currentLen += animationDrawable.getDuration(i);
                // Picks the first frame whose cumulative end is beyond time. At exactly
                // totalDuration no frame matches, so the previous image stays.
                if(currentLen > time){
                    image =((BitmapDrawable)animationDrawable.getFrame(i)).getBitmap();
                    break;
                }
            }
        }

        return result;
    }

}
