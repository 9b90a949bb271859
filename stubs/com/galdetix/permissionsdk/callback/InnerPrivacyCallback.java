/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/** Buttons and links of a privacy dialog. */
public interface InnerPrivacyCallback extends OnConfirmClickListener {
    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    void onPrivacySummaryClick();

    void onTeenagerProtocolClick();

    void onPrivacyAndProtocolAgreed();
}
