/* Stand-in for the grey-mode colour matrix library (com.browser2345.colormatrix): the called members,
 * applying the matrix through the app's UiMatrixHelper, which filters every window's views. */
package com.browser2345.colormatrix.utils.reflect;

/** A reflection helper was given a missing or wrong field, method or object. */
public class ReflectIllegalArgumentsException extends IllegalArgumentException {
    public ReflectIllegalArgumentsException(String message) {
        super(message);
    }
}
