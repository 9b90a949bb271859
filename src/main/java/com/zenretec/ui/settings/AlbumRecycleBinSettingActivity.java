/*
 * Settings screen with one on/off switch for the album recycle bin. The check icon's selected
 * state mirrors the stored preference and is set from it on creation. Tapping either the icon or
 * the surrounding content row flips the icon and writes the new value back. Only turning the
 * switch off sends a statistic event.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.core.CleanPrefs;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AlbumRecycleBinSettingActivity extends ImmersiveActivity implements
        View.OnClickListener {
    private ImageView checkIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_recycle_bin_setting);
        // The whole content row shares the same listener as the icon, so a tap anywhere on it
        // toggles the switch.
        findViewAndSetClick(R.id.layout_content, this);
        checkIcon = (ImageView) findViewAndSetClick(R.id.iv_check, this);
        checkIcon.setSelected(CleanPrefs.isAlbumRecycleBinEnabled());
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // The new value comes from the icon's state, which `onCreate` set from the preference,
            // so the view and the stored value stay in step.
            boolean nextStatus = !checkIcon.isSelected();
            checkIcon.setSelected(nextStatus);
            CleanPrefs.setAlbumRecycleBinEnabled(nextStatus);

            // Only disabling is reported; enabling sends no event.
            if (!nextStatus) {
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("close")
                        .setType("recyclepic")
                        .setPageName("out")
                        .build();
                StatisticSpec.sendNewEvent(event);
            }
        }
    }
}
