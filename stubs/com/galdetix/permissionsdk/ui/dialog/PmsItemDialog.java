/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.PmsDialogItem;
import com.zenretec.R;

/**
 * A permission dialog showing a title and a message: the caller's item, else the SDK's own.
 */
abstract class PmsItemDialog extends AbstractPmsDialog {

    protected int permissionType;
    protected PmsDialogItem dialogItem;
    private TextView positive;
    private TextView negative;

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public void setDialogItem(PmsDialogItem dialogItem) {
        this.dialogItem = dialogItem;
    }

    abstract int positiveText();

    @Override
    public int OooO0o() {
        return R.layout.pms_dialog;
    }

    @Override
    public View OooO0OO() {
        return positive;
    }

    @Override
    public View OooO0O0() {
        return negative;
    }

    @Override
    public void OooO0oO(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PmsDialogItem item = dialogItem != null ? dialogItem : defaultItem;
        TextView title = view.findViewById(R.id.pms_title_tv);
        TextView content = view.findViewById(R.id.pms_privacy_content_tv);
        positive = view.findViewById(R.id.pms_positive_btn);
        negative = view.findViewById(R.id.pms_negative_btn);
        String titleText = item == null ? null : item.title;
        title.setText(titleText);
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        content.setText(item == null ? null : item.message);
        positive.setText(positiveText());
        negative.setText(R.string.pms_cancel);
    }
}
