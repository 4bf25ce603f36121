/*
 * Handler for RxJava retryWhen. It receives the stream of errors from a request, and on the first
 * InvalidAppTokenException it returns AppTokenLoader's token Observable; each item that Observable
 * emits makes retryWhen resubscribe the request. Any other error, and any error after that first
 * refresh, ends the chain.
 */
package com.lordavia.commonapi;

import com.lordavia.commonapi.entiy.ResponseResult;

import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class TokenRetryFunction implements Function {

    /**
     * Kept per instance and never reset, so each instance allows one refresh. UserRepository
     * creates a new instance for each chain it composes.
     */
    private int retryCount = 0;

    @Override
    public Object apply(Object o) {
        return retry((Observable) o);
    }

    public ObservableSource retry(Observable observables) {
            return observables.flatMap(new Function() {
                @Override
                public Object apply(Object o) {
                    return handleError((Throwable) o);
                }

                // 应用令牌失效时刷新令牌并只重试一次
                public ObservableSource handleError(Throwable throwable) {
                    Logger.logStackTrace("发生错误=", throwable);
                    // Checked before the error type: after one refresh, any later error, whether
                    // token-related or not, is replaced by this error.
                    if (retryCount > 0) {
                        return Observable.error(new Throwable("重试次数达到最大"));
                    }
                    if (throwable instanceof ResponseResult.InvalidAppTokenException) {
                        retryCount++;
                        return AppTokenLoader.getInstance().getToken();
                    }
                    return Observable.error(throwable);
                }
            });


    }
}
