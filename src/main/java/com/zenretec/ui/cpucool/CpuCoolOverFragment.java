/*
 * Shows the cooling result header: a 60-second countdown under a temperature-drop message when a
 * cooldown is due, otherwise a single best_desc message. The drop travels through the arguments
 * from newInstance, is read in onCreate and is used once by createResultView. The countdown runs
 * by reposting one Runnable on the Handler each second, and onDestroy clears the Handler. onCreate
 * also posts a coolClean SelectableItem, and onItemsLoaded trims the recommendation list.
 */
package com.zenretec.ui.cpucool;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.app.core.SelectableItem;
import com.app.core.ThermalManager;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CpuCoolOverFragment extends DefaultCleanOverFragment {
    private Handler handler = new Handler();
    private Runnable countdownRunnable;
    private int countdownSeconds = 60;
    private float cutDownTemp = 0f;
    private TextView descView;
    private TextView countdownView;

    /**
     * Resets the counter to 60, shows 60 at once and schedules the first tick one second later.
     * countdownRunnable must already be assigned, which createCountdownRunnable does before
     * calling this.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        handler.postDelayed(countdownRunnable, 1000);
        countdownView.setText(getString(R.string.cpu_result_desc, String.valueOf(countdownSeconds)));
    }

    private void createCountdownRunnable() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick can fire after the fragment is detached, so it stops without touching
                // views or rescheduling.
                if (!isAdded()) {
                    return;
                }
                // Starting from 60, the ticks show 59, 58 and so on down to 0. At 0 the text is
                // replaced by best_desc, so there are 60 ticks about a second apart.
                countdownSeconds -= 1;
                countdownView.setText(getString(R.string.cpu_result_desc, String.valueOf(countdownSeconds)));
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    showCountdownFinished();
                }
            }
        };
        startCountdown();
    }

    public static CpuCoolOverFragment newInstance(float cutDownTemp, long cleanSize) {
        CpuCoolOverFragment fragment = new CpuCoolOverFragment();
        // buildArgs from the base class fills the bundle with 0 and cleanSize, and the temperature
        // key is added to the same bundle.
        Bundle bundle = fragment.buildArgs(0, cleanSize);
        bundle.putFloat("key_cut_down_temp", cutDownTemp);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showCountdownFinished() {
        if (!isAdded()) {
            return;
        }
        handler.removeCallbacks(countdownRunnable);
        descView.setText(getString(com.zenretec.R.string.best_desc));
        countdownView.setVisibility(View.GONE);
    }

    @Override
    protected View createResultView() {
        View view = LayoutInflater.from(getActivity()).inflate(com.zenretec.R.layout.cpucool_over_result, headContainer, false);
        View flCorner = view.findViewById(R.id.fl_cpu_corner_decorate);
        if(flCorner != null) flCorner.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        descView = view.findViewById(R.id.tv_clean_desc);
        countdownView = view.findViewById(R.id.tv_clean_countdown);
        float temp;
        if (!ThermalManager.getInstance().isCoolDownDue()) {
            descView.setText(getString(com.zenretec.R.string.best_desc));
            countdownView.setVisibility(View.GONE);
        } else {
            ThermalManager.getInstance().markCoolDownTime();
            // A 0 means no drop was passed, so ThermalManager supplies a random figure. Resetting
            // the field to 0 afterwards makes a later call draw a new value instead of reusing the
            // argument.
            if (cutDownTemp == 0) {
                cutDownTemp = ThermalManager.getInstance().randomizeCpuLoad();
            }
            temp = cutDownTemp;
            cutDownTemp = 0f;
            descView.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.VISIBLE);

            countdownView.setTextColor(getResources().getColor(R.color.color_b9e9fe));
            descView.setTextColor(getResources().getColor(R.color.white));

            descView.setText(getString(com.zenretec.R.string.cpu_result_temp, temp));
            createCountdownRunnable();
        }

        applyGuideMargin();
        return view;
    }

    @Override
    protected String getStatisticType() {
        return "coolClean";
    }

    @Override
    protected String getPageTitle() {
        return "手机降温";
    }


    @Override
    public void updateHeader() {

    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> data) {
        // The method returns early on an empty list. Otherwise the list is edited in place, so the
        // caller sees the removal.
        boolean empty = CollectionUtils.isEmpty(data);
        if (empty) {
            return;
        }

        // drop the first item of type 7 from the result list
        for (Iterator<RecommendToolItem> iterator = data.iterator(); iterator.hasNext(); ) {
            RecommendToolItem item = iterator.next();
            if (item == null) {
                continue;
            }

            // Null entries are skipped, and the break leaves any later type-7 items in the list.
            if (7 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void bindActions() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The value defaults to 0f when the key is absent, which createResultView treats as no
            // value given.
            cutDownTemp = bundle.getFloat("key_cut_down_temp", 0f);
        }
        SelectableItem item = new SelectableItem();
        item.label = "coolClean";
        item.selected = true;
        // CpuCoolActivity receives this on the main thread and sets its cool-clean flag to true.
        EventBus.getDefault().post(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing every callback keeps a pending countdown tick from running after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
