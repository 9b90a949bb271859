/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.callback;

/** Result of a check without request; a null array means none. */
public interface IPermissionCheckCallback {
    void onCheckResult(String[] granted, String[] denied);
}
