package app.work.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import d.c.c.a.a.a;

import org.junit.Test;

public class TrackingWorkerTaskTest {

    @Test
    public void unmetConstraintsRetryAndOtherwiseTheWorkerFollowsTheDelegate() throws Exception {
        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        unmet.r = true;
        new TrackingWorkerTask(unmet, new a<String>()).run();
        assertEquals("retry", unmet.s.get());

        ConstraintTrackingWorker met = new ConstraintTrackingWorker();
        a<String> delegate = new a<>();
        new TrackingWorkerTask(met, delegate).run();
        assertFalse(met.s.isDone());
        delegate.complete("success");
        assertEquals("success", met.s.get());
    }
}
