/*
 * Scheduler type that cannot be instantiated; its constructor always throws.
 */
package com.app.core;

import rx.Scheduler;

@Deprecated
public final class NullScheduler extends Scheduler {

  private NullScheduler() {
    throw new IllegalStateException("No instances!");
  }

  @Override
  public Worker createWorker() {
    return null;
  }

}
