/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.callback;

import com.app.core.PathFilterConfig;

/** Result of a guided permission request: the granted and denied configs. */
public interface IPermissionCallback {
    void onRequestPermissionResult(PathFilterConfig[] granted, PathFilterConfig[] denied, boolean allGranted);
}
