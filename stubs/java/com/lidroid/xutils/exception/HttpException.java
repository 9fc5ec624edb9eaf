// Stand-in for xUtils 2 (com.lidroid.xutils) HttpException, which no registry serves.
// exceptionCode is the HTTP status of a failed answer, or 0 when no answer came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
