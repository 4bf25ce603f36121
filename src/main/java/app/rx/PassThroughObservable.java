package app.rx;

import rxcore.Flowable;

/**
 * Adds nothing beyond holding the non-null upstream source.
 */
public final class PassThroughObservable extends UpstreamObservable {
    public PassThroughObservable(Flowable source) {
        super(source);
    }
}
