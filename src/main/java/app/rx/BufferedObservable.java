package app.rx;

import io.reactivex.Flowable;

import io.reactivex.functions.Action;

/**
 * Stores bufferSize, ordered, dropOld and action unchanged, next to the non-null upstream.
 * bufferSize is not range-checked here.
 */
public final class BufferedObservable extends UpstreamObservable {
    final int bufferSize;
    final boolean ordered;
    final boolean dropOld;
    final Action action;

    public BufferedObservable(Flowable source, int bufferSize, boolean ordered, boolean dropOld, Action action) {
        super(source);
        this.bufferSize = bufferSize;
        this.ordered = ordered;
        this.dropOld = dropOld;
        this.action = action;
    }
}
