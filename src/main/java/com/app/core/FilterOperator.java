/*
 * Passes every upstream element to the child and then tests it with the predicate. On the first
 * match the child is completed and upstream is unsubscribed, so elements 1, 2, 3, 4 with x >= 3
 * reach the child as 1, 2, 3 and then onCompleted. call wraps the child, ties the wrapper's
 * subscription to it, and installs a Producer that forwards child requests upstream.
 */
package com.app.core;

import rx.Observable;
import rx.Producer;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * 条件终止操作符
 * <p>
 * 将每个元素都传递给下游，当某个元素满足给定条件（谓词）时，
 * 在传递该元素后完成下游并取消订阅。
 */
public final class FilterOperator<T> implements Observable.Operator<T, T> {

    final Func1<? super T, Boolean> predicate;

    public FilterOperator(Func1<? super T, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> t) {
        FilterSubscriber it = new FilterSubscriber(t);
        t.add(it);

        t.setProducer(new Producer() {

            @Override
            public void request(long n) {
                it.requestUpstream(n);
            }

        });

        return it;
    }

    /**
     * 条件终止订阅者
     * <p>
     * 先把每个上游元素传递给下游，再进行谓词判断，满足谓词时完成下游。
     */
    final class FilterSubscriber extends Subscriber<T> {

        private final Subscriber<? super T> child;

        /**
         * Set on a match or a predicate failure, and keeps later upstream terminal events from
         * reaching the child.
         */
        private boolean done;

        FilterSubscriber(Subscriber<? super T> child) {
            this.child = child;
        }

        /**
         * Subscriber.request is protected, so this method lets the Producer in call forward demand
         * upstream.
         */
        void requestUpstream(long n) {
            request(n);
        }

        @Override
        public void onCompleted() {
            if (!done) {
                child.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!done) {
                child.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            child.onNext(t);   // 先传递元素

            boolean result;
            try {
                // A null Boolean from the predicate throws on unboxing and is handled as a
                // predicate failure.
                result = predicate.call(t).booleanValue();
            } catch (Throwable ex) {
                // 谓词判断抛异常 → 终止下游并取消订阅
                done = true;
                RxExceptions.emitErrorWithValue(ex, child, t);
                unsubscribe();
                return;
            }

            if (result) {
                // 第一个满足条件的元素通过后完成下游
                done = true;
                child.onCompleted();
                unsubscribe();
            }
        }

    }

}
