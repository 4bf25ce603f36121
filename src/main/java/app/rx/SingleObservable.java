package app.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import org.reactivestreams.Subscriber;

/**
 * Wraps an Observable in the Flowable type. The source is stored as given, without a null check.
 */
public final class SingleObservable extends Flowable {
    private final Observable source;

    public SingleObservable(Observable source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        // Only the type changes: MISSING adds no backpressure handling of its own.
        source.toFlowable(BackpressureStrategy.MISSING).subscribe(s);
    }
}
