/*
 * Builds the header of the power-saving result page, with a saved-time or default message, a
 * battery-percentage tip, and rows that open GPS or Bluetooth settings. createResultView inflates
 * the header and calls bindHeaderViews before updateShortcuts, and onResume calls updateShortcuts
 * again so the rows follow settings the user changed while away. gpsVisible and bluetoothVisible
 * record that a row was shown, so a "request" statistic goes out when that radio is later found
 * off. onCreate posts a selected SelectableItem labelled "powerClean" on the default EventBus, and
 * onItemsLoaded drops the first recommended item of type 8.
 */
package com.zenretec.ui.power;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.BatteryMonitor;
import com.app.core.BluetoothUtils;
import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.app.core.InstalledAppManager;
import com.app.core.LocationUtils;
import com.app.core.PowerSaveTimer;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Power save over result page.
 */
public class PowerSaveOverFragment extends DefaultCleanOverFragment implements View.OnClickListener {

    private TextView cleanDescView;
    /**
     * True while the GPS row was last shown. It is cleared when the "gps" request statistic is
     * sent, so one on-to-off change reports once.
     */
    private boolean gpsVisible;
    /**
     * Same as gpsVisible, for the Bluetooth row and the "bluetooth" statistic.
     */
    private boolean bluetoothVisible;
    private RelativeLayout gpsLayout;
    private RelativeLayout bluetoothLayout;
    private LinearLayout bottomContainer;

