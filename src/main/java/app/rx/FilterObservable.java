/*
 * Holds a non-null upstream Flowable through UpstreamObservable's constructor.
 */
package app.rx;

import io.reactivex.Flowable;

public final class FilterObservable extends UpstreamObservable {
    public FilterObservable(Flowable source) {
        super(source);
    }
}
