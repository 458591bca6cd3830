package com.app.coffindancer.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Task that reports its progress through a callback while running.
 */
public abstract class ProgressTask<P, R> {
    /**
     * Subclasses send progress values to progressToken and return the result as R.
     */
    public abstract R runTask(Function1<? super P, Unit> progressToken);
}
