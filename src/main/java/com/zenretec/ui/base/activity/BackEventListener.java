package com.zenretec.ui.base.activity;

/**
 * A page part that may take the back press before its activity handles it.
 */
public interface BackEventListener {

    /** True when the press was consumed and the activity must not handle it. */
    boolean interceptBackEvent();
}
