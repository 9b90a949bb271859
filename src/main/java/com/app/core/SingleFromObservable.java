/*
 * Adapts an Observable.OnSubscribe into a Single.OnSubscribe that succeeds only when the source
 * emits exactly one value. Each subscription wraps the SingleSubscriber in a ValueSubscriber, adds
 * that wrapper to it, and calls the source directly with the wrapper.
 */
package com.app.core;

import java.util.NoSuchElementException;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public final class SingleFromObservable<T>
  implements Single.OnSubscribe<T>
{
  final Observable.OnSubscribe<T> source;

  public SingleFromObservable(Observable.OnSubscribe<T> source)
  {
	    this.source = source;
  }

  public void call(SingleSubscriber<? super T> te)
  {
	    ValueSubscriber<T> parent = new ValueSubscriber(te);
	    // Adding parent before source.call means an unsubscribe of te reaches the upstream even
	    // while the source is still emitting.
	    te.add(parent);
	    source.call(parent);
  }

  static final class ValueSubscriber<T> extends Subscriber<T>
  {
    final SingleSubscriber<? super T> downstream;
    static final int STATE_EMPTY = 0;
    static final int STATE_HAS_VALUE = 1;
    static final int STATE_DONE = 2;
    /**
     * Goes 0 to 1 on the first value, and to 2 when onCompleted delivers it or a second value
     * arrives; in state 2, values and completion are ignored.
     */
    int state;
    T value;

    ValueSubscriber(SingleSubscriber<? super T> downstream)
    {
	      this.downstream = downstream;
    }

    public void onNext(T dev)
    {
		    int s = this.state;
		    if (s == 0)
		    {
		      this.state = 1;
		      this.value = dev;
		    }
		    else if (s == 1)
		    {
		      // A second value reports IndexOutOfBoundsException downstream instead of a success.
		      this.state = 2;
		      this.downstream.onError(new IndexOutOfBoundsException("The upstream produced more than one value"));
		    }
    }

    public void onError(Throwable dev)
    {
		    // After state 2 the downstream has already had its terminal signal, so the error goes
		    // to the global RxJavaHooks handler rather than being dropped.
		    if (this.state == 2)
		      RxJavaHooks.onError(dev);
		    else {
		      this.value = null;
		      this.downstream.onError(dev);
		    }
    }

    public void onCompleted()
    {
		    int s = this.state;
		    // Completing with no value fails with NoSuchElementException.
		    if (s == 0)
		      this.downstream.onError(new NoSuchElementException());
		    else if (s == 1) {
		      this.state = 2;
		      T v = this.value;
		      // value is cleared before onSuccess so this subscriber no longer references it.
		      this.value = null;
		      this.downstream.onSuccess(v);
		    }
    }
  }
}
