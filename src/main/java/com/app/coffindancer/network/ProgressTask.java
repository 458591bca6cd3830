package com.app.coffindancer.network;

import g.f_2;
import g.j.b.l;

/**
 * Task that reports its progress through a callback while running.
 */
public abstract class ProgressTask<P, R> {
    /**
     * Subclasses send progress values to progressToken and return the result as R.
     */
    public abstract R runTask(l<? super P, f_2> progressToken);
}
