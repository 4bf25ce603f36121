package app.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import org.reactivestreams.Subscriber;

/**
 * Wraps an Observable in the Flowable type. The source is stored as given, without a null check.
 */
public final class SingleObservable extends Flowable {
    private final Observable single;

    public SingleObservable(Observable source) {
        this.single = source;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        // Only the type changes: MISSING adds no backpressure handling of its own.
        single.toFlowable(BackpressureStrategy.MISSING).subscribe(s);
    }
}
