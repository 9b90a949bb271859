/*
 * A mutable holder extending AppRecord. Its public fields hold the dialog's texts, icon resource
 * id, item lists, dialog instance, group, tag, request code and cancelable flag; until assigned
 * they keep null, 0 or false.
 */
package com.app.core;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import java.util.List;

public class PermissionDialogInfo extends AppRecord {
    public String title;
    public String message;
    public int iconResId;
    public String positiveText;
    public String negativeText;
    public String subtitle;
    public String hint;
    public String footer;
    public List<AppItem> extraItems;
    public List<PmsDialogItem> permissionItems;
    public AbstractPmsDialog dialog;
    public String permissionGroup;
    public boolean cancelable;
    public String tag;
    public int requestCode;
}
