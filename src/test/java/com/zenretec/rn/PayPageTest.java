package com.zenretec.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.app.core.ARouterFacade;
import com.app.core.DeepLinkRouter;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The VIP pay page opens through the router's deep link (/activity/rn) and hands its page tag and origin to the
 * React Native root as launch options. React Native itself stops here: its bridge needs Android native libraries.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayPageTest {

    /** The router is static and keeps the first test's Application: restarted on this one. */
    @Before
    public void restartRouter() {
        ARouterFacade.getInstance().stop();
        DeepLinkRouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void payDeepLinkOpensReactPageWithItsLaunchOptions() {
        RNActivity.open("Pay", "Home", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the router found no page for /activity/rn", started);
        assertEquals(RNActivity.class.getName(), started.getComponent().getClassName());

        // React Native's native libraries are Android's: SoLoader's JVM mode lets their loads pass, and the page
        // opens with its root view; the JS engine then stops on its own thread.
        SoLoader.setInTestMode();
        RNActivity page = Robolectric.buildActivity(RNActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
        Bundle options = page.getLaunchBundle();
        assertEquals("Pay", options.getString("pageTag"));
        assertEquals("Home", options.getString("pageFrom"));
        assertEquals("", options.getString("extras"));
    }
}
