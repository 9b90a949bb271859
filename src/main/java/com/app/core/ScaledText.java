/*
 * Base class pairing a text with a float scale, both fixed at construction; subclasses can pass
 * DEFAULT_SCALE of 1.0.
 */
package com.app.core;

public abstract class ScaledText {
  protected static final float DEFAULT_SCALE = 1.0f;

  private final CharSequence text;
  private final float scale;

  protected ScaledText(CharSequence text, float scale) {
    this.text = text;
    this.scale = scale;
  }

  public CharSequence getText() {
    return text;
  }

  public float getScale() {
    return scale;
  }
}
