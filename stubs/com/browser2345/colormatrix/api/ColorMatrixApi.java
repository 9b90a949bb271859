/* Stand-in for the grey-mode colour matrix library (com.browser2345.colormatrix): the called members,
 * applying the matrix through the app's UiMatrixHelper, which filters every window's views. */
package com.browser2345.colormatrix.api;

import android.app.Application;

import com.browser2345.colormatrix.bean.MatrixBean;
import com.r8.UiMatrixHelper;

public final class ColorMatrixApi {
    private static boolean debug;

    private ColorMatrixApi() {
    }

    /** Starts filtering the app's windows (those open now and those opened later). */
    public static void init(Application application) {
        UiMatrixHelper.getInstance().hookWindowViews();
    }

    public static void setDebug(boolean debug) {
        ColorMatrixApi.debug = debug;
    }

    /** Applies the colour matrix to every window. */
    public static void applyMatrix(MatrixBean bean) {
        UiMatrixHelper.getInstance().setMatrixBean(bean);
    }
}
