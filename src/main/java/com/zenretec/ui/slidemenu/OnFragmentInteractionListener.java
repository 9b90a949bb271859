package com.zenretec.ui.slidemenu;

/**
 * Implemented by the activity hosting a cleaning fragment; the fragment hands its back button to it.
 */
public interface OnFragmentInteractionListener {

    void onBackButtonPressed();
}
