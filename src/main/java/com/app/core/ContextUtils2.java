/*
 * Follows getBaseContext through ContextWrapper layers until a context matches the requested class
 * and returns it cast; a null start, an unmatched non-wrapper, or a wrapper that is its own base
 * yields null.
 */
package com.app.core;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

public class ContextUtils2 {

    @Nullable
    public static <T> T findContext(@Nullable Context context, Class<? extends T> expectContext) {

        Context ctx = context;
        while (!expectContext.isInstance(ctx)) {
            if (ctx instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) ctx).getBaseContext();
                if (ctx == baseContext) {
                    return null;
                }
                ctx = baseContext;
            } else {
                return null;
            }
        }
        return (T)ctx;
    }


}
