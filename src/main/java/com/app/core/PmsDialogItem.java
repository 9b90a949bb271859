/*
 * Extends AppRecord with public fields for a dialog's header, title, message, two icons, button
 * text and its AbstractPmsDialog instance.
 */
package com.app.core;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * 权限弹窗Item对象，在AppRecord基础上扩展弹窗字段
 *
 */
public class PmsDialogItem extends AppRecord {
    public String headerTitle;
    public String title;
    public String message;

    public Drawable titleIcon;
    public Drawable messageIcon;
    public String buttonText;

    public AbstractPmsDialog dialog;
}
