/*
 * Computes quadratic ease-out: from at t=0, from+change at t=duration, truncated to int.
 */
package com.app.core;

public class EaseInterpolator {
  // 二次方缓出（ease-out quad）
  public static int easeOutQuad(float t, float from, float change, float duration) {
    float easedT = t / duration;
    return (int)((-change) * easedT * (easedT - 2) + from);
  }
}
