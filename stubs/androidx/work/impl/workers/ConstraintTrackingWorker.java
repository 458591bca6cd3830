package androidx.work.impl.workers;

import d.c.c.a.a.a;

/**
 * Stand-in for WorkManager's ConstraintTrackingWorker with the shrunk members that
 * app.work.tracking.TrackingWorkerTask uses: q is the lock, r tells that the constraints are
 * unmet, s is the worker's own result future, b() completes it as "retry".
 */
public class ConstraintTrackingWorker {
    public final Object q = new Object();
    public volatile boolean r;
    public final a<String> s = new a<>();

    public void b() {
        s.complete("retry");
    }
}
