/*
 * Immutable wrapper for an int status. Its toString prints the word Status, a colon and the
 * number, formatted with a null locale so no localization applies.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.util.Locale;

@Nullsafe(Nullsafe.Mode.STRICT)
public class TranscodeStatus {
  private final int status;

  public TranscodeStatus(int transcodeStatus) {
    status = transcodeStatus;
  }

  public int getStatus() {
    return status;
  }

  @Override
  public String toString() {
    return String.format((Locale) null, "Status: %d", status);
  }
}
