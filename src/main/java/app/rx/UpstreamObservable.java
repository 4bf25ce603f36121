package app.rx;

import rxcore.Flowable;

import rxinternal.ObjectHelper;

/**
 * Base for wrappers around one upstream Flowable. Construction fails at once when source is null.
 */
abstract class UpstreamObservable extends Flowable {
    protected final Flowable source;

    UpstreamObservable(Flowable source) {
        this.source = (Flowable) ObjectHelper.requireNonNull(source, "source is null");
    }
}
