package com.zenretec.ui.virusclean;

/**
 * Told by the virus scan page when the result is to be shown and when the user is done.
 */
public interface VirusCleanStateCallback {
    void onDisplayCleanResult();

    void onCleanOver();
}
