package reactive;

import io.reactivex.Observer;

/**
 * The app's observer of a network answer (usually a ResponseResult): callers implement
 * onSubscribe, onNext, onError and onComplete.
 */
public interface ResponseObserver<T> extends Observer<T> {
}
