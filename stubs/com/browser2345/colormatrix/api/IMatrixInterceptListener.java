/* Stand-in for the grey-mode colour matrix library (com.browser2345.colormatrix): the called members,
 * applying the matrix through the app's UiMatrixHelper, which filters every window's views. */
package com.browser2345.colormatrix.api;

import android.view.View;

/** Keeps a window's root view out of the colour matrix. */
public interface IMatrixInterceptListener {
    /** @return true to leave the view unfiltered */
    boolean onMatrixIntercept(View view);
}
