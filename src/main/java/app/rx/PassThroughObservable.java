/*
 * Subscribes each subscriber straight to the wrapped source, with no operator placed between them.
 */
package app.rx;

import io.reactivex.Flowable;

import org.reactivestreams.Subscriber;

public final class PassThroughObservable extends UpstreamObservable {
    public PassThroughObservable(Flowable source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        source.subscribe(s);
    }
}
