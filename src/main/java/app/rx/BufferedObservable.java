/*
 * Flowable that applies RxJava's backpressure-buffer operator to a wrapped source on each
 * subscription, with settings fixed at construction.
 */
package app.rx;

import io.reactivex.Flowable;

import io.reactivex.functions.Action;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureBuffer;

import org.reactivestreams.Subscriber;

public final class BufferedObservable extends UpstreamObservable {
    final int bufferSize;
    /**
     * Passed as the operator's third argument, which in RxJava 2 is the unbounded flag; dropOld
     * fills the next slot, delayError.
     */
    final boolean ordered;
    final boolean dropOld;
    /**
     * Run by the operator when the buffer overflows.
     */
    final Action action;

    public BufferedObservable(Flowable source, int bufferSize, boolean ordered, boolean dropOld, Action action) {
        super(source);
        this.bufferSize = bufferSize;
        this.ordered = ordered;
        this.dropOld = dropOld;
        this.action = action;
    }

    /**
     * RxJava's backpressure buffer, given the stored values in the order they were passed.
     */
    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableOnBackpressureBuffer(source, bufferSize, ordered, dropOld, action).subscribe(s);
    }
}
