package d.c.c.a.a;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the shrunk listenable future type that WorkManager hands around: a future that can
 * also be set to follow another one.
 */
public class a<V> extends CompletableFuture<V> {

    /** Makes this future complete as the given one does. */
    public boolean m(a<? extends V> future) {
        future.whenComplete((value, error) -> {
            if (error != null) {
                completeExceptionally(error);
            } else {
                complete(value);
            }
        });
        return true;
    }
}
