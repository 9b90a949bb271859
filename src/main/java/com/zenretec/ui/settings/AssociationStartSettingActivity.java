/*
 * Settings screen with one switch for association start. The check icon is initialised from the
 * stored preference. A tap on the icon or on the content row inverts the icon and saves the
 * inverted value. A short toast is shown only when the switch ends up on.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.core.CleanPrefs;
import com.app.core.ToastUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AssociationStartSettingActivity extends ImmersiveActivity implements
        View.OnClickListener {
    private ImageView checkIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_start_setting);
        findViewAndSetClick(R.id.layout_content, this);
        checkIcon = (ImageView) findViewAndSetClick(R.id.iv_check, this);
        checkIcon.setSelected(CleanPrefs.isAssociationStartOpen());
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean curStatus = checkIcon.isSelected();
            // The net result of these two calls is that the icon shows the inverse of `curStatus`,
            // e.g. selected true becomes false.
            checkIcon.setSelected(false);
            checkIcon.setSelected(!curStatus);
            // Stores the same inverted value that the icon now shows.
            CleanPrefs.setAssociationStartOpen(!curStatus);
            // Checks the icon after the update, so the toast appears only when the switch was just
            // turned on.
            if (checkIcon.isSelected()) {
                ToastUtils.showShortToast(getResources().getString(R.string.association_start_is_open));
            }
        }
    }

}
