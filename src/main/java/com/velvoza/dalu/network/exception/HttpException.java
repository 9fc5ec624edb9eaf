package com.velvoza.dalu.network.exception;

/**
 * A failed request: the server's code and message, or a network failure (code {@link #NETWORK_ERROR}).
 */
public class HttpException extends RuntimeException {
    /** No answer from the server. */
    public static final int NETWORK_ERROR = -1;

    private int resultCode;

    public HttpException(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
