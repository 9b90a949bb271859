/*
 * Base activity that holds a set of colour TransitionDrawables for subclasses to animate between
 * blue, green, orange and red. The fields are filled from drawable resources through the
 * application context right after super.onCreate. They are set back to null in onDestroy before
 * super.onDestroy runs, so subclasses may use them only between those two points. Plain, gradient
 * and end variants come from separate resources. Each plain resource is also loaded a second time
 * into another field.
 */
package com.zenretec.ui.dumpclean.main;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;

public class BaseCleanActivity extends BaseActivity {

    /**
     * Each field holds the drawable from the resource that matches its colour pair; it is null
     * before onCreate and after onDestroy.
     */
    protected TransitionDrawable blueToGreenGradient;
    protected TransitionDrawable blueToGreen;

    protected TransitionDrawable greenToOrange;
    protected TransitionDrawable orangeToRed;


    protected TransitionDrawable greenToOrangeGradient;
    protected TransitionDrawable orangeToRedGradient;

    protected TransitionDrawable orangeToRedAlt;
    protected TransitionDrawable greenToOrangeAlt;
    protected TransitionDrawable blueToGreenAlt;

    protected TransitionDrawable orangeToRedSecond;
    protected TransitionDrawable blueToGreenEnd;

    protected TransitionDrawable orangeToRedEnd;
    protected TransitionDrawable greenToOrangeEnd;


    /**
     * Every load is cast to TransitionDrawable, so a resource of any other drawable type throws
     * ClassCastException here and onCreate fails.
     */
    private void initDrawables() {

        blueToGreen = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        blueToGreenGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green_gradient);
        greenToOrange = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        greenToOrangeGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange_gradient);
        orangeToRed = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red);
        orangeToRedGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red_gradient);

        // The blue-to-green, green-to-orange and orange-to-red resources are loaded again into
        // separate fields, so one screen can hold two drawables of the same colours at once.
        blueToGreenAlt = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        greenToOrangeAlt = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        orangeToRedSecond = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red);

        // The end variants come from their own resources rather than from the plain ones above.
        blueToGreenEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green_end);
        greenToOrangeEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange_end);
        orangeToRedEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red_end);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so during it, including any hook the base class calls, these
        // fields are still null.
        super.onCreate(savedInstanceState);
        initDrawables();
    }


    @Override
    protected void onDestroy() {
        // The references are dropped before super.onDestroy, so the drawables can be collected
        // once views release them, and any code inside super.onDestroy already sees null.
        this.blueToGreen = null;
        this.greenToOrange = null;
        this.orangeToRed = null;

        this.blueToGreenGradient = null;
        this.greenToOrangeGradient = null;
        this.orangeToRedGradient = null;

        this.orangeToRedAlt = null;
        this.blueToGreenAlt = null;
        this.greenToOrangeAlt = null;
        this.orangeToRedSecond = null;

        this.blueToGreenEnd = null;
        this.greenToOrangeEnd = null;
        this.orangeToRedEnd = null;


        super.onDestroy();
    }
}
