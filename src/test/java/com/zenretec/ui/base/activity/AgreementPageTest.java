package com.zenretec.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.targetsdk.CleanPrivacyDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The first start's consent dialog links the four agreements; the privacy policy's link opens its page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AgreementPageTest {

    @Test
    public void consentDialogLinkOpensItsAgreementPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).setClassName(app, "com.zenretec.ui.navigation.NavigationActivity");
        FragmentActivity splash = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(FragmentActivity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        CleanPrivacyDialog dialog = null;
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            dialog = f instanceof CleanPrivacyDialog ? (CleanPrivacyDialog) f : dialog;
        }
        assertNotNull("no consent dialog", dialog);
        TextView content = dialog.requireDialog().findViewById(R.id.tv_content_top);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(4, links.length);
        ClickableSpan privacy = null;
        for (ClickableSpan link : links) {
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            privacy = word.equals(app.getString(R.string.policy_privacy_text)) ? link : privacy;
        }
        assertNotNull("no privacy policy link", privacy);
        privacy.onClick(content);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra(WebViewActivity.KEY_URL);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(page.isFinishing());
        WebView webView = (WebView) JobTestSupport.findView(page.getWindow().getDecorView(), v -> v instanceof WebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The page ships with the app and carries the title the page's bar shows.
        String title = app.getString(R.string.str_user_secret);
        assertNotNull(JobTestSupport.findView(page.getWindow().getDecorView(),
                v -> v instanceof TextView && title.equals(((TextView) v).getText().toString())));
        // The title bar heads the page.
        assertTrue(page.findViewById(R.id.titlebar).getBottom() <= page.findViewById(R.id.web_layout).getTop());
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
    }
}
