package app.rx;

import rxcore.Flowable;

/**
 * Holds only the non-null upstream. No predicate is stored.
 */
public final class FilterObservable extends UpstreamObservable {
    public FilterObservable(Flowable source) {
        super(source);
    }
}
