package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * Texts of the privacy and permission dialogs that name the app.
 */
public class PrivacyTextBuilder {

    /**
     * The app's label; "" without a context.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return TextUtils.isEmpty(label) ? "" : label.toString();
    }

    /**
     * The privacy text of the string resource, with the app's name filled in where the text has a
     * place for it. The dialog info and the listener of the calling dialog are not used for the
     * text itself.
     */
    public static SpannableStringBuilder buildPrivacyText(Context context, int textResId,
                                                          PermissionDialogInfo info, Object listener) {
        if (context == null) {
            return new SpannableStringBuilder();
        }
        return new SpannableStringBuilder(context.getString(textResId, getAppName(context)));
    }
}
