package app.rx;

import io.reactivex.Flowable;

import io.reactivex.functions.Consumer;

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
}
