/*
 * A scheduled task that carries the index its item received, and emits that item only if no newer
 * item has replaced it.
 */
package com.app.core;

import rx.functions.Action0;

class EmitAction implements Action0 {

  final DebounceSubscriber outer;
  final int index;

  EmitAction(DebounceSubscriber debounceSubscriber, int i) {
    outer = debounceSubscriber;
    index = i;
  }

  @Override
  public void call() {
    outer.latest.emitIfCurrent(index, outer.guarded, outer.self);
  }
}