    /**
     * 发送统计
     */
    private void sendRequestStatistic(String position) {
        // Sends a "request" event on page "cleanFinish" for the given position. Only
        // updateShortcuts calls it, when a row that had been shown is found with its radio off.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("request")
                .setType("powerClean").setPageName("cleanFinish")
                .setPosition(position).setRequestType("TRUE").build());
    }

    /**
     * Caches the header views that updateShortcuts and createResultView use. This fragment handles
     * clicks on both disable buttons, and onClick tells them apart by id.
     */
    private void bindHeaderViews(View headerView) {
        cleanDescView = headerView.findViewById(R.id.tv_clean_desc);
        bottomContainer = headerView.findViewById(R.id.ll_bottom_container);
        gpsLayout = headerView.findViewById(R.id.rl_gps_layout);
        bluetoothLayout = headerView.findViewById(R.id.rl_bluetooth_layout);

        CapsuleButton disableGpsButton = headerView.findViewById(R.id.btn_disable_gps);
        CapsuleButton disableBluetoothButton = headerView.findViewById(R.id.btn_disable_bluetooth);
        disableGpsButton.setOnClickListener(this);
        disableBluetoothButton.setOnClickListener(this);
    }

    /**
     * buildArgs from the base class gets 0 as its first argument and the caller's startTime as its
     * second; PowerScanResultFragment passes 600.
     */
    public static PowerSaveOverFragment newInstance(long startTime) {
        PowerSaveOverFragment fragment = new PowerSaveOverFragment();
        fragment.setArguments(fragment.buildArgs(0L, startTime));
        return fragment;
    }

    private void updateShortcuts() {
        // This is also called from onResume, and does nothing until bindHeaderViews has set the views.
        if (null == bottomContainer) {
            return;
        }
        bottomContainer.setBackgroundResource(R.drawable.shape_4_corners);
        // With both radios off the whole container is hidden. Any row still marked visible reports
        // its position and clears its flag, so the report is not repeated on the next resume.
        if (!BluetoothUtils.isBluetoothEnabled() && !LocationUtils.isGpsEnabled()) {
            bottomContainer.setVisibility(View.GONE);
            if (gpsVisible) {
                sendRequestStatistic("gps");
                gpsVisible = false;
            }
            if (bluetoothVisible) {
                sendRequestStatistic("bluetooth");
                bluetoothVisible = false;
            }

        } else {
            bottomContainer.setVisibility(View.VISIBLE);
            // With at least one radio on, each row is shown or hidden on its own. Showing a row
            // marks it visible; hiding a marked row reports it once. For example, GPS on at first
            // display sets gpsVisible; after the user turns GPS off in settings, onResume hides
            // the row and sends "gps".
            if (!BluetoothUtils.isBluetoothEnabled()) {
                bluetoothLayout.setVisibility(View.GONE);
                if (bluetoothVisible) {
                    sendRequestStatistic("bluetooth");
                    bluetoothVisible = false;
                }
            } else {
                bluetoothLayout.setVisibility(View.VISIBLE);
                bluetoothVisible = true;
            }
            if (!LocationUtils.isGpsEnabled()) {
                gpsLayout.setVisibility(View.GONE);
                if (gpsVisible) {
                    sendRequestStatistic("gps");
                    gpsVisible = false;
                }

            } else {
                gpsLayout.setVisibility(View.VISIBLE);
                gpsVisible = true;
            }
        }

    }

    @Override
    protected View createResultView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_power_save_over_header,
                headContainer, false);

        bindHeaderViews(headerView);

        View cornerView = headerView.findViewById(R.id.fl_power_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        // 省电时间展示
        if (PowerSaveTimer.isPowerSavingExpired() //
                && !InstalledAppManager.getInstance().getUserApps().isEmpty()) {
            // The saved-time text is used only when PowerSaveTimer reports expiry and the user-app
            // collection is not empty. The return value of startPowerSaving is prefixed with "+",
            // put into the string resource and rendered as HTML.
            String txt = getString(R.string.clean_result_power_desc, "+" + PowerSaveTimer.startPowerSaving());
            cleanDescView.setText(Html.fromHtml(txt));
        } else {
            // Otherwise a fixed message from best_desc is shown.
            cleanDescView.setText(getString(R.string.best_desc));
        }

        // This must run after bindHeaderViews, which sets the layouts it touches.
        updateShortcuts();

        // show the battery percentage in the tip
        TextView power_save_over_rl = headerView.findViewById(R.id.iv_clean_over_tip);
        int percent = BatteryMonitor.getInstance().getBatteryPercent(getContext());
        // The tip is changed only for a percent strictly between 0 and 100: 42 shows "42%", while
        // 0 or 100 leave the tip in its layout state.
        if (percent > 0 && percent < 100) {
            power_save_over_rl.setVisibility(View.VISIBLE);
            power_save_over_rl.setText(getString(R.string.power_save_over_tip, percent + "%"));
        }
        return headerView;
    }

    @Override
    protected String getStatisticType() {
        return "powerClean";
    }

    @Override
    protected String getPageTitle(){
        return "超强省电";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> cleanItems) {
        // drop the first item of type 8
        if (CollectionUtils.isEmpty(cleanItems)) {
            return;
        } else {
            // Removes only the first non-null item whose type is 8, then returns, so later items
            // of type 8 stay. A null or empty list returns at once.
            Iterator<RecommendToolItem> iterator = cleanItems.iterator();
            while (iterator.hasNext()) {
                RecommendToolItem cleanItem = iterator.next();
                if (cleanItem != null && 8 == cleanItem.type) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    @Override
    public void updateHeader() {
        // nothing to do.
    }

    @Override
    public void bindActions() {

    }

    @Override
    public void onClick(View v) {
        // The click event is built for any view id, but only the two disable buttons open settings
        // and set a position. Any other id still sends the event, without a position.
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click")
                .setType("powerClean").setPageName("cleanFinish");
        switch (v.getId()) {
        case R.id.btn_disable_gps:
            LocationUtils.openLocationSettings();
            builder.setPosition("gps");
            break;
        case R.id.btn_disable_bluetooth:
            BluetoothUtils.openBluetoothSettings();
            builder.setPosition("bluetooth");
            break;
        default:
            break;
        }
        StatisticEvent clickEvent = builder.build();
        StatisticSpec.sendNewEvent(clickEvent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected flag is posted as true. PowerSavingActivity's subscriber copies it into
        // powerCleanDone.
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.label = "powerClean";
        selectableItem.selected = true;
        EventBus.getDefault().post(selectableItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks both radios when the page returns, for example from a settings screen opened
        // by onClick.
        updateShortcuts();
    }
}
