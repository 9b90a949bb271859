/*
 * Abstract base for navigating to activity classes. Subclasses implement the navigate variants,
 * the argument binding and the result handling. The shared isThrottled check reports whether a
 * call comes within 100 ms of the previous check.
 */
package com.app.core;

import android.content.Context;
import android.os.Bundle;

public abstract class ActivityNavigator {
    private long lastNavigationTime = 0;

    /**
     * Stores the current time on every call, whether or not it throttles. For example, checks at
     * 1000, 1080 and 1250 ms return false, true and false, since the gaps are 80 and 170 ms. The
     * first check compares against 0, so it returns false.
     */
    protected boolean isThrottled() {

        final long now = System.currentTimeMillis();

        // Within 100ms of the last navigation
        if(now - lastNavigationTime <= 100){
            lastNavigationTime = now;
            return true;
        }

        lastNavigationTime = now;
        return false;
    }

    protected abstract boolean handleResult(Object result);
    
    public abstract void navigate(Context context, Class<?> cls);
    
    public abstract void navigateForResult(Context context, Class<?> cls, Bundle bundle, String eventId);
    
    public abstract void navigateWithBundle(Context context, Class<?> cls, Bundle bundle);
    
    public abstract void navigateWithOptions(Context context, Class<?> cls, Bundle bundle, String eventId, boolean finishSelf, int requestCode);
    
    public abstract ActivityNavigator withArgs(Object obj);

    protected abstract boolean canNavigate();
}
