package com.zenretec.util.animation;

import android.animation.TypeEvaluator;

/**
 * Evaluator of animated values; the platform's TypeEvaluator under the name the animations use.
 */
public interface TypeEvaluatorCompat<T> extends TypeEvaluator<T> {
}
