/*
 * Holds the pieces of an activity result in public mutable fields.
 */
package com.app.core;

import android.content.Intent;

public class IntentResult {
    public int requestCode;
    public int resultCode;
    public Intent data;
    public String key;

    public IntentResult() {
    }

    public IntentResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * This constructor leaves resultCode at 0, and the two-argument one leaves requestCode at 0
     * and key null.
     */
    public IntentResult(int requestCode, Intent data, String key) {
        this.requestCode = requestCode;
        this.data = data;
        this.key = key;
    }
}
