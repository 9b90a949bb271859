/*
 * Receives upstream items for the debounce operator. Each onNext stores the item in the shared
 * LatestValue, gets a new index back, and schedules an EmitAction on the worker after
 * operator.timeout. Putting that action into holder cancels the previously scheduled one, so only
 * the newest item can reach guarded. onCompleted flushes any held item.
 */
package com.app.core;

import rx.Scheduler;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;
import rx.subscriptions.SerialSubscription;

class DebounceSubscriber extends Subscriber {

  final OperatorDebounceWithTime operator;

  final SerialSubscription holder;

  final Scheduler.Worker worker;

  final SerializedSubscriber guarded;

  final OperatorDebounceWithTime.LatestValue latest = new OperatorDebounceWithTime.LatestValue<>();

  final Subscriber<?> self = this;

  DebounceSubscriber(
      OperatorDebounceWithTime operatorDebounceWithTime,
      Subscriber child,
      SerialSubscription subscriptionHolder,
      Scheduler.Worker workerRef,
      SerializedSubscriber guardedRef) {
    super(child);
    this.operator = operatorDebounceWithTime;
    this.holder = subscriptionHolder;
    this.worker = workerRef;
    this.guarded = guardedRef;
  }

  @Override
  public void onCompleted() {
    latest.emitFinal(guarded, self);
  }

  @Override
  public void onError(Throwable e) {
    guarded.onError(e);
    unsubscribe();
    // Clearing bumps the index, so an EmitAction already queued finds a stale index and emits
    // nothing after the error.
    latest.clear();
  }

  @Override
  public void onNext(Object o) {
    int index = latest.setValue(o);

    EmitAction action = new EmitAction(this, index);
    holder.set(worker.schedule(action, operator.timeout, operator.unit));
  }

  @Override
  public void onStart() {
    // Items are dropped rather than buffered, so upstream is asked for an unbounded amount.
    request(Long.MAX_VALUE);
  }
}
