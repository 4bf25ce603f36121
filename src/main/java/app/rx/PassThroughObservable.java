package app.rx;

import io.reactivex.Flowable;

/**
 * Adds nothing beyond holding the non-null upstream source.
 */
public final class PassThroughObservable extends UpstreamObservable {
    public PassThroughObservable(Flowable source) {
        super(source);
    }
}
