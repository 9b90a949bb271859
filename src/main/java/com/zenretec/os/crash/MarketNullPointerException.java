package com.zenretec.os.crash;

/**
 * A null-pointer crash inside the app's own code, rewrapped by the crash handler so that crash
 * reports tell it apart; the original stays as the cause.
 */
public class MarketNullPointerException extends RuntimeException {

    public MarketNullPointerException(String message, Throwable cause) {
        super(message, cause);
    }
}
