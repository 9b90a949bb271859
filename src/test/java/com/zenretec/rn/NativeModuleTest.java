package com.zenretec.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.core.ARouterFacade;
import com.app.core.DeepLinkRouter;
import com.app.core.SpUtils;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The JS module's calls run their Java work; the answer map each one builds is React Native's native map, whose
 * library is Android's, so every call ends there on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NativeModuleTest {

    @Test
    public void callsDoTheirWorkBeforeTheNativeAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        ARouterFacade.getInstance().stop(); // static router: restarted on this test's Application
        DeepLinkRouter.init(app);
        NativeModule module = new NativeModule(new ReactApplicationContext(app));
        PromiseImpl promise = new PromiseImpl(null, null);

        assertThrows(LinkageError.class, () ->
                module.openDeepLink("{\"deepLink\":\"app://{clean_2345}/activity/test\"}", promise));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenretec.debug.TestHelperActivity", started.getComponent().getClassName());

        // A pair saved without a store name goes to the "BridgeH5" store, where getData looks without one.
        assertThrows(LinkageError.class, () ->
                module.saveData("{\"key\":\"token\",\"value\":\"42\"}", promise));
        assertEquals("42", SpUtils.getValue("BridgeH5", "token", ""));
    }

    /** A web page asked for without a url opens nothing; the call ends at the native answer, not before. */
    @Test
    public void webPageWithoutUrlOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        NativeModule module = new NativeModule(new ReactApplicationContext(app));
        assertThrows(LinkageError.class, () -> module.startCommonWebActivity("{}", new PromiseImpl(null, null)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
