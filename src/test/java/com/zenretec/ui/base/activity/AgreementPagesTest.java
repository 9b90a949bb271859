package com.zenretec.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J20: the settings rows of the agreements open WebViewActivity, which loads the agreement's address. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AgreementPagesTest {

    static View findRow(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.title && title.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsRowsOpenAgreementPages() {
        Application app = RuntimeEnvironment.getApplication();
        Activity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = hub.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        String[][] rows = {
                {app.getString(R.string.str_user_agree), Constants.ProtocolUrl.USER_PROTOCOL},
                {app.getString(R.string.str_youth_user_secret), Constants.ProtocolUrl.TEENAGER_PROTOCOL},
        };
        for (String[] row : rows) {
            View rowView = findRow(root, row[0]);
            assertNotNull("no row " + row[0], rowView);
            rowView.performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertNotNull(row[0] + " opened nothing", page);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(row[0], page.getStringExtra(WebViewActivity.KEY_TITLE));

            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertFalse(web.isFinishing());
            assertEquals(row[1], shadowOf(web.webView).getLastLoadedUrl());
        }
    }
}
