/*
 * Interpolates linearly between two Integers and truncates toward zero: fraction 0.5 from 10 to 15
 * gives 12.
 */
package com.app.core;

import com.zenretec.util.animation.TypeEvaluatorCompat;

public final class IntegerEvaluator implements TypeEvaluatorCompat<Integer> {
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        return (int)(startInt + fraction * (endValue- startInt));
    }
}
