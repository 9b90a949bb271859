package com.app.core;

import java.util.Arrays;

import rx.Observable;
import rx.Observer;
import rx.exceptions.CompositeException;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

/**
 * 带旁路观察者的 OnSubscribe
 * <p>
 * 订阅时通过 {@link Observable#unsafeSubscribe} 订阅上游数据源，
 * 在包装的 {@link SafeObserverSubscriber} 中先调用传入的 {@link Observer} 的
 * {@code onNext}、{@code onError} 和 {@code onCompleted} 方法，再把事件传递到下游。
 */
public class LiftOnSubscribe<T> implements Observable.OnSubscribe<T> {

    private final Observable<T> upstream;
    private final Observer<? super T> observer;

    /**
     * 构造方法
     *
     * @param upstream 上游被观察者
     * @param observer 传入的观察者，用于监听被观察者的事件
     */
    public LiftOnSubscribe(Observable<T> upstream, Observer<? super T> observer) {
        this.upstream = upstream;
        this.observer = observer;
    }

    /**
     * 订阅方法
     * <p>
     * 将下游的 {@link Subscriber} 包装为 {@link SafeObserverSubscriber}，
     * 然后订阅上游数据源。
     *
     * @param subscriber 下游订阅者
     */
    @Override
    public void call(Subscriber<? super T> subscriber) {
        // A new wrapper is made per subscription, so the done flag is never shared between
        // subscribers.
        final SafeObserverSubscriber<T> localSubscriber = new SafeObserverSubscriber<>(subscriber, this.observer);
        upstream.unsafeSubscribe(localSubscriber);
    }

    /**
     * 安全观察者订阅者
     * <p>
     * 在 {@link Observer} 接口方法调用过程中捕获异常，
     * 如果捕获到异常则传递到下游订阅者的 {@code onError} 方法。
     *
     * @param <T> 事件传递的数据类型
     */
    private static final class SafeObserverSubscriber<T> extends Subscriber<T> {
        private boolean done;
        private final Subscriber<? super T> downstream;
        private final Observer<? super T> userObserver;

        /**
         * 构造方法
         *
         * @param downstream   下游订阅者
         * @param userObserver 传入的观察者
         */
        SafeObserverSubscriber(Subscriber<? super T> downstream, Observer<? super T> userObserver) {
            super(downstream);
            this.downstream = downstream;
            this.userObserver = userObserver;
        }

        /**
         * 完成事件
         * <p>
         * 调用用户观察者的 {@code onCompleted} 方法，如果未捕获到异常则传递到下游的
         * {@code onCompleted} 方法。
         */
        @Override
        public void onCompleted() {
            // done is a plain field. This guard assumes events arrive serialized.
            if (this.done) {
                return;
            }

            try {
                // 调用用户观察者的 onCompleted 方法
                this.userObserver.onCompleted();
            } catch (Throwable e) {
                // 捕获异常发送到 onError
                RxExceptions.emitErrorToObserver(e, this);
                // done is still false here, so the error passed through emitErrorToObserver can
                // still take the onError path.
                return;
            }

            this.done = true;
            // 将完成事件传递到下游
            this.downstream.onCompleted();
        }

        /**
         * 错误事件
         * <p>
         * 调用用户观察者的 {@code onError} 方法，如果在调用过程中捕获到异常，
         * 则将原始异常和调用 {@code onError} 时捕获到的异常组成一个复合异常传递到下游。
         *
         * @param e 传递过来的错误异常
         */
        @Override
        public void onError(Throwable e) {
            if (this.done) {
                // A terminal error that arrives after done goes to RxErrorHooks instead of being
                // dropped silently.
                RxJavaHooks.onError(e);
                return;
            }

            // done is set before calling the user observer, so a re-entrant terminal event during
            // that call goes only to the hooks.
            this.done = true;
            try {
                // 调用用户观察者的 onError 方法
                this.userObserver.onError(e);
            } catch (Throwable userException) {
                // 捕获异常组成复合异常
                RxExceptions.throwIfFatal(userException);
                this.downstream.onError(new CompositeException(Arrays.asList(e, userException)));
                return;
            }

            // 将错误事件传递到下游
            this.downstream.onError(e);
        }

        /**
         * 下一个元素事件
         * <p>
         * 调用用户观察者的 {@code onNext} 方法，如果在调用过程中捕获到异常，
         * 则将异常和调用 {@code onNext} 时携带的数据传递到下游。
         *
         * @param t 传递过来的数据对象
         */
        @Override
        public void onNext(T t) {
            if (this.done) {
                return;
            }

            try {
                // 调用用户观察者的 onNext 方法
                this.userObserver.onNext(t);
            } catch (Throwable e) {
                // 捕获异常将异常和事件携带的数据一起传递出去
                RxExceptions.emitErrorWithValue(e, this, t);
                // The item that made the user observer throw is not forwarded downstream.
                return;
            }

            // 将下一个事件传递到下游
            this.downstream.onNext(t);
        }
    }
}
