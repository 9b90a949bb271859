/*
 * Builds the tools home tab from two three-column grids, one of general tools and one of
 * calculation tools, each with its own ToolAdapter. onCreateView inflates the layout and fills
 * both grids at once. lazyLoad hides the top-right icon and the top area through scrollTabHolder
 * and makes the status bar transparent. Item titles are resolved with AppContextHolder's context,
 * not the fragment's.
 */
package com.zenretec.ui.home.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppContextHolder;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.home.HomeBaseFragment;

import java.util.ArrayList;

public class ToolFragment extends HomeBaseFragment {

    /**
     * Five common tools in display order: ruler, screen time, compass, bullet, vibration. The grid
     * follows list order, so with three columns the first three fill the first row and the last
     * two share the second row.
     */
    private ArrayList<ToolAdapter.ToolItem> buildCommonTools() {
        ArrayList<ToolAdapter.ToolItem> toolItems = new ArrayList<>();

        ToolAdapter.ToolItem toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_tool_ruler;
        toolItem.title = AppContextHolder.getContext().getString(R.string.ruler);
        toolItem.type = ToolConfig.TYPE_RULER;
        toolItems.add(toolItem);

        toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_tool_screen_time;
        toolItem.title = AppContextHolder.getContext().getString(R.string.screen_time);
        toolItem.type = ToolConfig.TYPE_SCREEN_TIME;
        toolItems.add(toolItem);

        toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_tool_compass;
        toolItem.title = AppContextHolder.getContext().getString(R.string.compass);
        toolItem.type = ToolConfig.TYPE_COMPASS;
        toolItems.add(toolItem);


        toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_tool_bullet;
        toolItem.title = AppContextHolder.getContext().getString(R.string.bullet);
        toolItem.type = ToolConfig.TYPE_BULLET;
        toolItems.add(toolItem);


        toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_tool_vibration;
        toolItem.title = AppContextHolder.getContext().getString(R.string.vibration);
        toolItem.type = ToolConfig.TYPE_VIBRATION;
        toolItems.add(toolItem);

        return toolItems;
    }

    /**
     * The three calculation tools (unit change, noise, kinship) fill exactly one row of the
     * three-column grid.
     */
    private ArrayList<ToolAdapter.ToolItem> buildCalculationTools() {
        ArrayList<ToolAdapter.ToolItem> toolItems = new ArrayList<>();

        ToolAdapter.ToolItem toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_tool_unit_change;
        toolItem.title = AppContextHolder.getContext().getString(R.string.unit_change);
        toolItem.type = ToolConfig.TYPE_UNIT_CHANGE;
        toolItems.add(toolItem);


        toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_tool_noise;
        toolItem.title = AppContextHolder.getContext().getString(R.string.noise);
        toolItem.type = ToolConfig.TYPE_NOISE;
        toolItems.add(toolItem);


        toolItem = new ToolAdapter.ToolItem();
        toolItem.icon = R.drawable.icon_kinship;
        toolItem.title = AppContextHolder.getContext().getString(R.string.kinship);
        toolItem.type = ToolConfig.TYPE_KINSHIP;
        toolItems.add(toolItem);

        return toolItems;
    }

    /**
     * Returns without work when there is no view. Each grid gets its own GridLayoutManager because
     * a LayoutManager can be attached to only one RecyclerView at a time.
     */
    private void initRecyclerViews(View view) {
        if (view == null) {
            return;
        }

        RecyclerView commonRV = view.findViewById(R.id.rv_tool_common);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        commonRV.setLayoutManager(gridLayoutManager);

        // The adapter uses getActivity() for inflation and for starting tool activities.
        ToolAdapter adapter = new ToolAdapter(getActivity());
        // Items are set before setAdapter, so the first layout already sees them without a notify
        // call.
        adapter.setItems(buildCommonTools());
        commonRV.setAdapter(adapter);

        // Same setup as the common grid, with a fresh layout manager and adapter for the
        // calculation list.
        RecyclerView calculationRV = view.findViewById(R.id.rv_tool_calculation);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        calculationRV.setLayoutManager(gridLayoutManager);

        adapter = new ToolAdapter(getActivity());
        adapter.setItems(buildCalculationTools());
        calculationRV.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View contentView, Bundle savedInstanceState, boolean firstInit) {
        super.lazyLoad(inflater, contentView, savedInstanceState, firstInit);
        // scrollTabHolder comes from HomeBaseFragment and may be null; when present, this tab
        // hides the top-right icon and the top area.
        if (scrollTabHolder != null) {
            scrollTabHolder.onTopRightIconUpdate(false);
            scrollTabHolder.onTopVisibility(false);
        }

        FragmentActivity activity = getActivity();
        // The status bar is changed only while the fragment is attached to an activity.
        if (activity != null) {
            StatusBarUtils2.setTransparentStatusBar(activity, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false and container supplies the layout params; the grids are filled
        // here, independently of lazyLoad.
        View contentView = inflater.inflate(R.layout.sticky_layout_tool, container, false);
        initRecyclerViews(contentView);
        return contentView;
    }
}
