/*
 * Groups edit texts so the keyboard stays up while focus moves between them and hides once none of
 * them has focus; the first field is focused with the keyboard shown.
 */
package com.app.core;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.internal.ViewUtils;

public final class EditTextFocusHelper<S> {
    /**
     * Automatically hides keyboard showing for edit text views, once focus lost.
     */
    public static void hideKeyboardOnFocusLoss(@NonNull EditText... editTexts) {
        if (editTexts.length == 0) {
            return;
        }

        // One listener is shared by every field and replaces any earlier focus listener on each;
        // an empty array changes nothing.
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            for (EditText editText : editTexts) {
                if (editText.hasFocus()) {
                    return;
                }
            }
            ViewUtils.hideKeyboard(v);
        };

        for (EditText e : editTexts) {
            e.setOnFocusChangeListener(focusChangeListener);
        }

        ViewUtils.requestFocusAndShowKeyboard(editTexts[0]);
    }
}
