package app.rx;

import rxcore.Flowable;
import rxcore.Observable;

/**
 * Wraps an Observable in the Flowable type. The source is stored as given, without a null check.
 */
public final class SingleObservable extends Flowable {
    private final Observable single;

    public SingleObservable(Observable source) {
        this.single = source;
    }
}
