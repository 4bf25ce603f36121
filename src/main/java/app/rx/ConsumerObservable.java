package app.rx;

import io.reactivex.Flowable;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureDrop;

import org.reactivestreams.Subscriber;

/**
 * Wraps the upstream and is its own Consumer. accept ignores every item.
 */
public final class ConsumerObservable extends UpstreamObservable implements Consumer {
    final Consumer self;

    public ConsumerObservable(Flowable source) {
        super(source);
        this.self = this;
    }

    @Override
    public void accept(Object o) {
    }

    /**
     * Items the downstream has not requested are dropped; self is told of each and ignores it.
     */
    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableOnBackpressureDrop(source, self).subscribe(s);
    }
}
