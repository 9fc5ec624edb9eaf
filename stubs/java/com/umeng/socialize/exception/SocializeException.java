// Stand-in for the Umeng share SDK's SocializeException (com.umeng.socialize.exception), which no registry serves.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
