package androidx.work.impl.workers;

import com.google.common.util.concurrent.SettableFuture;

/**
 * Stand-in for WorkManager's ConstraintTrackingWorker with the members that
 * app.work.tracking.TrackingWorkerTask uses: the lock, the flag that tells that the constraints
 * are unmet, the worker's own result future, and setFutureRetry(), which completes it as "retry".
 */
public class ConstraintTrackingWorker {
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final SettableFuture<String> mFuture = SettableFuture.create();

    public void setFutureRetry() {
        mFuture.set("retry");
    }
}
