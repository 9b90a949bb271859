/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.listener;

import android.view.View;

/** A click that got through the debounce. */
public interface OnLimitClickListener {
    void onClick(View view);
}
