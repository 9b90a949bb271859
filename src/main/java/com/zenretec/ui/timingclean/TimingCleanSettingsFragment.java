/*
 * Settings screen for timed cleaning, made of an on/off switch and two node pickers: one for the
 * scan interval in hours and one for the trash-size threshold in MB. Each picker has a label list
 * and a value list in matching order, so a click on index i stores values.get(i) through
 * TimingCleanHelper. updateSwitchState brings the views in line with the stored settings: when on,
 * the pickers are enabled and show the stored value; when off, they are disabled with no
 * selection. Tapping the switch flips the stored flag, and then either schedules the alert or
 * cancels it.
 */
package com.zenretec.ui.timingclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.ActivityTracker2;
import com.app.core.TimingCleanHelper;
import com.app.core.TimingCleanScheduler;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.NodePickView;

import java.util.Arrays;
import java.util.List;

public class TimingCleanSettingsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView switchIcon;

    private NodePickView intervalPicker;
    /**
     * Labels and intervalHours must stay the same length and order, since a clicked label index is
     * used directly on intervalHours; the last label maps to 168 hours.
     */
    private final List<String> intervalLabels = Arrays.asList("24h", "48h", "72h", "周");
    private final List<Integer> intervalHours = Arrays.asList(24, 48, 72, 168);

    private NodePickView trashSizePicker;
    /**
     * Must stay index-aligned with trashSizeValues below, for example index 2 means "100MB" and
     * stores 100.
     */
    private final List<String> trashSizeLabels = Arrays.asList("0MB", "50MB", "100MB", "150MB", "200MB");
    private final List<Integer> trashSizeValues = Arrays.asList(0, 50, 100, 150, 200);

    public static TimingCleanSettingsFragment newInstance() {
        return new TimingCleanSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_timing_clean_settings, container, false);
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        // Runs on every onCreateView, so listeners and picker data are set again on the reused
        // root view.
        if (rootView == null) return;

        rootView.findViewById(R.id.fl_switch).setOnClickListener(this);

        switchIcon = rootView.findViewById(R.id.iv_switch);

        intervalPicker = rootView.findViewById(R.id.npv_scan_interval);
        intervalPicker.setNodeData(intervalLabels);
        intervalPicker.setNodeClickListener(new NodePickView.OnNodeClickListener() {
            @Override
            public void onNodeClicked(int index) {
                // The value is stored right away on click, with no confirm step.
                TimingCleanHelper.setScanInterval(intervalHours.get(index));
            }
        });

        trashSizePicker = rootView.findViewById(R.id.npv_scan_trash_size);
        trashSizePicker.setNodeData(trashSizeLabels);
        trashSizePicker.setNodeClickListener(new NodePickView.OnNodeClickListener() {
            @Override
            public void onNodeClicked(int index) {
                TimingCleanHelper.setScanTrashSize(trashSizeValues.get(index));
            }
        });

        updateSwitchState(TimingCleanHelper.isTimingCleanEnabled());
    }

    private void updateSwitchState(boolean isEnabled) {
        switchIcon.setSelected(isEnabled);

        if (isEnabled) {
            int interval = TimingCleanHelper.getScanInterval();
            intervalPicker.setEnabled(true);
            // indexOf gives -1 when the stored value is not in the list (a stored 36 hours, for
            // example), which is the same index the off state uses for no selection.
            intervalPicker.setSelectedIndex(intervalHours.indexOf(interval));

            int size = TimingCleanHelper.getScanTrashSize();
            trashSizePicker.setEnabled(true);
            trashSizePicker.setSelectedIndex(trashSizeValues.indexOf(size));
        } else {
            intervalPicker.setEnabled(false);
            intervalPicker.setSelectedIndex(-1);

            trashSizePicker.setEnabled(false);
            trashSizePicker.setSelectedIndex(-1);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_switch) {
            // Reads the stored state before flipping it; everything below acts on the new value
            // !isEnabled.
            boolean isEnabled = TimingCleanHelper.isTimingCleanEnabled();

            switchIcon.setSelected(!isEnabled);
            TimingCleanHelper.setTimingCleanEnabled(!isEnabled);
            updateSwitchState(!isEnabled);

            // This branch means the switch was just turned on: the next clean time is updated
            // before the alert is set up, and an open event is sent. Turning the switch off
            // cancels the alert instead.
            if (!isEnabled) {
                TimingCleanHelper.updateNextCleanTime();
                TimingCleanScheduler.getInstance().initAlert(ActivityTracker2.getContext());
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("open")
                        .setPageName("deeptab")
                        .build()
                );
            } else {
                TimingCleanScheduler.getInstance().cancelAlert();
            }
        }
    }
}
