/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

/** The privacy dialog as the tabbed screens show it; same content and answers. */
public class PmsPrivacyTabDialog extends PmsPrivacyDialog {
}
