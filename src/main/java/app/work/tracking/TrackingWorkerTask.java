package app.work.tracking;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import d.c.c.a.a.a;

public class TrackingWorkerTask implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final a future;

    public TrackingWorkerTask(ConstraintTrackingWorker worker, a future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        // The check of worker.r and the call it picks both run under worker.q, so nothing runs
        // between them.
        synchronized (worker.q) {
            if (worker.r) {
                worker.b();
            } else {
                worker.s.m(future);
            }
        }
    }
}
