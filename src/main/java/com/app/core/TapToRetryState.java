/*
 * Tracks whether tap-to-retry is on, the allowed number of retries and the number used, and
 * answers whether another retry may run. The constructor and reset restore the defaults: disabled,
 * a maximum of 4 and a count of 0.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

/**
 * Holds the state for the tap to retry logic
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class TapToRetryState {
  private static final int DEFAULT_MAX_TAP_TO_RETRY_ATTEMPTS = 4;

  private boolean tapToRetryEnabled;
  private int maxTapToRetryAttempts;
  private int tapToRetryCount;

  public TapToRetryState() {
    reset();
  }

  /**
   * Create a new tap to retry state
   *
   * @return A new tap to retry state
   */
  public static TapToRetryState create() {
    return new TapToRetryState();
  }

  public void reset() {
    tapToRetryEnabled = false;
    maxTapToRetryAttempts = DEFAULT_MAX_TAP_TO_RETRY_ATTEMPTS;
    resetTapToRetryCount();
  }

  public boolean isTapToRetryEnabled() {
    return tapToRetryEnabled;
  }

  public void incrementTapToRetryCount() {
    tapToRetryCount++;
  }

  /**
   * There is no range check; a value of 0 or less blocks retries from the first tap.
   */
  public void setMaxTapToRetryAttempts(int maxTapToRetryAttempts) {
    this.maxTapToRetryAttempts = maxTapToRetryAttempts;
  }

  public void resetTapToRetryCount() {
    tapToRetryCount = 0;
  }

  public void setTapToRetryEnabled(boolean tapToRetryEnabled) {
    this.tapToRetryEnabled = tapToRetryEnabled;
  }

  public boolean shouldRetryTap() {
    // With the default maximum of 4, counts 0 to 3 allow a retry, so four increments use them up.
    return tapToRetryEnabled && tapToRetryCount < maxTapToRetryAttempts;
  }
}
