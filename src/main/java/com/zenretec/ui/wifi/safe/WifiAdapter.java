/*
 * Shows a fixed list of six WiFi check rows, each with a name and a status icon driven by one
 * WifiDetect snapshot. setWifiDetect swaps the snapshot and rebinds every row. onBindViewHolder
 * maps the row position to one of the snapshot's six fields, then maps that field's status code to
 * the icon's visibility, image and spin and to the name's opacity. A single rotate animation
 * instance is shared and started on every icon that shows a running check.
 */
package com.zenretec.ui.wifi.safe;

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

import com.zenretec.R;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.ItemHolder> {

    /**
     * Row order matters: onBindViewHolder maps index 0..5 to detectFake, detectFishing, detectDNS,
     * detectSecurity, detectARP and detectSSL, and getItemCount returns this length (6), so a new
     * title needs a matching case there.
     */
    public final static String[] titles = {"虚假WiFi验证", "钓鱼WiFi验证", "DNS劫持", "WiFi加密", "Arp异常", "SSL Strip攻击"};
    private Context context;
    private Animation loadingAnimation;
    private WifiDetect wifiDetect;

    public WifiAdapter(Context context) {
        this.context = context;
        // Spins about the icon's own centre (pivot 0.5, 0.5 relative to self); 500 ms with a
        // repeat count of 8 gives 9 runs, about 4.5 seconds, then fillAfter holds the final angle
        // instead of looping forever.
        loadingAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(500);
        loadingAnimation.setRepeatCount(8);
        loadingAnimation.setFillAfter(true);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context != null) {
            // Inflated without attaching to parent, since RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_wifi_scan, parent, false);
            return new ItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        if (holder == null) return;
        if (holder.getNameView() != null) {
            holder.getNameView().setText(titles[position]);
        }
        if (holder.getStatusView() != null) {
            // Positions outside 0..5 fall back to not-started, which hides the icon.
            if (wifiDetect != null) {
                int status;
                switch (position) {
                    case 0:
                        status = wifiDetect.detectFake;
                        break;
                    case 1:
                        status = wifiDetect.detectFishing;
                        break;
                    case 2:
                        status = wifiDetect.detectDNS;
                        break;
                    case 3:
                        status = wifiDetect.detectSecurity;
                        break;
                    case 4:
                        status = wifiDetect.detectARP;
                        break;
                    case 5:
                        status = wifiDetect.detectSSL;
                        break;
                    default:
                        status = WifiDetect.STATUS_DO_NOT_START;
                }
                // Recycled holders keep the visibility, image, animation and alpha of earlier
                // binds, so every case sets them again.
                switch (status) {
                    case WifiDetect.STATUS_DO_NOT_START:
                        holder.getStatusView().setVisibility(View.INVISIBLE);
                        // Not-started rows are dimmed to 60% opacity; the other cases restore full
                        // opacity.
                        holder.getNameView().setAlpha(0.6f);
                        break;
                    case WifiDetect.STATUS_DETECTING:
                        holder.getStatusView().setVisibility(View.VISIBLE);
                        holder.getStatusView().setImageResource(R.drawable.wifiscan_ic_loading);
                        if (loadingAnimation != null) {
                            holder.getStatusView().startAnimation(loadingAnimation);
                        }
                        holder.getNameView().setAlpha(1f);
                        break;
                    case WifiDetect.STATUS_DETECT_PASS:
                        holder.getStatusView().setVisibility(View.VISIBLE);
                        // Stops a spin left from an earlier detecting bind of this holder before
                        // the result image is shown.
                        holder.getStatusView().clearAnimation();
                        holder.getStatusView().setImageResource(R.drawable.wifiscan_ic_complete);
                        holder.getNameView().setAlpha(1f);
                        break;
                    case WifiDetect.STATUS_DETECT_FAIL:
                        holder.getStatusView().setVisibility(View.VISIBLE);
                        holder.getStatusView().clearAnimation();
                        holder.getStatusView().setImageResource(R.drawable.wifiscan_ic_warning);
                        holder.getNameView().setAlpha(1f);
                        break;
                }
            } else {
                // Before any snapshot is set the icon stays hidden, though the shared spin is
                // still started on it.
                holder.getStatusView().setVisibility(View.INVISIBLE);
                if (loadingAnimation != null) {
                    holder.getStatusView().startAnimation(loadingAnimation);
                }
            }
        }
    }


    @Override
    public long getItemId(int position) {
        // Rows never change, so the position itself serves as a stable id.
        return position;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * The adapter keeps this reference; later changes to its fields show only after another
     * notify.
     */
    public void setWifiDetect(WifiDetect wifiDetect) {
        this.wifiDetect = wifiDetect;
        notifyDataSetChanged();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final ImageView statusView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            statusView = itemView.findViewById(R.id.iv_item_status);
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getStatusView() {
            return statusView;
        }
    }

}
