/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.listener;

import android.view.View;

public interface OnConfirmClickListener {
    void onPositiveClick(View view);

    void onNegativeClick(View view);
}
