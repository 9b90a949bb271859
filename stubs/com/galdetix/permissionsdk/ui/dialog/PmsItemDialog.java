/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.core.PmsDialogItem;
import com.zenretec.R;

/**
 * A permission dialog showing a title and a message: the caller's item, else the SDK's own.
 */
abstract class PmsItemDialog extends PmsTextDialog {

    protected int permissionType;
    protected PmsDialogItem dialogItem;

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public void setDialogItem(PmsDialogItem dialogItem) {
        this.dialogItem = dialogItem;
    }

    abstract int positiveText();

    @Override
    void bindTexts(TextView title, TextView content, TextView positive, TextView negative) {
        PmsDialogItem item = dialogItem != null ? dialogItem : defaultItem;
        String titleText = item == null ? null : item.title;
        title.setText(titleText);
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        content.setText(item == null ? null : item.message);
        positive.setText(positiveText());
        negative.setText(R.string.pms_cancel);
    }
}
