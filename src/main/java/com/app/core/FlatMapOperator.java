package com.app.core;

import rx.Observable;
import rx.Producer;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

/**
 * FlatMap 操作符
 * <p>
 * 将源 Observable 发射的每个元素通过 mapper 转换为一个内部 Observable，
 * 再用 combiner 将源元素与内部元素合并，把得到的 Observable 发射给下游。
 *
 * @param <T> 源 Observable 发射的元素类型
 * @param <U> 通过 mapper 转换后的中间元素类型
 * @param <R> 最终发射给下游的元素类型
 */
public final class FlatMapOperator<T, U, R> implements Observable.Operator<Observable<? extends R>, T> {

    /**
     * Each upstream element becomes one inner Observable sent to the child. Inner Observables are
     * not merged or subscribed here.
     */
    final Func1<? super T, ? extends Observable<? extends U>> mapper;
    final Func2<? super T, ? super U, ? extends R> combiner;

    public FlatMapOperator(Func1<? super T, ? extends Observable<? extends U>> mapper, Func2<? super T, ? super U, ? extends R> combiner) {
        this.mapper = mapper;
        this.combiner = combiner;
    }

    /**
     * 创建一个将 Iterable 展平为 Observable 的 Func1
     * <p>
     * 将每个输入项通过 mapper 转换为一个 Iterable，
     * 再通过 {@code Observable.from} 转换为 Observable。
     *
     * @param mapper 将 T 映射为 Iterable<U> 的函数
     * @param <T>    输入元素类型
     * @param <U>    Iterable 中的元素类型
     * @return 将 T 映射为 Observable<U> 的 Func1
     */
    public static <T, U> Func1<T, Observable<U>> flatMapIterable(final Func1<? super T, ? extends Iterable<? extends U>> mapper) {
        return new Func1<T, Observable<U>>() {
            @Override
            public Observable<U> call(T t) {
                // Converts the Iterable returned by mapper through Observable.from.
                return Observable.from(mapper.call(t));
            }
        };
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super Observable<? extends R>> t) {
        // The child keeps parent among its subscriptions, so unsubscribing the child reaches the
        // parent too.
        FlatMapSubscriber<T, U, R> parent = new FlatMapSubscriber<>(t, mapper, combiner);
        t.add(parent);
        return parent;
    }

    /**
     * FlatMap 订阅者
     * <p>
     * 接收上游的每个元素，通过 mapper 将其转换为一个内部 Observable，
     * 然后将该内部 Observable 经 combiner 映射后发射给下游子订阅者。
     *
     * @param <T> 输入元素类型
     * @param <U> 内部 Observable 的元素类型
     * @param <R> 下游接收的元素类型
     */
    static final class FlatMapSubscriber<T, U, R> extends Subscriber<T> {

        boolean done;

        final Subscriber<? super Observable<? extends R>> child;

        final Func1<? super T, ? extends Observable<? extends U>> mapper;

        final Func2<? super T, ? super U, ? extends R> combiner;

        public FlatMapSubscriber(Subscriber<? super Observable<? extends R>> child, Func1<? super T, ? extends Observable<? extends U>> mapper, Func2<? super T, ? super U, ? extends R> combiner) {
            this.child = child;
            this.mapper = mapper;
            this.combiner = combiner;
        }

        @Override
        public void onNext(T t) {
            Observable<? extends U> u;
            try {
                u = mapper.call(t);
            } catch (Throwable ex) {
                // Fatal errors are rethrown. Otherwise upstream is unsubscribed, and the error
                // goes down with t attached as last cause.
                RxExceptions.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            // This line is outside the try, so if mapper returns null, NullPointerException is
            // thrown here.
            child.onNext(u.map(new BoundCombiner<T, U, R>(t, combiner)));
        }

        @Override
        public void setProducer(final Producer producer) {
            // Upstream's producer goes straight to the child, so each child request pulls that
            // many upstream elements, one inner Observable each.
            child.setProducer(producer);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaHooks.onError(e);
                return;
            }
            done = true;
            child.onError(e);
        }

        @Override
        public void onCompleted() {
            // Completion does not set done, so a later onError still reaches the child.
            if (done) {
                return;
            }
            child.onCompleted();
        }
    }

    /**
     * 绑定的合并函数
     * <p>
     * 将内部 Observable 发射的元素 {@code U} 与上游的元素 {@code T} 通过
     * combiner 合并为最终的结果类型 {@code R}。
     *
     * @param <T> 上游元素类型
     * @param <U> 内部 Observable 的元素类型
     * @param <R> 合并后的结果类型
     */
    static final class BoundCombiner<T, U, R> implements Func1<U, R> {
        /**
         * The upstream element is captured per inner Observable, so each inner item is combined
         * with the element it came from.
         */
        final T value;
        final Func2<? super T, ? super U, ? extends R> combiner;

        /**
         * 创建绑定的合并函数
         *
         * @param t        上游元素
         * @param combiner 合并函数
         */
        public BoundCombiner(T t, Func2<? super T, ? super U, ? extends R> combiner) {
            this.value = t;
            this.combiner = combiner;
        }

        @Override
        public R call(U u) {
            return combiner.call(value, u);
        }
    }
}
