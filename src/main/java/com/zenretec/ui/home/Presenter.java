package com.zenretec.ui.home;

/**
 * Presenter of a home screen page, driven by the page's lifecycle.
 */
public interface Presenter {

    void onResume();

    void onPause();

    void onDestroy();
}
