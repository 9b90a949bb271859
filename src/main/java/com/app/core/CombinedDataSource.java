/*
 * Combines several Fresco data sources into one, whose result is the list of each source's current
 * result in the order passed to create. create subscribes one InternalSubscriber per non-null
 * source. Each subscriber counts its source once, when the source finishes, and the count reaching
 * the number of sources marks the combined source finished. A failure or cancellation of any
 * single source fails the whole. Progress is the mean of all sources' progress, and closing the
 * combined source closes each source.
 */
package com.app.core;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class CombinedDataSource<T> extends AbstractDataSource<List<CloseableReference<T>>> {

    /**
     * The array order fixes the order of entries in getResult's list.
     */
    private final DataSource<CloseableReference<T>>[] sources;
    @GuardedBy("this")
    private int finishedCount;

    protected CombinedDataSource(DataSource<CloseableReference<T>>[] sources) {
        this.sources = sources;
        finishedCount = 0;
    }

    public static <T> CombinedDataSource<T> create(DataSource<CloseableReference<T>>... sources) {
        Preconditions.checkNotNull(sources);
        Preconditions.checkArgument(sources.length > 0);
        CombinedDataSource<T> clientDataSource = new CombinedDataSource<>(sources);

        for (DataSource<CloseableReference<T>> source : sources) {
            if (source != null) {
                // CallerThreadExecutor runs callbacks on whichever thread the source signals from,
                // so subscribers may run concurrently, and the counting has to be synchronized.
                source.subscribe(clientDataSource.new InternalSubscriber(), CallerThreadExecutor.getInstance());
            }
        }

        return clientDataSource;
    }

    /**
     * Returns true only for the call that brings the count to sources.length; with three sources,
     * only the third finishing subscriber gets true.
     */
    private synchronized boolean incrementFinished() {
        ++finishedCount;
        return finishedCount == sources.length;
    }

    private void onAllFinished() {
        if (incrementFinished()) {
            // A null value with isLast true marks this source finished; the actual list is built
            // on demand by getResult.
            setResult(null, true, null);
        }
    }

    private void onSourceFailed(DataSource<CloseableReference<T>> source) {
        Throwable throwable = source.getFailureCause();
        // Supplies a generic Throwable when the source reports no cause, so setFailure always
        // receives a non-null argument.
        if (throwable == null) {
            throwable = new Throwable("Unknown failure cause");
        }
        setFailure(throwable);
    }

    private void updateProgress() {
        float progress = 0;
        for (DataSource<CloseableReference<T>> source : sources) {
            progress += source.getProgress();
        }
        // Averages the progress of all sources; for example, 1.0 and 0.5 give 0.75.
        setProgress(progress / sources.length);
    }

    private void cancelAll() {
        // Cancellation of any one source is reported as a CancellationException failure of the
        // combined source.
        setFailure(new CancellationException());
    }

    @Nullable
    @Override
    public synchronized List<CloseableReference<T>> getResult() {
        // No list is returned while the source is closed or until every source has finished.
        if (!hasResult()) {
            return null;
        }

        List<CloseableReference<T>> results = new ArrayList<>(sources.length);
        for (DataSource<CloseableReference<T>> source : sources) {
            results.add(source.getResult());
        }
        return results;
    }

    @Override
    public boolean close() {
        // super.close returns false when the source is already closed, so the child sources are
        // closed only once.
        if (!super.close()) {
            return false;
        }

        for (DataSource<CloseableReference<T>> source : sources) {
            source.close();
        }
        return true;
    }

    @Override
    public synchronized boolean hasResult() {
        return !isClosed() && this.finishedCount == sources.length;
    }


    private class InternalSubscriber implements DataSubscriber<CloseableReference<T>> {

        @GuardedBy("InternalDataSubscriber.this")
        boolean finished = false;

        /**
         * Lets each subscriber count its source at most once, even if it reports a finished result
         * again.
         */
        private synchronized boolean tryMarkFinished() {
            if (finished) {
                return false;
            }

            finished = true;
            return true;
        }

        @Override
        public void onCancellation(DataSource<CloseableReference<T>> source) {
            cancelAll();
        }

        @Override
        public void onFailure(DataSource<CloseableReference<T>> source) {
            onSourceFailed(source);
        }

        @Override
        public void onNewResult(DataSource<CloseableReference<T>> source) {
            // Only final results count toward completion; intermediate results leave hasResult
            // false.
            if (source.isFinished() && tryMarkFinished()) {
                onAllFinished();
            }
        }

        @Override
        public void onProgressUpdate(DataSource<CloseableReference<T>> source) {
            updateProgress();
        }
    }
}
