/*
 * Caches the six child views of one APK list row, looked up once by id from the inflated row view.
 * A binder can then fill the icon, name, size, version, tips and check state without searching the
 * view tree again.
 */
package com.zenretec.ui.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

class ApkItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    /**
     * item中的图标
     */
    ImageView iconView;
    /**
     * 应用名称
     */
    TextView nameText;
    /**
     * apk文件的大小
     */
    TextView sizeText;
    /**
     * apk的版本号
     */
    TextView versionText;
    /**
     * 提示信息
     */
    TextView tipsText;
    /**
     * 选择按钮
     */
    ImageView checkView;

    /**
     * Each lookup expects the row layout to contain that id; findViewById leaves the field null
     * when the id is absent.
     */
    ApkItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_app_icon);
        nameText = itemView.findViewById(R.id.tv_app_name);
        sizeText = itemView.findViewById(R.id.tv_apk_size);
        versionText = itemView.findViewById(R.id.tv_version_name);
        tipsText = itemView.findViewById(R.id.tv_version_info);
        checkView = itemView.findViewById(R.id.iv_check);
    }
}
