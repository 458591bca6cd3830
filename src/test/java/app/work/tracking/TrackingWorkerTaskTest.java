/*
 * Runs TrackingWorkerTask against ConstraintTrackingWorker. With unmet constraints, the worker's
 * future is set to "retry" at once. Otherwise the worker's future takes the delegate future's
 * value.
 */
package app.work.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.SettableFuture;

import org.junit.Test;

public class TrackingWorkerTaskTest {

    @Test
    public void unmetConstraintsRetryAndOtherwiseTheWorkerFollowsTheDelegate() throws Exception {
        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        unmet.mAreConstraintsUnmet = true;
        new TrackingWorkerTask(unmet, SettableFuture.<String>create()).run();
        assertEquals("retry", unmet.mFuture.get());

        ConstraintTrackingWorker met = new ConstraintTrackingWorker();
        SettableFuture<String> delegate = SettableFuture.create();
        new TrackingWorkerTask(met, delegate).run();
        // The worker stays pending until the delegate completes, showing its result is passed
        // through rather than set by run.
        assertFalse(met.mFuture.isDone());
        delegate.set("success");
        assertEquals("success", met.mFuture.get());
    }
}
