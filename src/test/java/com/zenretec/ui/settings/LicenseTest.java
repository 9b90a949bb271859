package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The licence page loads the agreement address into its web view. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LicenseTest {

    @Test
    public void loadsAgreementUrl() {
        LicenseActivity page = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertFalse(page.getString(R.string.agree_url).isEmpty());
        assertEquals(page.getString(R.string.agree_url), shadowOf(web).getLastLoadedUrl());
    }
}
