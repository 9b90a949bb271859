/*
 * Fills a permission SDK runtime warning dialog from a PmsDialogItem. The overrides give
 * AbstractPmsDialog the layout and the positive and negative buttons. When OooO0oO gets the
 * inflated view, the views are looked up and bindData copies the item's title, message, icon and
 * button text onto them. setWarningData must be called before that binding, because data set
 * afterwards is not applied.
 */
package com.zenretec.targetsdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.app.core.PmsDialogItem;
import com.zenretec.R;

/**
 * 运行时权限处理Dialog
 */
public class CustomPermissionWarningDialog extends AbstractPmsDialog {
    private TextView     positiveButton;
    private TextView     negativeButton;
    private TextView     contentView;
    private TextView     titleView;
    private ImageView    backgroundImage;
    private PmsDialogItem warningData;

    // 布局资源
    @Override
    public int OooO0o() {
        return R.layout.layout_custom_permission_warning_dialog;
    }

    // 确认按钮
    @Override
    public View OooO0OO() {
        // Null until OooO0oO has looked the views up; the same holds for the negative button
        // below.
        return positiveButton;
    }

    // 取消按钮
    @Override
    public View OooO0O0() {
        return negativeButton;
    }

    // 绑定视图
    @Override
    public void OooO0oO(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.pms_title_tv);
        contentView = view.findViewById(R.id.pms_warning_content_tv);
        positiveButton = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        negativeButton = view.findViewById(R.id.pms_runtime_warning_negative_btn);

        backgroundImage = view.findViewById(R.id.pms_warning_bg_iv);
        bindData();
    }

    public void setWarningData(PmsDialogItem warningData) {
        this.warningData = warningData;
    }

    private void bindData() {
        // With no data, the layout's own texts and image stay as they are.
        if (warningData == null) {
            return;
        }

        // Each value is applied only when present. titleView and the image are null-checked, but
        // contentView and positiveButton are not, so the layout must contain those two views.
        if (!TextUtils.isEmpty(warningData.headerTitle) && titleView != null) {
            titleView.setText(warningData.headerTitle);
        }

        if (!TextUtils.isEmpty(warningData.message)) {
            contentView.setText(warningData.message);
        }

        if (warningData.messageIcon != null && this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(warningData.messageIcon);
        }

        if (!TextUtils.isEmpty(warningData.buttonText)) {
            this.positiveButton.setText(warningData.buttonText);
        }

    }

}
