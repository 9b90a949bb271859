/*
 * Base fragment that loads a set of colour TransitionDrawables for subclasses to animate between
 * blue, green, orange and red. The fields are filled in onCreate right after super.onCreate, from
 * drawable resources through the application context, and cleared in onDestroy before
 * super.onDestroy. Subclasses can therefore use them from the end of onCreate until onDestroy.
 * That span is not tied to the fragment's view lifecycle. Each plain colour resource is loaded
 * into two fields, and the gradient and end variants into one each.
 */
package com.zenretec.ui.dumpclean.main;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

public class BaseCleanFragment extends BaseFragment {

    /**
     * Each field holds the drawable loaded from the resource that matches its colour pair; it is
     * null outside the onCreate to onDestroy span.
     */
    protected TransitionDrawable greenToOrange;
    protected TransitionDrawable blueToGreen;
    protected TransitionDrawable orangeToRed;

    protected TransitionDrawable blueToGreenGradient;
    protected TransitionDrawable orangeToRedGradient;
    protected TransitionDrawable greenToOrangeGradient;

    protected TransitionDrawable spareDrawable;

    protected TransitionDrawable greenToOrangeEnd;

    protected TransitionDrawable greenToOrangeAlt;

    protected TransitionDrawable blueToGreenAlt;
    protected TransitionDrawable orangeToRedAlt;
    protected TransitionDrawable blueToGreenEnd;

    protected TransitionDrawable orangeToRedEnd;


    /**
     * Every load is cast to TransitionDrawable, so a resource of any other drawable type throws
     * ClassCastException and fragment creation fails.
     */
    private void initDrawables() {

        blueToGreen = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        blueToGreenGradient = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_blue2green_gradient);
        greenToOrange = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        greenToOrangeGradient = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_green2orange_gradient);
        orangeToRed = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_oragle2red);
        orangeToRedGradient = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_oragle2red_gradient);

        // The same three plain resources are loaded again, so subclasses get a second drawable for
        // each colour pair under a separate field.
        blueToGreenAlt = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        greenToOrangeAlt = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        orangeToRedAlt = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_oragle2red);

        // The end variants use their own resources.
        blueToGreenEnd = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_blue2green_end);
        greenToOrangeEnd = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_green2orange_end);
        orangeToRedEnd = (TransitionDrawable) ContextCompat.getDrawable(
                AppContextHolder.getContext(), R.drawable.drawable_oragle2red_end);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so during it the fields are still null.
        super.onCreate(savedInstanceState);
        initDrawables();
    }


    @Override
    public void onDestroy() {
        // All fields are nulled before super.onDestroy, so the fragment holds no drawable
        // references after it is destroyed and code inside super.onDestroy already sees null.
        blueToGreen = null;
        greenToOrange = null;
        orangeToRed = null;

        blueToGreenGradient = null;
        greenToOrangeGradient = null;
        orangeToRedGradient = null;

        spareDrawable = null;

        blueToGreenAlt = null;
        orangeToRedEnd = null;
        orangeToRedAlt = null;
        greenToOrangeAlt = null;
        blueToGreenEnd = null;
        greenToOrangeEnd = null;

        super.onDestroy();
    }
}
