/*
 * Entry point for the timed-clean screen, open only when the VIP check passes. Static starters
 * launch it from the application context with an optional "tab" extra. onCreate hands the intent
 * extras to a TimingCleanFragment as its arguments. A later intent delivered to this activity
 * switches the tab through selectTab.
 */
package com.zenretec.ui.timingclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.core.AppContextHolder;
import com.app.core.DeepLinkRouter;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class TimingCleanActivity extends ImmersiveActivity {
    private TimingCleanFragment fragment;

    public static void start() {
        // An empty tab adds no extra, so the fragment opens on its first page.
        startWithTab("");
    }

    public static void startWithTab(String tab) {
        final Context ctx = AppContextHolder.getContext();
        final Intent intent = new Intent(ctx, TimingCleanActivity.class);
        if (!TextUtils.isEmpty(tab)) {
            intent.putExtra("tab", tab);
        }
        // Needed because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        // When the check fails the screen closes before any layout or fragment is created, so
        // fragment stays null.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        setContentView(R.layout.layout_fragment_container);
        fragment = TimingCleanFragment.newInstance();
        final Intent intent = getIntent();
        if (intent != null) {
            // The whole extras bundle becomes the fragment arguments, from which it reads "tab".
            fragment.setArguments(intent.getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            final String tab = intent.getStringExtra("tab");
            if (fragment != null) {
                // A missing or unknown tab leaves the current page unchanged. See selectTab.
                fragment.selectTab(tab);
            }
        }
    }
}
