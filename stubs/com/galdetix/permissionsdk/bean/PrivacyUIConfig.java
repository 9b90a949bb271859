/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.bean;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * Texts of a privacy dialog (empty ones keep the defaults), or a ready-made dialog to show instead.
 */
public class PrivacyUIConfig {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public AbstractPmsDialog dialog;
}
