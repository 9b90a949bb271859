/*
 * Shows installed-package records as rows in a RecyclerViewPlus header/footer adapter, each row
 * showing an icon and the package name. Callers fill the list with addPackages or replacePackages,
 * and each call triggers a full redraw. The base adapter then asks for the count, the view type,
 * new holders and a bind for each content position.
 */
package com.zenretec.ui.cpucool;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.core.AppIconLoader;
import com.app.core.ImageLoadHelper;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class CoolScanResultAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * Every content row reports this one view type, so all rows use the app_cool_item layout.
     */
    private static final int ITEM_TYPE = 7;
    private List<PackageInfo> packages = new ArrayList<>();
    private Activity activity;

    public CoolScanResultAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null holder or null entry is skipped, so the row keeps whatever it last showed. Otherwise
     * the package's icon, with ic_normal as the fallback, goes to ImageLoadHelper with 6f, and the
     * row shows the raw packageName.
     */
    private void bindViewHolder(AppViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        PackageInfo info = packages.get(position);
        if (info == null) {
            return;
        }

        ImageLoadHelper.loadDrawableRounded(activity, holder.icon,
                AppIconLoader.getIconOrDefault(info, R.drawable.ic_normal), 6f);
        holder.name.setText(info.packageName);
    }

    @Override
    protected int getContentItemViewType(int position) {
        return ITEM_TYPE;
    }

    @Override
    public int getContentItemCount() {
        return packages != null && !packages.isEmpty() ? packages.size() : 0;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int i) {
        // The cast holds because onCreateContentViewHolder only ever returns AppViewHolder.
        bindViewHolder((AppViewHolder) holder, i);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.app_cool_item, parent, false);
        return new AppViewHolder(view);
    }

    public void addPackages(@NonNull List<PackageInfo> packageInfos) {
        packages.addAll(packageInfos);
        super.notifyDataSetChanged();
    }

    public void replacePackages(@NonNull List<PackageInfo> packageInfos) {
        // Clearing first and then delegating gives exactly one notifyDataSetChanged per replace.
        packages.clear();
        addPackages(packageInfos);
    }

    static class AppViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        ImageView icon;
        TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
