package com.melrevik.os.download.exception;

/**
 * This exception is used to stop a download early with a final status code.
 */
public class StopRequestException extends Exception {
    /**
     * Status the download ends with; every constructor sets it once and getFinalStatus() reads it
     * back.
     */
    private final int mFinalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);

        mFinalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return mFinalStatus;
    }

    public StopRequestException(int finalStatus, Throwable throwable) {
        super(throwable);
        mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable throwable) {
        super(message, throwable);
        mFinalStatus = finalStatus;
    }
}
