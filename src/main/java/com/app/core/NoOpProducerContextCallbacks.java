/*
 * Implements all four producer-context callbacks with empty bodies, so priority, prefetch,
 * intermediate-result and cancellation notifications are ignored.
 */
package com.app.core;

import com.facebook.imagepipeline.producers.ProducerContextCallbacks;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class NoOpProducerContextCallbacks implements ProducerContextCallbacks {
    public NoOpProducerContextCallbacks() {
    }

    @Override
    public void onIsPrefetchChanged() {
    }

    @Override
    public void onIsIntermediateResultExpectedChanged() {
    }

    @Override
    public void onPriorityChanged() {
    }

    @Override
    public void onCancellationRequested() {
    }
}
