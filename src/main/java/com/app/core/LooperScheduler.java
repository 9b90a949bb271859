package com.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.Subscriptions;

/**
 * Runs actions as messages on the thread of a {@link Handler}. Each worker tags its messages with
 * itself, so unsubscribing a worker removes everything it still has queued.
 */
class LooperScheduler extends Scheduler {
    private final Handler handler;

    LooperScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    LooperScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    static final class HandlerWorker extends Worker {
        private final Handler handler;
        private volatile boolean unsubscribed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }
            action = RxPluginHooks.getInstance().getSchedulersHook().wrapAction(action);
            HandlerAction scheduled = new HandlerAction(action, handler);
            Message message = Message.obtain(handler, scheduled);
            message.obj = this;
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // An unsubscribe that raced with the post has to take the message back out.
            if (unsubscribed) {
                handler.removeCallbacks(scheduled);
                return Subscriptions.unsubscribed();
            }
            return scheduled;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }

    static final class HandlerAction implements Runnable, Subscription {
        private final Action0 action;
        private final Handler handler;
        private volatile boolean unsubscribed;

        HandlerAction(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable e) {
                // The error is reported to the hooks and then to the thread, as an action run on
                // a looper has no caller to hand it to.
                IllegalStateException error = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                RxJavaHooks.onError(error);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
            }
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            handler.removeCallbacks(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }
}
