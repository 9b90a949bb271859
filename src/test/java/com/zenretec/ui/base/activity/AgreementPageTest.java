package com.zenretec.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.core.JobTestSupport;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J20: the privacy policy link opens the web page, which loads the policy's address. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AgreementPageTest {

    @Test
    public void privacyPolicyPageLoadsItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionPrivacyHelper.openUserPrivacy();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra(WebViewActivity.KEY_URL);

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(page.isFinishing());
        WebView webView = (WebView) JobTestSupport.findView(page.getWindow().getDecorView(), v -> v instanceof WebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
