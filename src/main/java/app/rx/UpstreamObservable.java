/*
 * Base for this package's Flowable wrappers; it stores the upstream source and rejects null with a
 * NullPointerException.
 */
package app.rx;

import io.reactivex.Flowable;

import io.reactivex.internal.functions.ObjectHelper;

abstract class UpstreamObservable extends Flowable {
    protected final Flowable source;

    UpstreamObservable(Flowable source) {
        this.source = (Flowable) ObjectHelper.requireNonNull(source, "source is null");
    }
}
