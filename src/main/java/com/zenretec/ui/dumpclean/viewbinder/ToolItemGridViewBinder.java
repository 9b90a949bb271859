/*
 * Binds recommended-tool entries into RecyclerView grid cells: onCreateViewHolder inflates a cell
 * and the nested ViewHolder caches its icon and title views once, then onBindViewHolder fills them
 * and attaches a click listener per bind. The activity given to the constructor is shared by every
 * cell's listener, both as the context for opening a route and as the screen that gets finished,
 * so one binder instance belongs to one host activity. A click on a disabled item does nothing at
 * all: no route, no finish and no statistic event.
 */
package com.zenretec.ui.dumpclean.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityRouter;
import com.app.core.AppContextHolder;
import com.app.core.RecommendToolItem;
import com.app.core.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.multitype.ItemViewBinder;

/**
 * Binds a RecommendToolItem to one grid cell. A click routes by item type, closes the host activity, then
 * logs a click event.
 */
public class ToolItemGridViewBinder extends ItemViewBinder<RecommendToolItem, RecyclerView.ViewHolder, ToolItemGridViewBinder.ViewHolder> {

    /**
     * Captured by every click listener this binder creates and held for the binder's lifetime; a
     * null value skips the finish step but is still handed to the router.
     */
    private Activity activity;

    public ToolItemGridViewBinder(@NonNull Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing the parent lets the cell root's layout attributes resolve against the
        // RecyclerView, while attachToRoot false leaves attaching to the RecyclerView itself.
        View root = inflater.inflate(R.layout.item_tool_grid_view, parent, false);
        return new ToolItemGridViewBinder.ViewHolder(root);
    }

    /**
     * Both lookups run once per holder rather than on every bind; either may be null if the layout
     * lacks the id, which is why the title view is checked before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ToolItemGridViewBinder.ViewHolder holder, int position, @NonNull final RecommendToolItem item) {
        // Returns before any listener is set, so a recycled holder skipped here keeps the listener
        // from its previous item.
        if (holder == null || item == null || holder.itemView == null) {
            return;
        }
        // Uses the application-wide context from AppContextHolder rather than the activity, with
        // app_icon_bg as the fallback drawable.
        ImageLoader.loadImage(AppContextHolder.getContext(), holder.iconView,
                item.iconUri, R.drawable.app_icon_bg, false);
        if (holder.nameView != null) {
            holder.nameView.setText(item.title);
        }

        // A new listener is set on every bind so that a recycled cell's click acts on the item it
        // now shows, captured through the final item parameter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, not bind time, so the flag's value when the user taps
                // decides.
                if (!item.enabled) {
                    return;
                }
                // Types 1 to 11 all pass the type unchanged to openRouteDefault; any other value
                // skips routing but still finishes the activity and sends the click event below.
                switch (item.type) {
                    case 1:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 2:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 3:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 4:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                       break;
                    case 5:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 6:
                       ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 7:
                       ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 8:
                       ActivityRouter.getInstance().openRouteDefault(activity,item.type);
                        break;
                    case 9:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 10:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    case 11:
                        ActivityRouter.getInstance().openRouteDefault(activity, item.type);
                        break;
                    default:
                        break;
                }

                // Runs after the route request, so the new screen has been asked for before the
                // host closes.
                if (activity != null) {
                    activity.finish();
                }

                //cleanFinish-smallcard 清理完成-小卡片
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("clean")
                        .setPageName("cleanFinish")
                        .setPosition("smallcard")
                        .build());
            }
        });
    }

}
