package com.r8;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.browser2345.colormatrix.api.ColorMatrixApi;
import com.browser2345.colormatrix.bean.MatrixBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Gray mode: once the colour matrix is hooked into the app's windows, a saved grey matrix
 * makes every open window draw through it (a hardware layer with the matrix paint).
 */
@RunWith(RobolectricTestRunner.class)
public class GrayModeTest {

    @Test
    public void greyMatrixReachesOpenWindows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        assertEquals(View.LAYER_TYPE_NONE, decor.getLayerType());

        ColorMatrixApi.init(RuntimeEnvironment.getApplication());
        ColorMatrixApi.applyMatrix(new MatrixBean.Builder().setSaturation(0).build());

        assertEquals(View.LAYER_TYPE_HARDWARE, decor.getLayerType());
    }
}
