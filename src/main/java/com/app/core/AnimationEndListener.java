package com.app.core;

/**
 * Animation listener for callers that only care about some of the events; all are empty
 * (NotificationFloatWindow's SimpleAnimationListener).
 */
public abstract class AnimationEndListener extends NotificationFloatWindow.SimpleAnimationListener {
}
