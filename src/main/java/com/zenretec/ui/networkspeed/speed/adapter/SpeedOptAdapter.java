/*
 * Shows a fixed list of seven network optimisation steps in a RecyclerView, one row per entry of
 * ITEM_NAMES, each with a name and a status icon. Callers push a SpeedStatus through
 * setSpeedStatus, which stores it and rebinds every row. onBindViewHolder then maps the row
 * position to one status field of that object and turns its value into the icon, the animation and
 * the text opacity. One RotateAnimation built in the constructor is shared by every row that shows
 * the loading state.
 */
package com.zenretec.ui.networkspeed.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.SpeedStatus;
import com.zenretec.R;

import org.jetbrains.annotations.NotNull;

public class SpeedOptAdapter extends RecyclerView.Adapter<SpeedOptAdapter.SpeedOptViewHolder> {

    /**
     * Row order matters: position n here is paired with case n of the position switch in
     * onBindViewHolder, and the array length is the item count.
     */
    public static final String[] ITEM_NAMES = {
            "优化WIFI连接引擎", "优化无线网络多线程", "过滤钓鱼WIFI", "优化内存减少网络丢包",
            "优化WIFI/2G/3G网络", "优化4G/5G网络", "提高帧率调制效率",};

    private Context context;

    private Animation rotateAnimation;

    private SpeedStatus speedStatus;

    public SpeedOptAdapter(Context context) {
        this.context = context;
        // Pivots at half the width and half the height of the view itself, so the icon spins
        // around its own centre.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        // A repeat count of 8 means nine plays of 500 ms, so the spin lasts about 4.5 seconds
        // unless it is cleared earlier.
        rotateAnimation.setRepeatCount(8);
        rotateAnimation.setFillAfter(true); // 让动画停在最后一帧
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull SpeedOptViewHolder holder,
                                 int position) {
        if (holder == null) {
            return;
        }

        if (SpeedOptViewHolder.getNameView(holder) != null) {
            SpeedOptViewHolder.getNameView(holder)
                    .setText(ITEM_NAMES[position]);
        }

        if (SpeedOptViewHolder.getStatusView(holder) != null) {
            // With no status set yet, the else branch hides the icon but still starts the spin on
            // it.
            if (speedStatus != null) {
                // Positions outside 0 to 6 keep the default of 0 and render as not started.
                int value = 0;
                switch (position) {
                    case 0:
                        value = speedStatus.wifiEngineStatus;
                        break;
                    case 1:
                        value = speedStatus.multiThreadStatus;
                        break;
                    case 2:
                        value = speedStatus.wifiFilterStatus;
                        break;
                    case 3:
                        value = speedStatus.memoryOptStatus;
                        break;
                    case 4:
                        value = speedStatus.wifi2g3gStatus;
                        break;
                    case 5:
                        value = speedStatus.net4g5gStatus;
                        break;
                    case 6:
                        value = speedStatus.frameRateStatus;
                        break;
                }

                // A value of 0 hides the icon and dims the name to 60 percent, 1 shows the
                // spinning loading icon, and 2 stops the spin and shows the complete icon. Any
                // other value leaves the views as their previous binding set them.
                switch (value) {
                    case 0:
                        SpeedOptViewHolder.getStatusView(holder).setVisibility(View.INVISIBLE);
                        SpeedOptViewHolder.getNameView(holder).setAlpha(0.6f);
                        break;

                    case 1:
                        SpeedOptViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
                        SpeedOptViewHolder.getStatusView(holder)
                                .setImageResource(R.drawable.wifiscan_ic_loading);
                        if (rotateAnimation != null) {
                            SpeedOptViewHolder.getStatusView(holder)
                                    .startAnimation(rotateAnimation);
                        }

                        SpeedOptViewHolder.getNameView(holder).setAlpha(1f);
                        break;

                    case 2:
                        SpeedOptViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
                        // The clear is needed because a holder recycled from a loading row may
                        // still carry the shared spin.
                        SpeedOptViewHolder.getStatusView(holder).clearAnimation();
                        SpeedOptViewHolder.getStatusView(holder)
                                .setImageResource(R.drawable.wifiscan_ic_complete);
                        SpeedOptViewHolder.getNameView(holder).setAlpha(1f);
                        break;
                }
            } else {
                SpeedOptViewHolder.getStatusView(holder).setVisibility(View.INVISIBLE);
                if (rotateAnimation != null) {
                    SpeedOptViewHolder.getStatusView(holder).startAnimation(rotateAnimation);
                }
            }

        }
    }

    @NonNull
    @NotNull
    @Override
    public SpeedOptViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        SpeedOptViewHolder optViewHolder = null;
        if (context != null) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_net_speed_opt, parent, false);
            optViewHolder = new SpeedOptViewHolder(view);
        }
        return optViewHolder;
    }

    /**
     * Replacing the status redraws all rows, with no per-row diff.
     */
    public void setSpeedStatus(SpeedStatus speedStatus) {
        this.speedStatus = speedStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ITEM_NAMES.length;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id, which holds because the list length never changes.
        return position;
    }

    /**
     * Looks up the name and status views once per inflated row, and the static getters let the
     * adapter read them.
     */
    public static class SpeedOptViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private ImageView statusView;

        public SpeedOptViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_item_name);
            statusView = itemView.findViewById(R.id.iv_item_status);
        }

        static TextView getNameView(SpeedOptViewHolder holder) {
            return holder.nameView;
        }

        static ImageView getStatusView(SpeedOptViewHolder holder) {
            return holder.statusView;
        }

    }
}
