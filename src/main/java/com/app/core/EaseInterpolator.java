package com.app.core;

public class EaseInterpolator {
  // 二次方缓出（ease-out quad）
  public static int easeOutQuad(float t, float from, float to, float duration) {
    float easedT = t / duration;
    return (int)((-to) * easedT * (easedT - 2) + from);
  }
}
