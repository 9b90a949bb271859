/*
 * Builds the React Native dev-support manager by loading BridgeDevSupportManager through
 * reflection. It falls back to DisabledDevSupportManager when dev support is off or the reflective
 * construction fails. The deprecated createSimple and the interface create both pass into the
 * ten-argument create, filling in null for the arguments they lack, so that method is the one
 * place where the choice is made.
 */
package com.app.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.react.common.SurfaceDelegateFactory;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.facebook.react.devsupport.ReactInstanceDevHelper;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevLoadingViewManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Map;
import com.facebook.react.devsupport.DisabledDevSupportManager;

public class BridgeDevSupportManagerFactory implements DevSupportManagerFactory {
    private static final String BRIDGE_CLASS_NAME = "BridgeDevSupportManager";
    private static final String DEV_SUPPORT_PACKAGE = "com.facebook.react.devsupport";

    @Deprecated
    public DevSupportManager createSimple(Context context, ReactInstanceDevHelper reactInstanceDevHelper, @Nullable String packagerPathForJSBundleName, boolean enableOnCreate, int minNumShakes) {
        // Passes null for the red-box handler, bundle listener, command handlers, surface delegate
        // factory and loading-view manager, and forwards minNumShakes unchanged.
        return create(context, reactInstanceDevHelper, packagerPathForJSBundleName, enableOnCreate, null, null, minNumShakes, null, null, null);
    }

    @Override // com.facebook.react.devsupport.DevSupportManagerFactory
    public DevSupportManager create(Context applicationContext, ReactInstanceDevHelper reactInstanceDevHelper, @Nullable String packagerPathForJSBundleName, boolean enableOnCreate, @Nullable RedBoxHandler redBoxHandler, @Nullable DevBundleDownloadListener devBundleDownloadListener, int minNumShakes, @Nullable Map<String, RequestHandler> customPackagerCommandHandlers, @Nullable SurfaceDelegateFactory surfaceDelegateFactory) {
        // Adds a null DevLoadingViewManager, the one argument the interface method lacks.
        return create(applicationContext, reactInstanceDevHelper, packagerPathForJSBundleName, enableOnCreate, redBoxHandler, devBundleDownloadListener, minNumShakes, customPackagerCommandHandlers, surfaceDelegateFactory, null);
    }

    /**
     * Exceptions from the reflective steps map to the disabled manager, while Errors thrown during
     * class loading are not caught here.
     */
    public DevSupportManager create(Context applicationContext, ReactInstanceDevHelper reactInstanceDevHelper, @Nullable String packagerPathForJSBundleName, boolean enableOnCreate, @Nullable RedBoxHandler redBoxHandler, @Nullable DevBundleDownloadListener devBundleDownloadListener, int minNumShakes, @Nullable Map<String, RequestHandler> customPackagerCommandHandlers, @Nullable SurfaceDelegateFactory surfaceDelegateFactory, @Nullable DevLoadingViewManager devLoadingViewManager) {
        // With enableOnCreate false, no dev-support manager is loaded, and DisabledDevSupportManager is
        // returned instead.
        if (!enableOnCreate) {
            // No class lookup happens on this path.
            return new DisabledDevSupportManager();
        }
        // The parameter class list must match the target constructor exactly in order and type.
        // Integer.valueOf boxes minNumShakes and the literal true is autoboxed, and newInstance
        // unboxes both into the primitive parameters.
        try {
            // Boolean.TYPE and Integer.TYPE match primitive boolean and int parameters. The enable
            // flag is always passed as true here. Any failure, such as a missing class or a
            // changed constructor, falls back to DisabledDevSupportManager.
            return (DevSupportManager) Class.forName("com.facebook.react.devsupport.BridgeDevSupportManager").getConstructor(Context.class, ReactInstanceDevHelper.class, String.class, Boolean.TYPE, RedBoxHandler.class, DevBundleDownloadListener.class, Integer.TYPE, Map.class, SurfaceDelegateFactory.class, DevLoadingViewManager.class).newInstance(applicationContext, reactInstanceDevHelper, packagerPathForJSBundleName, true, redBoxHandler, devBundleDownloadListener, Integer.valueOf(minNumShakes), customPackagerCommandHandlers, surfaceDelegateFactory, devLoadingViewManager);
        } catch (Exception e) {
            // Catching Exception covers ClassNotFoundException, NoSuchMethodException, an
            // InvocationTargetException wrapping a throw from the constructor, and a
            // ClassCastException if the loaded class is not a DevSupportManager.
            return new DisabledDevSupportManager();
        }
    }
}
