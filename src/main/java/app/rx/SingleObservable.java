package app.rx;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Wraps an Observable in the Flowable type. The source is stored as given, without a null check.
 */
public final class SingleObservable extends Flowable {
    private final Observable single;

    public SingleObservable(Observable source) {
        this.single = source;
    }
}
