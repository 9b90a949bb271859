/*
 * Hosts the CPU-cooling flow. After a VIP check it lays out the screen, shows a scan fragment
 * seeded with a temperature drop from the launching intent, and records the page entry time. It
 * also listens on EventBus for a SelectableItem labelled coolClean, which the result fragment
 * posts, and stores its selected flag.
 */
package com.zenretec.ui.cpucool;

import android.os.Bundle;

import com.app.core.CleanPrefs;
import com.app.core.DeepLinkRouter;
import com.app.core.SelectableItem;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpuCoolActivity extends ImmersiveActivity {
    private boolean coolCleanFinished;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.main_blue;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so the base class sees it during its own setup.
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        // Failing the check finishes the activity before layout, EventBus registration or
        // entry-time recording.
        if(!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }

        setTransparentStatusBar();
        StatusBarUtils2.setTransparentStatusBar(this, true);
        setContentView(R.layout.activity_cpu_cool);

        // Registration happens before the fragment transaction is committed, so a post from a
        // fragment's onCreate reaches this subscriber.
        EventBus.getDefault().register(this);
        // A missing intent or extra yields 0f, which is forwarded unchanged.
        float cutDownTemp = getIntent() != null ? getIntent().getFloatExtra("key_cut_down_temp", 0f) : 0f;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                CpuCoolScanFragment.newInstance(cutDownTemp)).commitAllowingStateLoss();

        CleanPrefs.recordCpuCleanPageEnterTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Remembers the state posted for the cool-clean page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem selectableItem) {
        if (selectableItem != null && "coolClean".equals(selectableItem.label)) {
            coolCleanFinished = selectableItem.selected;
        }
    }
}
