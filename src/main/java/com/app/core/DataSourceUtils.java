/*
 * Helpers that build DataSource instances already completed with a value or a failure, plus a
 * supplier of failed sources and a blocking wait. awaitResult subscribes with an executor that
 * runs callbacks on the delivering thread. It then blocks on a one-count latch until a final
 * result, a cancellation or a failure arrives.
 */
package com.app.core;

import com.facebook.datasource.SimpleDataSource;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * Util Methods for DataSource
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class DataSourceUtils {

    private DataSourceUtils() {

    }

    /**
     * Supplier that always returns a failed DataSource with the given failure.
     */
    public static <T> Supplier<DataSource<T>> failedSupplier(
            final Throwable failure) {
        // Each get call builds a separate failed source through failedDataSource.
        return new Supplier<DataSource<T>>() {
            @Override
            public DataSource<T> get() {
                return failedDataSource(failure);
            }
        };
    }

    /**
     * Returns a DataSource immediately providing the given result.
     */
    public static <T> DataSource<T> immediateResult(T value) {
        SimpleDataSource<T> dataSource = SimpleDataSource.create();
        dataSource.setResult(value);
        return dataSource;
    }

    /**
     * Returns a failed DataSource with the given failure.
     */
    public static <T> DataSource<T> failedDataSource(Throwable failure) {
        SimpleDataSource<T> dataSource = SimpleDataSource.create();
        dataSource.setFailure(failure);
        return dataSource;
    }

    /**
     * Waits for the DataSource to be completed and returns the result.
     *
     * <p>If the DataSource has failed, then Throwable will be thrown.
     */
    @Nullable
    public static <T> T awaitResult(DataSource<T> dataSource) throws Throwable {
        final CountDownLatch latch = new CountDownLatch(1);
        final ResultHolder<T> resultHolder = new ResultHolder<T>();
        final ResultHolder<Throwable> failureHolder = new ResultHolder<Throwable>();
        dataSource.subscribe(new DataSubscriber<T>() {
            @Override
            public void onNewResult(DataSource<T> dataSource) {
                // Intermediate results are ignored; only a finished source stores its result and
                // releases the latch, so the caller receives the final value.
                if (!dataSource.isFinished()) {
                    return;
                }
                try {
                    resultHolder.value = dataSource.getResult();
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onCancellation(DataSource<T> dataSource) {
                // On cancellation neither holder is set, so awaitResult returns null.
                latch.countDown();
            }

            @Override
            public void onFailure(DataSource<T> dataSource) {
                try {
                    failureHolder.value = dataSource.getFailureCause();
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onProgressUpdate(DataSource<T> dataSource) {
                // noop
            }
        }, new Executor() {
            // Callbacks run directly on whichever thread delivers them, possibly during subscribe
            // itself if the source is already done. The latch still works because a countDown
            // before await makes await return at once.
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });

        // wait for onNewResult, onCancellation or onFailure
        latch.await();

        // A stored failure takes precedence. If onFailure delivered a null cause, execution falls
        // through and returns the result holder's value, which is null.
        if (failureHolder.value != null) {
            throw failureHolder.value;
        }

        return resultHolder.value;
    }

    private static class ResultHolder<T> {
        @Nullable
        public T value = null;
    }
}
