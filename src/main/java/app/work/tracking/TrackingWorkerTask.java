package app.work.tracking;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

public class TrackingWorkerTask implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final ListenableFuture future;

    public TrackingWorkerTask(ConstraintTrackingWorker worker, ListenableFuture future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        // The check of worker.mAreConstraintsUnmet and the call it picks both run under
        // worker.mLock, so nothing runs between them.
        synchronized (worker.mLock) {
            if (worker.mAreConstraintsUnmet) {
                worker.setFutureRetry();
            } else {
                worker.mFuture.setFuture(future);
            }
        }
    }
}
