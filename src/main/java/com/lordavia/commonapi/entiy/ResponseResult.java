package com.lordavia.commonapi.entiy;

import java.io.IOException;

/**
 * The inner object of the server envelope {"data":{"code","msg","data"}}.
 */
public class ResponseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * The body had no "data" object; the message is the server's "errMsg".
     */
    public static class InnerRequestException extends IOException {
        public InnerRequestException(String errMsg) {
            super(errMsg);
        }
    }

    /**
     * Codes 2222 and 3333: the app token is missing or no longer valid.
     */
    public static class InvalidAppTokenException extends IOException {
    }

    /**
     * Code 55555: the user token is no longer valid.
     */
    public static class UserTokenException extends IOException {
    }
}
