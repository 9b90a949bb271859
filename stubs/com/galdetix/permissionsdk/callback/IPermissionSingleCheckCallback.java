/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.callback;

/** Result of a counted check of one permission in one scene. */
public interface IPermissionSingleCheckCallback {
    void onCheckResult(String permission, int count, boolean granted);
}
