/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.listener;

/** The user's answer to the privacy dialog and taps on its links. */
public interface OnPrivacyCallback {
    void onAgreeClick();

    void onDisagreeClick();

    void onPrivacyAndProtocolAgreed();

    void onError();

    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    void onPrivacySummaryClick();

    void onTeenagerProtocolClick();
}
