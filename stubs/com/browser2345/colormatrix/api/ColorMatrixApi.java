/* Stand-in for the grey-mode colour matrix library (com.browser2345.colormatrix): the called members,
 * applying the matrix through the app's UiMatrixHelper (com.r8), which filters every window's views.
 * The helper is reached by name so that this stand-in builds without it. */
package com.browser2345.colormatrix.api;

import android.app.Application;

import com.browser2345.colormatrix.bean.MatrixBean;

public final class ColorMatrixApi {
    private static boolean debug;

    private ColorMatrixApi() {
    }

    private static Object helper() throws ReflectiveOperationException {
        return Class.forName("com.r8.UiMatrixHelper").getMethod("getInstance").invoke(null);
    }

    /** Starts filtering the app's windows (those open now and those opened later). */
    public static void init(Application application) {
        try {
            Object helper = helper();
            helper.getClass().getMethod("hookWindowViews").invoke(helper);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static void setDebug(boolean debug) {
        ColorMatrixApi.debug = debug;
    }

    /** Applies the colour matrix to every window. */
    public static void applyMatrix(MatrixBean bean) {
        try {
            Object helper = helper();
            helper.getClass().getMethod("setMatrixBean", MatrixBean.class).invoke(helper, bean);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
